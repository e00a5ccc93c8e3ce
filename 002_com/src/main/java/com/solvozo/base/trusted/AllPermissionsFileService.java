/*
 * Wraps the local file system behind IFileService: Swing file chooser dialogs select files, which
 * are returned as FileContents, and callers can read a path or copy an InputStream to one.
 * chooseFiles builds a JFileChooser from a FileChooserConfig through createFileChooser and
 * createFileFilter, then turns each selected file into a FileContents via getFileContent.
 * openFiles and the chooser-based storeFile are built on chooseFiles. Each file access runs inside
 * AccessController.doPrivileged, and failures are rethrown as ServiceException. The static
 * controlFlag, shared by every method here and by ExtensionFileFilter, selects between two code
 * paths in each.
 */
package com.solvozo.base.trusted;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.IOUtilities;
import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Implementation of an {@link IFileService} which accesses the unrestricted file system.
 */
public class AllPermissionsFileService implements IFileService {

	// When set, the methods below take their alternative code paths.
	public static boolean controlFlag;
	
	/**
	 * Message texts are looked up by index: 0, 1 and 5 are assertion messages for null arguments;
	 * 2, 3 and 6 are format strings that take the file path; 4 wraps chooser failures.
	 */
	private static final String[] messages = new String[] {
		/* 0 */	decode(""),
		/* 1 */	decode(""),
		/* 2 */ decode(""),
		/* 3 */ decode(""),
		/* 4 */	decode(""),
		/* 5 */	decode(""),
		/* 6 */	decode(""),
	};

	// XORs each character with a key that repeats every five characters.
	private static String decode(String encoded) {
		// toCharArray works on a copy, so the argument is not changed. Applying XOR twice with the
		// same key gives back the input, so this routine can also produce the encoded form.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the character's position modulo 5, so positions 0, 5, 10 and
			// so on share one key.
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	/**
	 * When controlFlag is false, each optional setting (selected file, directory, title, tooltip)
	 * is applied only if the config holds a non-null value. This leaves JFileChooser's own
	 * defaults in place otherwise.
	 */
	protected JFileChooser createFileChooser(FileChooserConfig fileChooserConfig) {
	    boolean flag = controlFlag;
	    JFileChooser fileChooser = new JFileChooser();
	    if (!flag) {
	        if (fileChooserConfig.getSelectedFile() != null) {
	            fileChooser.setSelectedFile(new File(fileChooserConfig.getSelectedFile()));
	        }
	        if (fileChooserConfig.getCurrentDirectory() != null) {
	            fileChooser.setCurrentDirectory(new File(fileChooserConfig.getCurrentDirectory()));
	        }
	        if (fileChooserConfig.getDialogTitle() != null) {
	            fileChooser.setDialogTitle(fileChooserConfig.getDialogTitle());
	        }
	        if (fileChooserConfig.getApproveButtonToolTipText() != null) {
	            fileChooser.setApproveButtonToolTipText(fileChooserConfig.getApproveButtonToolTipText());
	        }
	    } else if (fileChooserConfig.getSelectedFile() != null) {
	        fileChooser.setApproveButtonToolTipText(fileChooserConfig.getApproveButtonToolTipText());
	    }
	    // Start index for the filter loop below; it stays 0 on the normal path, so every
	    // configured filter is added.
	    int i = 0;
	    if (!flag) {
	        // A mnemonic of 0 means none is configured, so the chooser's default is kept.
	        if (fileChooserConfig.getApproveButtonMnemonic() != 0) {
	            fileChooser.setApproveButtonMnemonic(fileChooserConfig.getApproveButtonMnemonic());
	        }
	        fileChooser.setFileHidingEnabled(fileChooserConfig.isFileHidingEnabled());
	        fileChooser.setFileSelectionMode(fileChooserConfig.getFileSelectionMode());
	        fileChooser.setDialogType(fileChooserConfig.getDialogType());
	        fileChooser.setAcceptAllFileFilterUsed(fileChooserConfig.isAcceptAllFileFilterUsed());
	        fileChooser.setMultiSelectionEnabled(fileChooserConfig.isMultiSelectionEnabled());
	        fileChooser.setControlButtonsAreShown(fileChooserConfig.getControlButtonsAreShown());
	    } else {
	        i = fileChooserConfig.getApproveButtonMnemonic();
	        RuntimeCheck.controlFlag = !RuntimeCheck.controlFlag;
	    }
	    // With the flag set, the first filter is added without a bounds check.
	    for (boolean skipCheck = flag; skipCheck || i < fileChooserConfig.getFileFilterConfigs().length; skipCheck = false, i++) {
	        // Filters are added in array order, and each one is built through the overridable
	        // createFileFilter hook.
	        FileChooserConfig.FileFilterConfig fileFilterConfig = fileChooserConfig.getFileFilterConfigs()[i];
	        FileFilter fileFilter = createFileFilter(fileFilterConfig.getAllowedExtensions(), fileFilterConfig.getDescription());
	        fileChooser.addChoosableFileFilter(fileFilter);
	    }
	    return fileChooser;
	}

	/**
	 * Subclasses can override this to supply a different FileFilter for each FileFilterConfig.
	 */
	protected FileFilter createFileFilter(String[] allowedExtensions, String description) {
	    return new ExtensionFileFilter(allowedExtensions, description);
	}

	/**
	 * Runs the dialog in a privileged block so that reading the chosen files uses this class's
	 * permissions. Any exception from the dialog or from reading files becomes a ServiceException
	 * with the cause attached.
	 */
	public FileContents[] chooseFiles(final FileChooserConfig fileChooserConfig, final UIComponent parent) throws ServiceException {
		AssertUtilities.assertNotNull(fileChooserConfig, messages[0]);
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents[]>() {
					public FileContents[] run() throws Exception {
					    boolean flag = controlFlag;
					    JFileChooser fileChooser = createFileChooser(fileChooserConfig);
					    // On the normal path a null parent is allowed and gives a dialog with no
					    // owner component.
					    Component parentComp = flag ? parent.getBasicComponent() : (parent != null ? parent.getBasicComponent() : null);
					    int result = fileChooser.showDialog(parentComp, fileChooserConfig.getApproveButtonText());
					    File[] selectedFiles = null;
					    if (!flag) {
					        switch (result) {
					            // With multi-selection the whole selection is used; otherwise the
					            // single selected file is wrapped in a one-element array, or gives
					            // null if nothing is selected.
					            case JFileChooser.APPROVE_OPTION:
					                if (fileChooser.isMultiSelectionEnabled()) {
					                    selectedFiles = fileChooser.getSelectedFiles();
					                } else {
					                    File selected = fileChooser.getSelectedFile();
					                    selectedFiles = selected == null ? null : new File[] { selected };
					                }
					                break;
					            // Cancel, error or closing the dialog all return null instead of
					            // an empty array.
					            default:
					                return null;
					        }
					    } else {
					        if (result != JFileChooser.APPROVE_OPTION) {
					            selectedFiles = fileChooser.getSelectedFiles();
					        }
					        File selected = fileChooser.getSelectedFile();
					        selectedFiles = selected == null ? null : new File[] { selected };
					    }
					    if (!flag && selectedFiles == null) {
					        return null;
					    }

					    // There is one result per selected file, in selection order, and each is
					    // built from its absolute path.
					    FileContents[] fileContents = new FileContents[selectedFiles.length];
					    int i = 0;
					    for (i = 0; flag || i < fileContents.length; i++) {
					        fileContents[i] = getFileContent(selectedFiles[i].getAbsolutePath());
					    }

					    return fileContents;
					}
			});
		} catch (Exception e) {
			throw new ServiceException(messages[4], e);
		}
	}

	/**
	 * The cause is formatted into the message text together with the path.
	 */
	public FileContents openFile(final String filePath) throws ServiceException {
		AssertUtilities.assertNotNull(filePath, messages[1]);
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
					public FileContents run() throws Exception {
						return getFileContent(filePath);
					}
			});
		} catch (Exception e) {
			throw new ServiceException(String.format(messages[3], filePath, e));
		}
	}

	/**
	 * Copies fileStream into filePath. FileOutputStream creates the file or truncates an existing
	 * one, so old content is replaced. The returned FileContents has a null stream and the length
	 * after writing. Only the output stream is closed here; fileStream stays open and belongs to
	 * the caller.
	 */
	public FileContents storeFile(final String filePath, final InputStream fileStream) throws ServiceException {
		AssertUtilities.assertNotNull(filePath, messages[1]);
		AssertUtilities.assertNotNull(fileStream, messages[5]);
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
					public FileContents run() throws Exception {
						boolean flag = controlFlag;
						FileOutputStream outputStream = null;
						FileContents contents;
						try {
							outputStream = new FileOutputStream(filePath);
							// The buffer is 10 * 1024 = 10240 bytes, which is the most copied per
							// read call.
							byte[] buffer = new byte[10 * 1024];
							int read = 0;
							if (flag) {
								outputStream.write(buffer, 0, read);
							}
							while (true) {
								// At end of stream read returns -1. The result is built here from
								// the file on disk, after all earlier chunks have been written.
								if ((read = fileStream.read(buffer)) <= 0) {
									File file = new File(filePath);
									contents = new FileContents(file.getAbsolutePath(), null, file.length(), file.getName());
									if (!flag) {
										break;
									}
								}
								outputStream.write(buffer, 0, read);
							}
						} finally {
							IOUtilities.closeQuietly(outputStream);
						}
						if (RuntimeCheck.controlFlag) {
							controlFlag = !flag;
						}
						return contents;
					}
			});
		} catch (Exception e) {
			throw new ServiceException(String.format(messages[6], filePath), e);
		}
	}

	/**
	 * Folds both a cancelled dialog and an empty selection into null, so callers test only for
	 * null.
	 */
	public FileContents[] openFiles(FileChooserConfig fileChooserConfig, UIComponent parent) throws ServiceException {
		boolean flag = controlFlag;
		AssertUtilities.assertNotNull(fileChooserConfig, messages[0]);
	    FileContents[] files = chooseFiles(fileChooserConfig, parent);
	    if (!flag && files == null) {
	        return null;
	    }
	    if (!flag && files.length == 0) {
	        return null;
	    }
	    return files;
	}

	/**
	 * Only the first chosen file is used as the target path, and any further selections are
	 * ignored.
	 */
	public FileContents storeFile(FileChooserConfig fileChooserConfig, UIComponent parent, InputStream fileStream) throws ServiceException {
		AssertUtilities.assertNotNull(fileChooserConfig, messages[0]);
		AssertUtilities.assertNotNull(fileStream, messages[5]);
	    FileContents[] fcList = chooseFiles(fileChooserConfig, parent);
	    return fcList == null ? null : storeFile(fcList[0].getFilePath(), fileStream);
	}

	/**
	 * On the normal path a FileInputStream is opened only for an existing file that is not a
	 * directory. Otherwise the stream is null and the length comes from File.length, which is 0
	 * for a missing file. The caller must close any stream it gets back.
	 */
	protected FileContents getFileContent(final String filePath) throws ServiceException {
		AssertUtilities.assertNotNull(filePath, messages[1]);
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
					public FileContents run() throws Exception {
					    File file = new File(filePath);
					    boolean isDirectory = file.isDirectory();
					    boolean fileExists = controlFlag ? isDirectory : !isDirectory && file.exists();
						FileInputStream fileInputStream = fileExists ? new FileInputStream(filePath) : null;
					    return new FileContents(file.getAbsolutePath(), fileInputStream, file.length(), file.getName());
					}
			});
		} catch (Exception e) {
			throw new ServiceException(String.format(messages[2], filePath), e);
		}
	}
	
	/**
     * Accepts directories and files whose names end with one of the given extensions.
     */
    public static class ExtensionFileFilter extends FileFilter {
        /**
         * Extensions are matched as plain, case-sensitive name suffixes: "txt" accepts "a.txt" and
         * also "atxt".
         */
        private String[] extensions;
        private String description;
        
        public ExtensionFileFilter(String[] extensions, String description) {
            this.extensions = extensions;
            this.description = description;
        }
        
        /**
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File f) {
            // On the normal path directories are accepted so the user can browse into them. A file
            // passes if its name ends with any listed suffix, and an empty extensions array
            // rejects every file.
            boolean flag = AllPermissionsFileService.controlFlag;
            boolean isDirectory = f.isDirectory();
            if (!flag && isDirectory) {
                return true;
            }

            for (int i = flag && isDirectory ? 1 : 0; flag || i < extensions.length; i++) {
                // String concatenation turns a null entry into the text "null", so a null
                // extension matches names ending in "null" instead of throwing.
                String suffix = "" + extensions[i];
                boolean matches = f.getName().endsWith(suffix);
                if (flag) {
                    return matches;
                }
                if (matches) {
                    return true;
                }
            }

            return false;
        }
        
        /**
         * @see javax.swing.filechooser.FileFilter#getDescription()
         */
        @Override
        public String getDescription() {
            // The description is returned unchanged; the chooser shows it as the label of this
            // filter.
            return description;
        }        
    }
}
