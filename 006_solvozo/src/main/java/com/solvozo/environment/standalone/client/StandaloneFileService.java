/*
 * Implements IFileService by forwarding every call, with its arguments unchanged, to one
 * AllPermissionsFileService. Return values and ServiceExceptions come back from that delegate
 * without change.
 */
package com.solvozo.environment.standalone.client;

import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.trusted.AllPermissionsFileService;

import java.io.InputStream;

public class StandaloneFileService implements IFileService {

    /**
     * Each StandaloneFileService creates its own delegate when it is constructed, and every method
     * below uses it.
     */
    private AllPermissionsFileService fAllPermissionsFileService = new AllPermissionsFileService();

    @Override
    public FileContents[] chooseFiles(FileChooserConfig fileChooserConfig, UIComponent parent) throws ServiceException {
        return fAllPermissionsFileService.chooseFiles(fileChooserConfig, parent);
    }

    @Override
    public FileContents openFile(String path) throws ServiceException {
        return fAllPermissionsFileService.openFile(path);
    }

    @Override
    public FileContents storeFile(String path, InputStream contentStream) throws ServiceException {
        return fAllPermissionsFileService.storeFile(path, contentStream);
    }

    @Override
    public FileContents[] openFiles(FileChooserConfig fileChooserConfig, UIComponent parent) throws ServiceException {
        return fAllPermissionsFileService.openFiles(fileChooserConfig, parent);
    }

    /**
     * This overload takes a chooser config and a parent component in place of a path, and is
     * forwarded as it stands.
     */
    @Override
    public FileContents storeFile(FileChooserConfig fileChooserConfig, UIComponent parent, InputStream contentStream) throws ServiceException {
        return fAllPermissionsFileService.storeFile(fileChooserConfig, parent, contentStream);
    }
}
