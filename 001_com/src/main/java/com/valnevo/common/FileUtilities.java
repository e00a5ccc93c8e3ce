package com.valnevo.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides helper methods for reading and writing with files.
 */
public final class FileUtilities {

  /**
   * Shared by every call to byteCountToDisplaySize; DecimalFormat is not thread-safe, so
   * concurrent callers may garble output.
   */
  private static final NumberFormat SIZE_FORMAT = new DecimalFormat("0.00");

  public static final int ONE_KB = 1024;
  /**
   * Both operands are int, so ONE_MB is computed as 1048576 in int arithmetic before widening to
   * long.
   */
  public static final long ONE_MB = ONE_KB * ONE_KB;
  /**
   * 1024 * 1048576 = 1073741824, still within int range; the multiplication is done in long
   * because ONE_MB is long.
   */
  public static final long ONE_GB = ONE_KB * ONE_MB;

  private static final int DEFAULT_BUFFER_SIZE = 4096;
  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  private FileUtilities() {
  }

  /**
   * True only when file exists and was modified strictly later than reference; equal timestamps
   * count as not newer.
   */
  public static boolean isFileNewer(File file, File reference) {
    AssertUtilities.assertNotNull(file, "File");
    AssertUtilities.assertNotNull(reference, "Reference");
    // A missing reference is a caller error and throws, while a missing file just means "not
    // newer".
    if (!reference.exists()) {
      throw new IllegalArgumentException(
          "The reference file '" + reference + "' doesn't exist.");
    }
    if (!file.exists()) {
      return false;
    }
    return file.lastModified() > reference.lastModified();
  }

  /**
   * Checks if the given directory argument is readable.
   * @param directory The directory to be checked.
   * @return If the check fails, the error message is returned. If all the
   * checks succeed, <code>null</code> is returned.
   */
  public static String checkDirectoryReadAccessible(File directory) {
    AssertUtilities.assertNotNull(directory, "Directory");
    if (!directory.exists()) {
      return "Given directory '" + directory.getAbsolutePath()
          + "' does not exist.";
    }
    if (!directory.isDirectory()) {
      return "Given file '" + directory.getAbsolutePath()
          + "' is not a directory.";
    }
    if (!directory.canRead()) {
      return "Given directory '" + directory.getAbsolutePath()
          + "' is not readable.";
    }
    return null;
  }

  /**
   * Checks if the given file is a readable "normal" file, a file except for a directory.
   * @param file The file to be checked.
   * @return If the check fails, the error message is returned. If all the
   * checks succeed, <code>null</code> is returned.
   */
  public static String checkFileReadAccessible(File file) {
    AssertUtilities.assertNotNull(file, "file");
    if (!file.exists()) {
      return "Given file '" + file.getAbsolutePath() + "' does not exist.";
    }
    if (!file.isFile()) {
      return "Given file '" + file.getAbsolutePath()
          + "' is not a normal file.";
    }
    if (!file.canRead()) {
      return "Given file '" + file.getAbsolutePath() + "' is not readable.";
    }
    return null;
  }

  /**
   * Checks if the given directory argument is readable and writable.
   * @param directory The directory to be checked.
   * @return If the check fails, the error message is returned. If all the checks
   * succeed, <code>null</code> is returned.
   */
  public static String checkDirectoryFullyAccessible(File directory) {
    // Read checks run first so that a missing or non-directory path reports that problem instead
    // of "not writable".
    final String readAccessible = checkDirectoryReadAccessible(directory);
    if (readAccessible != null) {
      return readAccessible;
    }
    if (!directory.canWrite()) {
      return "Given directory '" + directory.getAbsolutePath()
          + "' is not writable.";
    }
    return null;
  }

  /**
   * Touches the given file to set the current timestamp as
   * new modification time.
   * Creates the file if it doesn't exist. Also creates the parent directories,
   * if necessary.
   * @param file The file to touch.
   */
  public static void touch(File file) {
    // An existing file only gets its timestamp updated; its content is never touched.
    AssertUtilities.assertNotNull(file, "File");
    if (file.exists()) {
      if (!file.setLastModified(System.currentTimeMillis())) {
        throw new UncheckedIOException("Unable to set the last modification time for file '"
            + file.getAbsolutePath() + "'.");
      }
    }
    else {
      final File parent = file.getParentFile();
      // A relative name without a parent directory yields a null parent and is created in the
      // working directory.
      if (parent != null && !parent.exists()) {
        if (!parent.mkdirs()) {
          throw new UncheckedIOException("File '" + file.getAbsolutePath() + "' could not be created.");
        }
      }
      try {
        // Opening a FileOutputStream creates an empty file; closing it at once is all that is
        // needed.
        IOUtilities.closeQuietly(new FileOutputStream(file));
      }
      catch (FileNotFoundException ex) {
        throw new UncheckedIOException("File '" + file.getAbsolutePath() + "' could not be created/opened.");
      }
    }
  }

  /**
   * Returns null when the property is unset, but throws when the directory exists yet is not
   * readable and writable.
   */
  public static File getTempDir() {
    final String tmpDirName = System.getProperty("java.io.tmpdir");
    if (tmpDirName == null) {
      return null;
    }
    final File dir = new File(tmpDirName);
    final String error = checkDirectoryFullyAccessible(dir);
    if (error != null) {
      throw new UncheckedIOException(error);
    }
    return dir;
  }

  /**
   * Deletes the given file. Since there are OS related subtleties for
   * file deletion this method can be used to easily delete a file
   * without having to care about the OS specific details.
   * @param file File/directory to delete.
   * @return <code>true</code> if the file was deleted;
   *         <code>false</code> if the deletion of the file was not possible.
   */
  public static boolean deleteFile(File file) {
    AssertUtilities.assertNotNull(file, "file");
    // Deletion is tried twice before giving up, with a collection and a yield in between to
    // release lingering handles.
    boolean success = file.delete();
    if (success) {
      return true;
    }

    // Now try finalizers and then yield to give the
    // file system a chance to catch up.
    System.gc();
    Thread.yield();
    success = file.delete();
    if (success) {
      return true;
    }

    // The file might be locked. Perform a best effort try to
    // schedule a delete on exit, and truncate the file because
    // on some OSes (like Windows), files need to be explicitly
    // closed before they can be deleted and because when the
    // program exits, open file handles to this file might not
    // be closed, so file deletion will fail.
    file.deleteOnExit();
    // Truncating to zero length leaves an empty file behind if deletion on exit also fails.
    truncateFile(file, 0);
    return false;
  }

  public static void truncateFile(File file, long size) {
    // Checked before the file so a bad size fails even for a null file.
    AssertUtilities.assertPositiveLong(size);
    AssertUtilities.assertNotNull(file, "file");
    // Only shrinks; a missing file or one already at most size bytes is left alone.
    if (file.exists() && file.length() > size) {
      RandomAccessFile randomAccessFile = null;
      try {
        randomAccessFile = new RandomAccessFile(file, "rw");
        randomAccessFile.setLength(size);
      }
      catch (IOException ex) {
        throw new UncheckedIOException(ex);
      }
      finally {
        IOUtilities.closeQuietly(randomAccessFile);
      }
    }

  }

  /**
   * Cuts at the last dot, so "a.tar.gz" becomes "a.tar"; a dot inside a directory part of a path
   * is also treated as the extension start.
   */
  public static String removeExtension(String filename) {
    AssertUtilities.assertNotNull(filename, "file name");
    int index = filename.lastIndexOf('.');
    if (-1 == index) {
      return filename;
    }
    else {
      return filename.substring(0, index);
    }
  }

  /**
   * Copies a file.
   * If the destination exists and is a file, it's content is replaced.
   * Otherwise, an exception is thrown.
   * @param srcFile the source file to be copied.
   * @param destFile the destination file or the destination, where
   *        the source is copied to.
   * @throws IllegalStateException if the source could not be copied completely.
   * @throws IllegalArgumentException if the parent directory could not be created.
   */
  public static void copyFile(File srcFile, File destFile) {
    AssertUtilities.assertNotNull(srcFile, "source");
    AssertUtilities.assertNotNull(destFile, "destination");
    if (!srcFile.exists()) {
      throw new IllegalArgumentException(String.format(
          "Source '%s' does not exist.", srcFile));
    }
    if (srcFile.isDirectory()) {
      throw new IllegalArgumentException(String.format(
          "Source '%s' is a directory.", srcFile));
    }
    try {
      // Canonical paths resolve "." and ".." so two spellings of one file are caught before the
      // destination is truncated by opening it.
      if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
        throw new IllegalArgumentException(String.format(
            "Source '%s' and destination '%s' are the same.",
            srcFile, destFile));
      }
    }
    catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
    // Missing parent directories are created before the copy is attempted.
    if (destFile.getParentFile() != null && !destFile.getParentFile().exists()
        && !destFile.getParentFile().mkdirs()) {
      throw new IllegalArgumentException(String.format(
          "Destination '%s' directory cannot be created.", destFile));
    }
    if (destFile.exists() && !destFile.canWrite()) {
      throw new IllegalArgumentException(String.format(
          "Destination '%s' exists but is read-only.", destFile));
    }

    doCopyFile(srcFile, destFile);
  }

  private static void doCopyFile(File srcFile, File destFile) {
    assert srcFile != null : "Unspecified source file";
    assert destFile != null : "Unspecified destination file";
    // Repeated here because doCopyDirectory calls this method directly, skipping copyFile's
    // checks.
    if (destFile.exists() && destFile.isDirectory()) {
      throw new IllegalArgumentException(String.format(
          "Destination '%s' exists but is a directory.",
          destFile.getAbsolutePath()));
    }

    FileInputStream input = null;
    FileOutputStream output = null;
    try {
      input = new FileInputStream(srcFile);
      output = new FileOutputStream(destFile);
      byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
      int n = 0;
      while (-1 != (n = input.read(buffer))) {
        output.write(buffer, 0, n);
      }
    }
    catch (IOException ex) {
      throw new CheckedExceptionTunnel(ex);
    }
    finally {
      IOUtilities.closeQuietly(input);
      IOUtilities.closeQuietly(output);
    }
    // Lengths are compared only after both streams are closed, so all written bytes are reflected
    // in destFile.length().
    if (srcFile.length() != destFile.length()) {
      throw new IllegalStateException(String.format(
          "Failed to copy full contents from '%s' to '%s'.", srcFile, destFile));
    }
  }

  /**
   * @param file File.
   * @throws IllegalArgumentException if the file is not fully accessible or
   * if the file does not exist.
   */
  public static void assertFullyAccessible(File file) {
    // No null check here; a null file fails with NullPointerException on this line.
    final String absolutePath = file.getAbsolutePath();
    if (!file.exists()) {
      throw new IllegalArgumentException(String.format(
          "Given file '%s' does not exist.", absolutePath));
    }
    if (!file.canRead()) {
      throw new IllegalArgumentException(String.format(
          "Given file '%s' can not be read.", absolutePath));
    }
    if (!file.canWrite()) {
      throw new IllegalArgumentException(String.format(
          "Given file '%s' can not be written.", absolutePath));
    }
  }

  /**
   * Adds the given file to the given directory.
   * If the file already exists, it is overwritten, otherwise
   * it is created.
   * If the given directory does not yet exist, it is
   * created.
   * @param pathToDirectory File path of the directory (must not be
   * <code>null</code> or blank).
   * @param fileName This file name must not be <code>null</code> or blank).
   * @param fileContent Content to write.
   */
  public static void addFileToDirectory(String pathToDirectory,
      String fileName, byte[] fileContent) {
    assert !StringUtilities.isBlank(pathToDirectory) :
        "Given directory name can not be blank.";
    assert !StringUtilities.isBlank(fileName) : "Given file name can not be blank.";
    // The directory and file name are joined with the platform separator, so fileName may itself
    // contain subdirectories.
    File file = new File(pathToDirectory + File.separator + fileName);
    if (file.getParentFile() != null) {
      // The mkdirs result is ignored; a failure shows up as an IOException when opening the
      // stream.
      file.getParentFile().mkdirs();
    }
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file);
      out.write(fileContent);
    }
    catch (IOException ex) {
      throw new CheckedExceptionTunnel(ex);
    }
    finally {
      IOUtilities.closeQuietly(out);
    }
  }

  /**
   * Removes the given file from the given directory.
   * @param directoryName Directory path name (must not be <code>null</code>
   * or blank).
   * @param fileName File name (must not be <code>null</code>
   * or blank).
   * @return <code>true</code> if the file was deleted;
   *         <code>false</code> if the deletion of the file was not possible.
   */
  public static boolean removeFileFromDirectory(String directoryName,
      String fileName) {
    assert !StringUtilities.isBlank(directoryName) :
        "Given directory name can not be blank.";
    assert !StringUtilities.isBlank(fileName) :
        "Given file name can not be blank.";
    File directory = new File(directoryName);
    if (!directory.exists()) {
      throw new IllegalArgumentException("Given directory does not exist.");
    }
    return deleteFile(new File(directory, fileName));
  }

  /**
   * Copies a directory.
   * @param srcDir the source dir.
   * @param destDir the destination dir.
   */
  public static void copyDirectory(File srcDir, File destDir) {
      assert srcDir != null : "Unspecified source directory";
      assert destDir != null : "Unspecified destination directory";

    assertFullyAccessible(srcDir);
    try {
      // Stops copying a directory onto itself; a destination nested inside the source is not
      // detected.
      if (srcDir.getCanonicalPath().equals(destDir.getCanonicalPath())) {
        throw new IllegalArgumentException("Source '" + srcDir
            + "' and destination '" + destDir + "' are the same");
      }
    }
    catch (IOException ex) {
      throw new CheckedExceptionTunnel(ex);
    }
    doCopyDirectory(srcDir, destDir);
  }

  /**
   * @param srcDir the source dir.
   * @param destDir the destination dir.
   * @throws IllegalStateException if the source could not be copied completely
   *         or if the parent directory could not be created.
   */
  private static void doCopyDirectory(File srcDir, File destDir) {
    // An existing destination directory is merged into: existing files of the same name are
    // overwritten, others kept.
    if (destDir.exists()) {
      if (!destDir.isDirectory()) {
        throw new IllegalArgumentException("Destination '" + destDir
            + "' exists but is not a directory");
      }
    }
    else {
      if (!destDir.mkdirs()) {
        throw new IllegalStateException("Destination '" + destDir
            + "' directory cannot be created");
      }
    }
    File[] files = srcDir.listFiles();
    // listFiles returns null on an I/O error or if srcDir is not a directory.
    if (files == null) {
      throw new IllegalStateException("Failed to list contents of " + srcDir);
    }
    for (int i = 0; i < files.length; i++) {
      // Each entry keeps its name under the destination, so the tree structure is mirrored.
      File copiedFile = new File(destDir, files[i].getName());
      if (files[i].isDirectory()) {
        doCopyDirectory(files[i], copiedFile);
      }
      else {
        doCopyFile(files[i], copiedFile);
      }
    }
  }

  public static String loadToString(File file) {
    AssertUtilities.assertNotNull(file, "file");
    Reader fileReader = null;
    try {
      // FileReader uses the platform default charset.
      fileReader = new FileReader(file);
      return IOUtilities.readAll(new BufferedReader(fileReader));
    }
    catch (IOException ex) {
      throw CheckedExceptionTunnel.wrapIfNecessary(ex);
    }
    finally {
      IOUtilities.closeQuietly(fileReader);
    }
  }

  public static void writeToFile(File file, String text) {
    AssertUtilities.assertNotNull(file, "file");
    AssertUtilities.assertNotNull(text, "text");
    Writer fileWriter = null;
    try {
      // FileWriter uses the platform default charset and replaces any existing content.
      fileWriter = new BufferedWriter(new FileWriter(file));
      fileWriter.write(text);
      fileWriter.flush();
    }
    catch (IOException ex) {
      throw CheckedExceptionTunnel.wrapIfNecessary(ex);
    }
    finally {
      IOUtilities.closeQuietly(fileWriter);
    }
  }

  /**
   * Deletes a given directory with all its contents (directories&files).
   * @param directory The directory.
   */
  public static void deleteDir(File directory) {
      assert directory != null : "Unspecified directory";

    // Every level is checked, so one unreadable or unwritable subdirectory aborts the delete with
    // some entries already removed.
    assertDirectory(directory);
    assertFullyAccessible(directory);
    File[] files = directory.listFiles();
    if (files == null) {
      throw new IllegalStateException("Failed to list contents of '"
          + directory + "'");
    }
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file.isDirectory()) {
        // Children are removed before the directory itself because a non-empty directory cannot be
        // deleted.
        deleteDir(file);
      }
      else {
        // Return values of deleteFile are ignored here; a failed entry leaves the directory in
        // place silently.
        deleteFile(file);
      }
    }
    deleteFile(directory);
  }

  private static void assertDirectory(File directory) {
    if (!directory.isDirectory()) {
      throw new IllegalArgumentException("Given directory '"
          + directory.getAbsolutePath() + "' is not a directory.");
    }
  }

  /**
   * Moves a file or a directory.
   * The given source must be fully accessible.
   */
  public static void move(File source, File destination) {
    assert source != null : "Unspecified source";
    assert destination != null : "Unspecified destination";
    assertFullyAccessible(source);
    // A plain rename is tried first; it fails, for example, across file systems, and then
    // copy-then-delete is used.
    if (source.renameTo(destination)) {
      return;
    }
    if (source.isDirectory()) {
      copyDirectory(source, destination);
      // The source is removed only after the copy completed without throwing.
      deleteDir(source);
    }
    else {
      copyFile(source, destination);
      deleteFile(source);
    }
  }

  public static List<File> listFiles(File directory, FileFilter fileFilter,
      FileFilter dirFilter) {
    AssertUtilities.assertNotNull(directory, "directory");
    assertDirectory(directory);
    List<File> files = new ArrayList<File>();
    innerListFiles(files, directory, fileFilter, dirFilter);
    return files;
  }

  /**
   * Each unit is used once the size reaches one whole unit, e.g. 1536 bytes gives "1.50 KB" and
   * 1023 gives "1023.00 bytes".
   */
  public static final String byteCountToDisplaySize(long size) {
    AssertUtilities.assertPositiveLong(size);
    assert size > -1L: "Negative size value";
    String displaySize;
    // Integer division tests for at least one whole unit; the float division keeps the fraction
    // for display.
    if (size / ONE_GB > 0) {
        displaySize = SIZE_FORMAT.format(size / (float) ONE_GB) + " GB";
    }
    else if (size / ONE_MB > 0) {
        displaySize = SIZE_FORMAT.format(size / (float) ONE_MB) + " MB";
    }
    else if (size / ONE_KB > 0) {
        displaySize = SIZE_FORMAT.format(size / (float) ONE_KB) + " KB";
    }
    else {
        displaySize = SIZE_FORMAT.format(size) + " bytes";
    }
    return displaySize;
  }


  private static <C extends Collection<File>> void innerListFiles(C files,
      File directory, FileFilter fileFilter, FileFilter dirFilter) {
    // Unlike doCopyDirectory, a null result from listFiles (e.g. an unreadable directory) is
    // skipped so the rest of the listing continues.
    File[] found = directory.listFiles();
    if (found == null) {
      return;
    }
    for (File file : found) {
      if (file.isDirectory()) {
        // A rejected directory is skipped with its whole subtree; directories themselves are never
        // added to the result.
        if (dirFilter != null) {
          if (dirFilter.accept(file)) {
            innerListFiles(files, file, fileFilter, dirFilter);
          }
        } else {
          // accept all subdirectories
          innerListFiles(files, file, fileFilter, dirFilter);
        }
      }
      else if (fileFilter != null) {
        if (fileFilter.accept(file)) {
          files.add(file);
        }
      }
      else {
        files.add(file);
      }
    }
  }

}
