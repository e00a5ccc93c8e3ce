/*
 * Runs file dialogs, file reads and file writes inside AccessController.doPrivileged and wraps
 * every failure in a ServiceException. chooseFiles builds a JFileChooser from a FileChooserConfig
 * through createFileChooser, shows it, and turns each selected file into a FileContents through
 * getFileContent. storeFile can first run confirmOverwrite, which may reopen chooseFiles to pick
 * another target. It then copies the input stream into the file and returns a FileContents without
 * a stream. The class holds no state of its own, so each call stands alone. Subclasses can change
 * the chooser, the filters, the input streams and the overwrite dialog texts through the protected
 * factory methods.
 */
package com.solvozo.base.trusted;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.StringUtilities;
import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.FileChooserConfig;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * The utility functions of {@link AllPermissionsFileService} are executed as privileged action. It
 * is intended to be used only if all permissions are granted.
 */
public class AllPermissionsFileService implements IFileService {

    /**
     * Copies only the set values of the config onto a new chooser, so null strings and a '\0'
     * mnemonic keep the JFileChooser defaults. The filters are added in the order of
     * getFileFilterConfigs(), and that array must not be null.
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
        if( fileChooserConfig.getDialogTitle() != null){
            fileChooser.setDialogTitle(fileChooserConfig.getDialogTitle());
        }
        if( fileChooserConfig.getApproveButtonToolTipText() != null){
            fileChooser.setApproveButtonToolTipText(fileChooserConfig.getApproveButtonToolTipText());
        }
        if( fileChooserConfig.getApproveButtonMnemonic()  != '\0'){
          fileChooser.setApproveButtonMnemonic(fileChooserConfig.getApproveButtonMnemonic());
        }
        fileChooser.setFileHidingEnabled(fileChooserConfig.isFileHidingEnabled());
        fileChooser.setFileSelectionMode(fileChooserConfig.getFileSelectionMode());
        fileChooser.setDialogType(fileChooserConfig.getDialogType());
        fileChooser.setAcceptAllFileFilterUsed(fileChooserConfig.isAcceptAllFileFilterUsed());
        fileChooser.setMultiSelectionEnabled(fileChooserConfig.isMultiSelectionEnabled());
        fileChooser.setControlButtonsAreShown(fileChooserConfig.getControlButtonsAreShown());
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
     * Overridable factory for the filters that createFileChooser adds. Each FileFilterConfig
     * yields one filter.
     */
    protected FileFilter createFileFilter(String[] allowedExtensions, String description) {
        return new ExtensionFileFilter(allowedExtensions, description);
    }

    /**
     * Returns null when the dialog is cancelled, closed or fails, or when nothing is selected.
     * Otherwise it returns one FileContents per selected file, each with an open input stream or
     * null for a directory or a missing file. Any exception, including a ServiceException from
     * getFileContent, is wrapped again as "Could not choose file.".
     */
    @Override
    public FileContents[] chooseFiles(final FileChooserConfig fileChooserConfig, final UIComponent parent)
            throws ServiceException {
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");

        try {
            FileContents[] chosenFiles = AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents[]>() {
                @Override
                public FileContents[] run() throws Exception {
                    JFileChooser fileChooser = createFileChooser(fileChooserConfig);
                    Component basicParent = null;
                    if( parent != null) {
                        basicParent = parent.getBasicComponent();
                    }
                    // The approve button text comes from the config, so the same dialog serves
                    // both opening and saving.
                    int fileChooserResult = fileChooser.showDialog(basicParent, fileChooserConfig.getApproveButtonText());
                    switch (fileChooserResult) {
                    case JFileChooser.APPROVE_OPTION:
                        File[] files;
                        // With multi-selection the chooser's array is used as it is. Otherwise the
                        // single file is wrapped in a one-element array, so the loop below handles
                        // both cases.
                        if (fileChooser.isMultiSelectionEnabled())
                            files = fileChooser.getSelectedFiles();
                        else {
                            File selectedFile = fileChooser.getSelectedFile();
                            files = selectedFile == null ? null : new File[] { selectedFile };
                        }
                        if (files == null) {
                            return null;
                        }
                        int len = files.length;
                        FileContents result[] = new FileContents[len];
                        for (int i = 0; i < len; i++) {
                            result[i] = getFileContent(files[i].getAbsolutePath());
                        }
                        return result;
                    default:
                        return null;
                    }
                }
            });
            return chosenFiles;
        } catch (Exception ex) {
            throw new ServiceException("Could not choose file.", ex);
        }
    }

    /**
     * A ServiceException from getFileContent is wrapped in a second ServiceException that names
     * the path.
     */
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
        } catch (Exception ex) {
            throw new ServiceException(String.format("Could not open file '%s'.", filePath), ex);
        }
    }

    /**
     * Turns both a null result and an empty array from chooseFiles into null, so callers only need
     * to check for null.
     */
    @Override
    public FileContents[] openFiles(FileChooserConfig fileChooserConfig, UIComponent parent) throws ServiceException {
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");

        FileContents[] chosenFiles = chooseFiles(fileChooserConfig, parent);
        if (chosenFiles == null || chosenFiles.length == 0) {
            return null;
        }
        return chosenFiles;
    }

    /**
     * Returns the path to write to, or null to skip writing. The dialog is shown only if the file
     * already exists. With three options, showOptionDialog returns the button index. Index 0
     * ("Overwrite") equals OK_OPTION, index 1 ("Cancel") equals NO_OPTION, and index 2 ("Choose
     * New File") equals CANCEL_OPTION.
     */
    private String confirmOverwrite(String filePath, boolean allowChoosingNewFileInOverwritePrompt,
            FileChooserConfig fileChooserConfig) throws ServiceException {
        String newFilePath = filePath;
        if (new File(newFilePath).exists()) {
            int choice = showOverwriteConfirmationDialog(newFilePath, allowChoosingNewFileInOverwritePrompt);
            if (choice == JOptionPane.OK_OPTION) {
                newFilePath = filePath;
            } else if (JOptionPane.NO_OPTION == choice || JOptionPane.CLOSED_OPTION == choice) {
                newFilePath = null;
            } else if (JOptionPane.CANCEL_OPTION == choice) {
                // Passing a null config here still opens a chooser, built from a default
                // FileChooserConfig.
                FileChooserConfig newFileChooserConfig = (fileChooserConfig == null) ? new FileChooserConfig() : fileChooserConfig;
                FileContents choosenFiles[] = chooseFiles(newFileChooserConfig, null);
                // no new file chosen: nothing is stored
                newFilePath = (choosenFiles == null) ? null : confirmOverwrite(choosenFiles[0].getFilePath(),
                        allowChoosingNewFileInOverwritePrompt, newFileChooserConfig);
            }
        }
        return newFilePath;
    }

    /**
     * Both variants make the last button the default, so pressing Enter picks "Choose New File" or
     * "Cancel" and never overwrites. No parent is passed, so the dialog is not tied to the
     * caller's window.
     */
    private int showOverwriteConfirmationDialog(String filePath, boolean allowChoosingNewFileInOverwritePrompt) {
        ConfirmOverwriteDialogOptions dialogOptions = createConfirmOverwriteDialogOptions(filePath);
        if (allowChoosingNewFileInOverwritePrompt) {
            return JOptionPane.showOptionDialog(null, dialogOptions.getMessage(), dialogOptions.getTitle(),
                    JOptionPane.YES_NO_CANCEL_OPTION, dialogOptions.getMessageType(), dialogOptions.getIcon(),
                    new Object[] { dialogOptions.getFirstButtonLabel(), dialogOptions.getSecondButtonLabel(),
                    dialogOptions.getThirdButtonLabel() }, dialogOptions.getThirdButtonLabel());
        } else {
            return JOptionPane.showOptionDialog(null, dialogOptions.getMessage(), dialogOptions.getTitle(),
                    JOptionPane.YES_NO_OPTION, dialogOptions.getMessageType(), dialogOptions.getIcon(), new Object[] {
                    dialogOptions.getFirstButtonLabel(), dialogOptions.getSecondButtonLabel() },
                    dialogOptions.getSecondButtonLabel());
        }
    }

    /**
     * Overridable factory for the dialog texts, icon and message type, for example to translate
     * the default English labels.
     */
    protected ConfirmOverwriteDialogOptions createConfirmOverwriteDialogOptions(String filePath) {
        return new ConfirmOverwriteDialogOptions(filePath);
    }

    /**
     * Copies in 10 KiB chunks until read() returns zero or less. It returns the output stream
     * still open, and storeFile closes it in its finally block. The input stream is neither closed
     * nor reset here.
     */
    private FileOutputStream writeFile(String filePath, InputStream in) throws FileNotFoundException, IOException {
        FileOutputStream out = new FileOutputStream(filePath);
        byte[] data = new byte[10 * 1024];
        int numRead = 0;
        while ((numRead = in.read(data)) > 0) {
            out.write(data, 0, numRead);
        }
        return out;
    }

    /**
     * If confirmBeforeOverwrite is false, any existing file is replaced without asking. A blank or
     * null target from the overwrite prompt returns null and writes nothing.
     */
    @Override
    public FileContents storeFile(final String filePath, final boolean confirmBeforeOverwrite,
            final boolean allowChoosingNewFileInOverwritePrompt, final FileChooserConfig fileChooserConfig, final InputStream in)
            throws ServiceException {
        AssertUtilities.assertNotNull(filePath, "file path");
        AssertUtilities.assertNotNull(in, "input stream");

        try {
            FileContents fileContents = AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
                @Override
                public FileContents run() throws Exception {
                    FileOutputStream out = null;
                    try {
                        String newFilePath = filePath;

                        if (confirmBeforeOverwrite) {
                            newFilePath = confirmOverwrite(filePath, allowChoosingNewFileInOverwritePrompt,
                                    fileChooserConfig);
                        }
                        if (StringUtilities.isBlank(newFilePath)) {
                            return null;
                        }
                        out = writeFile(newFilePath, in);
                        File file = new File(newFilePath);
                        // The result holds no stream, only the absolute path, the name and the
                        // length of the file just written.
                        return new FileContents(file.getAbsolutePath(), null, file.length(), file.getName());
                    } finally {
                        // Runs on every path, including the early null return, where out is still
                        // null.
                        IOUtilities.closeQuietly(out);
                    }
                }
            });
            return fileContents;
        } catch (Exception ex) {
            throw new ServiceException(String.format("Could not store file '%s'.", filePath), ex);
        }
    }

    /**
     * Only the first chosen file is used. The config is passed on, so "Choose New File" in the
     * overwrite prompt opens the same kind of chooser.
     */
    @Override
    public FileContents storeFile(FileChooserConfig fileChooserConfig, UIComponent parent, boolean confirmBeforeOverwrite,
            boolean allowChoosingNewFileInOverwritePrompt, InputStream in) throws ServiceException {
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");
        AssertUtilities.assertNotNull(in, "input stream");

        FileContents[] chosenFiles = chooseFiles(fileChooserConfig, parent);
        return (chosenFiles == null) ? null : storeFile(chosenFiles[0].getFilePath(), confirmBeforeOverwrite,
                allowChoosingNewFileInOverwritePrompt, fileChooserConfig, in);
    }

    /**
     * Used both inside other privileged blocks and on its own. For a missing path the stream is
     * null and file.length() gives 0, so no exception is raised for a file that does not exist.
     */
    protected FileContents getFileContent(final String filePath) throws ServiceException {
        AssertUtilities.assertNotNull(filePath, "file path");

        try {
            FileContents fileContents = AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
                @Override
                public FileContents run() throws Exception {
                    File file = new File(filePath);
                    return new FileContents(file.getAbsolutePath(), createInputStream(file), file.length(),
                            file.getName());
                }
            });
            return fileContents;
        } catch (Exception ex) {
            throw new ServiceException(String.format("Could not open file '%s'", filePath), ex);
        }
    }

    /**
     * Returns null instead of throwing for directories and missing files. An unreadable existing
     * file still makes FileInputStream throw.
     */
    protected InputStream createInputStream(File file) throws IOException {
        return (file.isDirectory() || !file.exists()) ? null : new FileInputStream(file);
    }

    /**
     * A file filter based on allowed extension names and a description.
     */
    public static class ExtensionFileFilter extends FileFilter {

        private final String[] fAllowedExtensions;
        private final String   fDescription;

        /**
         * The array is stored as given, without a copy, and must not be null, because accept loops
         * over it.
         */
        public ExtensionFileFilter(String[] allowedExtensions, String description) {
            fAllowedExtensions = allowedExtensions;
            fDescription = description;
        }

        /**
         * Directories always pass, so the user can still move between folders. A file passes if
         * its name ends with a dot plus an allowed extension, and the match is case-sensitive. For
         * example, {"txt"} accepts "notes.txt" but not "NOTES.TXT" or a file named just "txt".
         * With an empty array only directories pass.
         */
        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            for (int i = 0; i < fAllowedExtensions.length; i++) {
                String extension = "." + fAllowedExtensions[i];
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
     * Texts and settings for the overwrite dialog in showOverwriteConfirmationDialog. The first
     * label maps to overwriting, the second to skipping the write, and the third to choosing
     * another file. The third is shown only when choosing a new file is allowed.
     */
    public static class ConfirmOverwriteDialogOptions {
        private String         fFirstButtonLabel;
        private String         fSecondButtonLabel;
        private String         fThirdButtonLabel;
        private String         fTitle;
        private String         fMessage;
        private int            fMessageType;
        private Icon           fIcon;
        private final String   fFilePath;

        public ConfirmOverwriteDialogOptions(String filePath) {
            fFilePath = filePath;
            setFirstButtonLabel("Overwrite");
            setSecondButtonLabel("Cancel");
            setThirdButtonLabel("Choose New File");
            setTitle("File Overwrite");
            // The message is built once from the path, so a later setMessage replaces it
            // completely. getFilePath still returns the original path for use in a custom message.
            setMessage("Proceed overwriting file : " + filePath);
            setMessageType(JOptionPane.QUESTION_MESSAGE);
            // A null icon lets JOptionPane show the standard icon for the message type.
            setIcon(null);
        }

        public void setFirstButtonLabel(String firstButtonLabel) {
            fFirstButtonLabel = firstButtonLabel;
        }

        public void setSecondButtonLabel(String secondButtonLabel) {
            fSecondButtonLabel = secondButtonLabel;
        }

        public void setThirdButtonLabel(String thirdButtonLabel) {
            fThirdButtonLabel = thirdButtonLabel;
        }

        public void setTitle(String title) {
            fTitle = title;
        }

        public void setMessage(String message) {
            fMessage = message;
        }

        public void setMessageType(int messageType) {
            fMessageType = messageType;
        }

        public void setIcon(Icon icon) {
            fIcon = icon;
        }

        public String getFirstButtonLabel() {
            return fFirstButtonLabel;
        }

        public String getSecondButtonLabel() {
            return fSecondButtonLabel;
        }

        public String getThirdButtonLabel() {
            return fThirdButtonLabel;
        }

        public String getTitle() {
            return fTitle;
        }

        public String getMessage() {
            return fMessage;
        }

        public int getMessageType() {
            return fMessageType;
        }

        public Icon getIcon() {
            return fIcon;
        }

        public String getFilePath() {
            return fFilePath;
        }
    }
}
