package com.solvozo.license.shared;

import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.FileUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Helpful methods to work with ZIP archives.
 */
public class ZipArchives {

	private static final String[] texts = new String[] { decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), };

	/**
	 * Checks if the passed string represents a license archive. This is the case if its last four
	 * characters are one of the known archive markers or if it contains one of the other markers.
	 * 
	 * @param archivePathAndEntry
	 *           file with an optional entry path
	 */
	public static boolean isLicenseFile(String archivePathAndEntry) {
		boolean isArchiveExtension = Arrays.asList(archiveMarkers).contains(
				archivePathAndEntry.substring(archivePathAndEntry.length() - 4).toLowerCase());
		return isArchiveExtension || archivePathAndEntry.indexOf(archiveMarkers[1] + "") != -1 ||
				archivePathAndEntry.indexOf(archiveMarkers[2] + "") != -1;
	}


	private static final String[] archiveMarkers = new String[] { decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), };

	/**
	 * Stores a byte array as a ZIP entry with name <code>entryPath</code> into a ZIP file. Depending on
	 * whether or not the specified ZIP file already exists a new one is created or the target ZIP file gets
	 * contents replacement occurred by this operation.
	 * 
	 * @param path
	 *           the path of the target ZIP file, optionally followed by a separator and an entry folder
	 * @param entryName
	 *           the name of the ZIP entry
	 * @param dataToStore
	 *           the data to store in the target ZIP file
	 */
	public static void writeEntry(String path, String entryName, byte[] dataToStore) {
		String newEntryName = null;
		String newZipFilePath = path;
		int index = path.indexOf("");
		if (index != -1) {
			newZipFilePath = path.substring(0, index);
			newEntryName = path.substring(index + 1);
		}

		File file = new File(newZipFilePath);
		if (!file.exists()) {
			createArchive(newZipFilePath, newEntryName, entryName, dataToStore);
		} else {
			replaceEntry(newZipFilePath, newEntryName, entryName, dataToStore);
		}
	}

	/**
	 * Creates a new archive with a single entry.
	 * 
	 * @param archiveFile
	 *           the archive to create
	 * @param newEntryName
	 *           the folder of the entry to create, or null
	 * @param entryName
	 *           the name of the new entry
	 * @param newEntryContent
	 *           the contents to write into the new entry
	 */
	public static void createArchive(String archiveFile, String newEntryName, String entryName,
			byte[] newEntryContent) {
		File file = new File(archiveFile);
		File parentFile = file.getParentFile();
		if (parentFile != null) {
			file.getParentFile().mkdirs();
		}
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(file));
			writeNewEntry(zos, newEntryName, entryName, newEntryContent);
		} catch (IOException razor) {
			throw new CheckedExceptionTunnel(razor);
		} finally {
			IOUtilities.closeQuietly(zos);
		}
	}

	/**
	 * Stores a byte array as a ZIP entry into an existing ZIP file. An entry with the same path is
	 * replaced; all other entries are copied. Nothing happens if the content is empty.
	 * 
	 * @param archiveFile
	 *           the target archive
	 * @param newEntryName
	 *           the folder of the ZIP entry, or null
	 * @param entryName
	 *           the name of the ZIP entry
	 * @param newEntryContent
	 *           the data to store in the target ZIP file
	 */
	public static void replaceEntry(String archiveFile, String newEntryName, String entryName,
			byte[] newEntryContent) {
		assert !StringUtilities.isBlank(archiveFile) : texts[6];
		assert !StringUtilities.isBlank(entryName) : texts[5];
		assert newEntryContent != null : texts[7];
		if (newEntryContent.length == 0) {
			return;
		}

		File originalFile = new File(archiveFile);
		File newFile = null;
		ZipFile zipFile = null;
		ZipOutputStream zos = null;
		boolean replaceFile = false;
		try {
			newFile = createTempArchive(originalFile.getParentFile());
			zipFile = new ZipFile(originalFile);
			zos = new ZipOutputStream(new FileOutputStream(newFile));

			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (true) {

				if (!entries.hasMoreElements()) {
					writeNewEntry(zos, newEntryName, entryName, newEntryContent);
					replaceFile = true;
					break;
				}
				ZipEntry entry = entries.nextElement();
				if (entry.getName().equals(entryPath(newEntryName, entryName))) {
					continue;
				}
				copyEntry(zos, entry, zipFile);
			}
		} catch (IOException e) {
			FileUtilities.deleteFile(newFile);
			throw new CheckedExceptionTunnel(e);
		} finally {
			IOUtilities.closeQuietly(zos);
			IOUtilities.closeQuietly(zipFile);
		}
		if (replaceFile) {
			replaceFile(originalFile, newFile);

		}
	}


	/**
	 * Loads an entry with name <code>entryName</code> from a ZIP archive as a byte array.
	 * 
	 * @param archiveFile
	 *           the archive from which the entry is loaded
	 * @param entryName
	 *           the name of the entry to fetch
	 * @return the contents of the entry, or null if the entry is not available.
	 * @throws CheckedExceptionTunnel
	 *            when the entry cannot be read
	 */
	public static byte[] readEntry(String archiveFile, String entryName) {
		assert !StringUtilities.isBlank(archiveFile) : texts[2];
		assert !StringUtilities.isBlank(entryName) : texts[3];
		File originalFile = new File(archiveFile);
		FileUtilities.assertFullyAccessible(originalFile);

		ZipFile zipFile = null;
		InputStream is = null;
		byte[] rc;
		try {
			zipFile = new ZipFile(originalFile);
			ZipEntry entry = zipFile.getEntry(entryName.replace('\\', '/'));
			if (entry == null) {
				entry = zipFile.getEntry(entryName.replace('/', '\\'));
				if (entry == null) {
					return null;
				}
			}
			byte[] entryData = new byte[(int) entry.getSize()];
			is = zipFile.getInputStream(entry);
			// a single read may return fewer bytes than requested
			int offset = 0;
			while (offset < entryData.length) {
				int count = is.read(entryData, offset, entryData.length - offset);
				if (count < 0) {
					break;
				}
				offset += count;
			}
			rc = entryData;
		} catch (IOException e) {
			throw new CheckedExceptionTunnel(e);
		} finally {
			IOUtilities.closeQuietly(is);
			IOUtilities.closeQuietly(zipFile);
		}
		return rc;
	}

	/**
	 * Removes a ZIP entry from the given target ZIP file.
	 * 
	 * @param archiveFile
	 *           the ZIP file where the ZIP entry to remove exists
	 * @param entryName
	 *           the name of the ZIP entry to delete
	 * @throws CheckedExceptionTunnel
	 *            when the ZIP file cannot be read or written
	 */
	public static void removeEntry(String archiveFile, String entryName) {
		assert !StringUtilities.isBlank(archiveFile) : texts[2];
		assert !StringUtilities.isBlank(entryName) : texts[3];

		File originalFile = new File(archiveFile);
		FileUtilities.assertFullyAccessible(originalFile);

		File newFile = null;
		ZipFile zipFile = null;
		ZipOutputStream zos = null;
		boolean replaceFile = false;

		try {
			newFile = createTempArchive(originalFile.getParentFile());
			zipFile = new ZipFile(archiveFile);
			zos = new ZipOutputStream(new FileOutputStream(newFile));

			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (true) {

				if (!entries.hasMoreElements()) {
					replaceFile = true;
					break;
				}
				ZipEntry entry = entries.nextElement();
				if (entry.getName().equals(entryName)) {
					continue;
				}
				copyEntry(zos, entry, zipFile);
			}
		} catch (IOException e) {
			FileUtilities.deleteFile(newFile);
			throw new CheckedExceptionTunnel(e);
		} finally {
			IOUtilities.closeQuietly(zos);
			IOUtilities.closeQuietly(zipFile);
		}
		if (replaceFile) {
			replaceFile(originalFile, newFile);
		}

	}


	private static void replaceFile(File originalFile, File newFile) {
		boolean deleted = FileUtilities.deleteFile(originalFile);
		if (!deleted) {
			throw new IllegalStateException(String.format(texts[1], originalFile.getAbsolutePath()));
		}
		boolean renamed = newFile.renameTo(originalFile);
		if (!renamed) {
			throw new IllegalStateException(String.format(texts[0], newFile.getAbsolutePath()));
		}
	}

	private static File createTempArchive(File parentDirectory) throws IOException {
		File tempFile = File.createTempFile(texts[4], null, parentDirectory);
		return tempFile;
	}

	private ZipArchives() {
	}

	private static void copyEntry(ZipOutputStream zos, ZipEntry entry, ZipFile zipFile) throws IOException {
		zos.putNextEntry(entry);
		InputStream is = null;
		try {
			is = zipFile.getInputStream(entry);
			byte[] entryData = IOUtilities.toByteArray(is);
			zos.write(entryData);
		} finally {
			IOUtilities.closeQuietly(is);
		}
	}

	private static void writeNewEntry(ZipOutputStream zos, String path, String entryName, byte[] newEntryContents)
			throws IOException {
		zos.putNextEntry(new ZipEntry(entryPath(path, entryName)));
		zos.write(newEntryContents);
	}

	private static String entryPath(String path, String entryName) {
		String entryPath = path;
		entryPath = (entryPath != null) ? path + '/' + entryName : entryName;
		return entryPath;
	}

	private static char[] decodeChars(String input) {
		char[] result = input.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x7f;
		}
		return result;
	}

	private static String decodeString(char[] input) {
		for (int i = 0; i < input.length; i++) {
			switch (i % 5) {
			case 0:
				input[i] ^= 0x2f;
				break;
			case 1:
				input[i] ^= 0x18;
				break;
			case 2:
				input[i] ^= 0x27;
				break;
			case 3:
				input[i] ^= 0x1a;
				break;
			default:
				input[i] ^= 0x7f;
				break;
			}
		}
		return new String(input).intern();
	}

}
