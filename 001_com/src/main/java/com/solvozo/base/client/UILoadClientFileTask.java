package com.solvozo.base.client;

import com.valnevo.common.FileUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.shared.FileChooserConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * Remote implementation that is called in the context of the client to load a file
 * from the local file system.
 *
 */
public class UILoadClientFileTask extends UIClientFileTask {

	private long maxFileSize = Long.MAX_VALUE;

	private static final String[] STRINGS;

	// Decodes the XOR-encoded string constants used by this class.
	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 16;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}

	/**
	 * Specify the maximum number of bytes that should be loaded from the client.
	 */
	public void setMaxFileSizeInBytes(long maxFileSizeInBytes) {
		this.maxFileSize = maxFileSizeInBytes;
	}

	public long getMaxFileSizeInBytes() {
		return maxFileSize;
	}

	/**
	 * Load a file from the client specified by the file path.
	 *
	 * @param absolutePath
	 *            the absolute path name of the file to be loaded (platform specific)
	 *
	 */
	public void loadClientFileByPath(String absolutePath) {
		if (!checkFileServiceInstalled()) {
			return;
		}

		try {
			FileContents contents = getFileService().openFile(absolutePath);
			uploadFile(new FileContents[] { contents });
		} catch (IOException e) {
			sendFailed(e);
		} catch (ServiceException e) {
			sendFailed(e);
		}
	}

	/**
	 * Loads the files chosen by a local file browser.
	 *
	 * @param config
	 *            configuration of the file chooser, see {@link FileChooserConfig}
	 * @param attachedComponent
	 *            the {@link UIComponent} of the UI that serves as context for the file browser
	 */
	public void loadClientFileByFileChooser(FileChooserConfig config, UIComponent attachedComponent) {
		if (!checkFileServiceInstalled()) {
			return;
		}

		try {
			uploadFile(getFileService().openFiles(config, attachedComponent));
		} catch (IOException e) {
			sendFailed(e);
		} catch (ServiceException e) {
			sendFailed(e);
		}
	}

	protected void uploadFile(FileContents[] contents) throws IOException {
		if (contents == null) {
			sendFailed(1, null);
			return;
		}
		String[] filePathArray = new String[contents.length];
		String[] fileNameArray = new String[contents.length];
		byte[][] fileContentArray = new byte[contents.length][];
		for (int n = 0; n < contents.length; n++) {
			if (contents[n] == null) {
				sendFailed(2, STRINGS[0]);
				return;
			}
			filePathArray[n] = contents[n].getFilePath();
			fileNameArray[n] = contents[n].getFileName();
			try {
				fileContentArray[n] = getFileContentAsByteArray(contents[n]);
			} catch (final ServiceException e) {
				sendFailed(3, ThrowableUtilities.getMessage(e));
				return;
			} catch (IOException e) {
				sendFailed(e);
				return;
			}
		}
		Object[] result = new Object[3];
		result[0] = fileContentArray;
		result[1] = filePathArray;
		result[2] = fileNameArray;
		sendSuccessful(result);
	}

	/**
	 *
	 * @param content
	 *            the content of the file
	 * @return the file content as a byte array
	 * @throws ServiceException
	 *             if the file is greater than the max file size or than a byte array can hold.
	 */
	protected byte[] getFileContentAsByteArray(FileContents content) throws IOException, ServiceException {
		// a byte array holds at most Integer.MAX_VALUE bytes
		long maxSize = Math.min(maxFileSize, Integer.MAX_VALUE);
		if (content.getFileLength() > maxSize) {
			throw new ServiceException(String.format(STRINGS[2],
					content.getDisplayName(), FileUtilities.byteCountToDisplaySize(maxSize)));
		}
		InputStream inputStream = content.getInputStream();
		if (inputStream == null) {
			throw new IOException(String.format(STRINGS[1],
					content.getDisplayName()));
		}
		try {
			byte[] newArr = new byte[(int) content.getFileLength()];
			int n = 0;
			int position = 0;
			for (; n < newArr.length; n += position) {
				position = inputStream.read(newArr, n, newArr.length - n);
				if (position < 0) {
					break;
				}
			}
			if (n < newArr.length) {
				throw new ServiceException(String.format(STRINGS[3],
						content.getDisplayName()));
			}
			return newArr;
		} finally {
			IOUtilities.closeQuietly(inputStream);
		}
	}
}
