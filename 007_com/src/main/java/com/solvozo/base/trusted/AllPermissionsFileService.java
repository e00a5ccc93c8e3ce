/*
 * Reads and writes files on the local file system and lets the user pick files in a Swing file
 * chooser, running each file access inside AccessController.doPrivileged so it uses this class's
 * own permissions. createFileChooser turns a FileChooserConfig into a JFileChooser and adds one
 * filter per filter config through the overridable createFileFilter. chooseFiles shows that dialog
 * and turns each approved file into a FileContents through getFileContent. openFiles and the
 * chooser-based storeFile build on chooseFiles. An exception raised inside a privileged block
 * reaches the caller as a ServiceException whose message names the path or the action.
 */
package com.solvozo.base.trusted;

import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.internal.AssertUtilities;
import com.solvozo.base.shared.internal.IOUtilities;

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
 * This implementation of {@link IFileService} allows to read or write all files from the filesystem. This class is only
 * applicable for trusted environments.
 */
public class AllPermissionsFileService implements IFileService {
    /**
     * Optional settings are copied only when set, so null strings and a zero mnemonic keep the
     * JFileChooser defaults. The hiding, selection-mode, dialog-type, accept-all, multi-selection
     * and control-button settings are applied on every call.
     */
    protected JFileChooser createFileChooser(FileChooserConfig fileChooserConfig) {
        JFileChooser fileChooser = new JFileChooser();

        if (fileChooserConfig.getSelectedFile() != null) {
            File file = new File(fileChooserConfig.getSelectedFile());
            fileChooser.setSelectedFile(file);
        }

        if (fileChooserConfig.getCurrentDirectory() != null) {
            File dir = new File(fileChooserConfig.getCurrentDirectory());
            fileChooser.setCurrentDirectory(dir);
        }

        if (fileChooserConfig.getDialogTitle() != null) {
            fileChooser.setDialogTitle(fileChooserConfig.getDialogTitle());
        }

        if (fileChooserConfig.getApproveButtonToolTipText() != null) {
            fileChooser.setApproveButtonToolTipText(fileChooserConfig.getApproveButtonToolTipText());
        }

        if (fileChooserConfig.getApproveButtonMnemonic() != 0) {
            fileChooser.setApproveButtonMnemonic(fileChooserConfig.getApproveButtonMnemonic());
        }

        fileChooser.setFileHidingEnabled(fileChooserConfig.isFileHidingEnabled());
        fileChooser.setFileSelectionMode(fileChooserConfig.getFileSelectionMode());

        fileChooser.setDialogType(fileChooserConfig.getDialogType());

        fileChooser.setAcceptAllFileFilterUsed(fileChooserConfig.isAcceptAllFileFilterUsed());
        fileChooser.setMultiSelectionEnabled(fileChooserConfig.isMultiSelectionEnabled());
        fileChooser.setControlButtonsAreShown(fileChooserConfig.getControlButtonsAreShown());

        // Filters are added in the order of the config array. The array is read without a null
        // check, so a null array throws NullPointerException here.
        for (int i = 0; i < fileChooserConfig.getFileFilterConfigs().length; i++) {
            FileChooserConfig.FileFilterConfig fileFilterConfig = fileChooserConfig.getFileFilterConfigs()[i];
            String[] allowedExtensions = fileFilterConfig.getAllowedExtensions();
            String description = fileFilterConfig.getDescription();
            FileFilter fileFilter = createFileFilter(allowedExtensions, description);
            fileChooser.addChoosableFileFilter(fileFilter);
        }

        return fileChooser;
    }

    /**
     * File filter accepting directories and files ending with one of the allowed extensions.
     */
    public static class ExtensionFileFilter extends FileFilter {
        private String[] fAllowedExtensions;
        private String fDescription;

        public ExtensionFileFilter(String[] allowedExtensions, String description) {
            fAllowedExtensions = allowedExtensions;
            fDescription = description;
        }

        @Override
        public boolean accept(File file) {
            // Directories are accepted so the user can still browse into them while a filter is
            // active.
            if (file.isDirectory()) {
                return true;
            }

            // Matching is case-sensitive and needs the dot. With allowed extension "txt",
            // "notes.txt" matches but "notes.TXT" and "notestxt" do not. An empty extension array
            // accepts only directories.
            for (int j = 0; j < fAllowedExtensions.length; j++) {
                String extension = "." + fAllowedExtensions[j];
                if (file.getName().endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return fDescription;
        }
    }

    /**
     * Used by {@link #createFileChooser(FileChooserConfig)} to create the filter for each file filter configuration.
     *
     * @param allowedExtensions
     * @param description
     * @return the {@link FileFilter}.
     */
    protected FileFilter createFileFilter(String[] allowedExtensions, String description) {
        return new ExtensionFileFilter(allowedExtensions, description);
    }

    @Override
    public FileContents[] chooseFiles(final FileChooserConfig fileChooserConfig, final UIComponent parent)
            throws ServiceException {
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");
        try {
            // The dialog and the reads of the chosen files share one privileged block.
            // getFileContent also opens its own nested doPrivileged.
            FileContents[] chosenFiles = AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents[]>() {
                @Override
                public FileContents[] run() throws Exception {
                    JFileChooser fileChooser = createFileChooser(fileChooserConfig);
                    Component basicParent = null;
                    if (parent != null) {
                        basicParent = parent.getBasicComponent();
                    }
                    int fileChooserResult = fileChooser.showDialog(basicParent, fileChooserConfig.getApproveButtonText());
                    switch (fileChooserResult) {
                        // Only an approved dialog yields files. Cancel or an error falls to the
                        // default branch and returns null rather than an empty array.
                        case JFileChooser.APPROVE_OPTION:
                            File[] files = (File[]) null;
                            if (fileChooser.isMultiSelectionEnabled()) {
                                files = fileChooser.getSelectedFiles();
                            }
                            else {
                                files = new File[] { fileChooser.getSelectedFile() };
                            }
                            if (files == null) {
                                return null;
                            }
                            FileContents[] result = new FileContents[files.length];
                            for (int i = 0; i < files.length; i++) {
                                // For a regular file, each FileContents carries a FileInputStream
                                // that is already open and is not closed here, so the caller must
                                // close it.
                                result[i] = getFileContent(files[i].getAbsolutePath());
                            }
                            return result;
                        default:
                            return null;
                    }
                }
            });
            return chosenFiles;
        }
        catch (Exception e) {
            throw new ServiceException("Could not choose file.", e);
        }
    }

    @Override
    public FileContents openFile(final String filePath) throws ServiceException {
        AssertUtilities.assertNotNull(filePath, "file path");
        try {
            FileContents fileContents = AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
                @Override
                public FileContents run() throws Exception {
                    return getFileContent(filePath);
                }
            });
            return fileContents;
        }
        catch (Exception e) {
            // The requested path is put into the message because the wrapped cause may only name
            // the resolved file.
            throw new ServiceException(String.format("Could not open file '%s'.", filePath), e);
        }
    }

    @Override
    public FileContents storeFile(final String filePath, final InputStream in) throws ServiceException {
        AssertUtilities.assertNotNull(filePath, "file path");
        AssertUtilities.assertNotNull(in, "input stream");
        try {
            FileContents fileContents = AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
                @Override
                public FileContents run() throws Exception {
                    FileOutputStream out = null;
                    try {
                        // FileOutputStream creates the file, or truncates an existing one, before
                        // any byte is copied.
                        out = new FileOutputStream(filePath);
                        byte[] data = new byte[10240];
                        int numRead = 0;
                        // Copies in 10240-byte chunks until read returns -1. A 25000-byte stream
                        // takes three reads, of 10240, 10240 and 4520 bytes. The input stream is
                        // left open, so the caller still owns it.
                        while ((numRead = in.read(data)) > 0) {
                            out.write(data, 0, numRead);
                        }
                        // The returned FileContents has no stream, only the absolute path, name
                        // and length measured after writing.
                        File file = new File(filePath);
                        return new FileContents(file.getAbsolutePath(), null, file.length(), file.getName());
                    }
                    finally {
                        // Runs in finally so the output file is released even when a read or write
                        // throws partway through.
                        IOUtilities.closeQuietly(out);
                    }
                }
            });
            return fileContents;
        }
        catch (Exception e) {
            throw new ServiceException(String.format("Could not store file '%s'.", filePath), e);
        }
    }

    @Override
    public FileContents[] openFiles(FileChooserConfig fileChooserConfig, UIComponent parent) throws ServiceException {
        // Checked here too, so a null config fails before chooseFiles is called.
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");
        FileContents[] chosenFiles = chooseFiles(fileChooserConfig, parent);
        // An empty array becomes null, so callers test for null alone. A cancelled dialog already
        // yields null from chooseFiles.
        if (chosenFiles == null || chosenFiles.length == 0) {
            return null;
        }
        return chosenFiles;
    }

    @Override
    public FileContents storeFile(FileChooserConfig fileChooserConfig, UIComponent parent, InputStream in) throws ServiceException {
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");
        AssertUtilities.assertNotNull(in, "input stream");
        FileContents[] chosenFiles = chooseFiles(fileChooserConfig, parent);
        // Only the first chosen file is written, even when multi-selection returned several. A
        // cancelled dialog returns null and leaves the stream unread.
        return chosenFiles == null ? null : storeFile(chosenFiles[0].getFilePath(), in);
    }

    private FileContents getFileContent(final String filePath) throws ServiceException {
        try {
            FileContents fileContents = AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
                @Override
                public FileContents run() throws Exception {
                    File file = new File(filePath);
                    // Directories and missing paths get a null stream instead of throwing. For a
                    // missing path the length is 0, because File.length returns 0 when the file
                    // does not exist.
                    InputStream in = (file.isDirectory() || !file.exists()) ? null : new FileInputStream(filePath);
                    return new FileContents(file.getAbsolutePath(), in, file.length(), file.getName());
                }
            });
            return fileContents;
        }
        catch (Exception e) {
            // openFile and chooseFiles call this method, so they receive this ServiceException as
            // the cause of their own ServiceException.
            throw new ServiceException(String.format("Could not open file '%s'", filePath), e);
        }
    }

}
