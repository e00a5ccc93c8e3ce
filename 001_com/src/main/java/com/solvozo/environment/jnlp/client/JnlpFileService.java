/*
 * Serves the client's file operations through the JNLP services: each open or store shows a
 * FileOpenService or FileSaveService dialog, and the chooser configuration only supplies the
 * dialog's path hint and extension list. Results are wrapped into the base FileContents, and
 * IOExceptions become ServiceExceptions. A cancelled dialog gives null for a single file and an
 * empty array for several.
 */
package com.solvozo.environment.jnlp.client;

import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.FileChooserConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.jnlp.FileOpenService;
import javax.jnlp.FileSaveService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * Reads and writes client files through the JNLP FileOpenService and FileSaveService, which let the user pick
 * the file in their own dialogs (the chooser configuration gives the path hint and the extensions).
 */
public class JnlpFileService implements IFileService {

    /**
     * Choosing and opening are the same here, because the JNLP dialogs return the file contents
     * along with the choice.
     */
    @Override
    public FileContents[] chooseFiles(FileChooserConfig config, UIComponent parent) throws ServiceException {
        return openFiles(config, parent);
    }

    @Override
    public FileContents openFile(String filePath) throws ServiceException {
        // The given path is only a hint for the dialog, so the user may pick another file or
        // cancel, which gives null.
        return open(filePath, null);
    }

    @Override
    public FileContents[] openFiles(FileChooserConfig config, UIComponent parent) throws ServiceException {
        try {
            // A single-selection result is wrapped in a one-element array, which holds null if the
            // user cancels, so both cases go through the loop below.
            javax.jnlp.FileContents[] chosen = config.isMultiSelectionEnabled()
                    ? openService().openMultiFileDialog(pathHint(config), extensions(config))
                    : new javax.jnlp.FileContents[] { openService().openFileDialog(pathHint(config), extensions(config)) };
            List<FileContents> result = new ArrayList<FileContents>();
            // A null array and null entries are skipped, so a cancelled dialog yields an empty
            // array rather than null.
            for (int i = 0; chosen != null && i < chosen.length; i++) {
                if (chosen[i] != null) {
                    result.add(toFileContents(chosen[i]));
                }
            }
            return result.toArray(new FileContents[result.size()]);
        } catch (IOException e) {
            throw new ServiceException("Could not choose file.", e);
        }
    }

    @Override
    public FileContents storeFile(String filePath, InputStream inputStream) throws ServiceException {
        return store(filePath, null, inputStream);
    }

    @Override
    public FileContents storeFile(FileChooserConfig config, UIComponent parent, InputStream inputStream) throws ServiceException {
        return store(pathHint(config), extensions(config), inputStream);
    }

    private static FileContents open(String pathHint, String[] extensions) throws ServiceException {
        try {
            javax.jnlp.FileContents contents = openService().openFileDialog(pathHint, extensions);
            return contents == null ? null : toFileContents(contents);
        } catch (IOException e) {
            throw new ServiceException(String.format("Could not open file '%s'.", pathHint), e);
        }
    }

    private static FileContents store(String pathHint, String[] extensions, InputStream inputStream) throws ServiceException {
        try {
            javax.jnlp.FileContents contents = saveService().saveFileDialog(pathHint, extensions, inputStream, null);
            // The stored file is reported by name only, with no stream or length, unlike the
            // result of toFileContents.
            return contents == null ? null : new FileContents(contents.getName());
        } catch (IOException e) {
            throw new ServiceException(String.format("Could not store file '%s'.", pathHint), e);
        }
    }

    private static FileContents toFileContents(javax.jnlp.FileContents contents) throws IOException {
        // The JNLP name is passed as both the first and the fourth constructor argument, next to
        // the stream and length read from the JNLP contents.
        return new FileContents(contents.getName(), contents.getInputStream(), contents.getLength(), contents.getName());
    }

    private static FileOpenService openService() throws ServiceException {
        try {
            // The service is looked up again on every call, and an unavailable service turns into
            // a ServiceException.
            return (FileOpenService) ServiceManager.lookup("javax.jnlp.FileOpenService");
        } catch (UnavailableServiceException e) {
            throw new ServiceException("JNLP FileOpenService not available", e);
        }
    }

    private static FileSaveService saveService() throws ServiceException {
        try {
            return (FileSaveService) ServiceManager.lookup("javax.jnlp.FileSaveService");
        } catch (UnavailableServiceException e) {
            throw new ServiceException("JNLP FileSaveService not available", e);
        }
    }

    private static String pathHint(FileChooserConfig config) {
        // A selected file wins over the current directory, e.g. selected file a.txt and directory
        // /tmp give a.txt; if neither is set, the hint is null.
        return config.getSelectedFile() != null ? config.getSelectedFile() : config.getCurrentDirectory();
    }

    private static String[] extensions(FileChooserConfig config) {
        List<String> extensions = new ArrayList<String>();
        FileChooserConfig.FileFilterConfig[] filters = config.getFileFilterConfigs();
        for (int i = 0; filters != null && i < filters.length; i++) {
            String[] allowed = filters[i].getAllowedExtensions();
            for (int j = 0; allowed != null && j < allowed.length; j++) {
                extensions.add(allowed[j]);
            }
        }
        // Extensions of all filters are merged into one list with duplicates kept, e.g. filters
        // {txt} and {txt, csv} give [txt, txt, csv]; an empty list becomes null.
        return extensions.isEmpty() ? null : extensions.toArray(new String[extensions.size()]);
    }
}
