/*
 * Implements the client file service by forwarding each call unchanged to one
 * AllPermissionsFileService. Choosing, opening and storing files therefore behave as that service
 * does, and its ServiceExceptions reach the caller as they are.
 */
package com.solvozo.container.local.server;

import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.trusted.AllPermissionsFileService;

import java.io.InputStream;

public class LocalFileService implements IFileService {
    private AllPermissionsFileService fileService;

    /**
     * One delegate per instance, created eagerly and never replaced.
     */
    public LocalFileService() {
        fileService = new AllPermissionsFileService();
    }

    public FileContents[] chooseFiles(FileChooserConfig config, UIComponent parent) throws ServiceException {
        return fileService.chooseFiles(config, parent);
    }

    public FileContents openFile(String name) throws ServiceException {
        return fileService.openFile(name);
    }

    /**
     * Stores under a given name; the other storeFile overload lets a chooser built from config and
     * a parent component pick the target.
     */
    public FileContents storeFile(String name, InputStream in) throws ServiceException {
        return fileService.storeFile(name, in);
    }

    public FileContents[] openFiles(FileChooserConfig config, UIComponent component) throws ServiceException {
        return fileService.openFiles(config, component);
    }

    public FileContents storeFile(FileChooserConfig config, UIComponent component, InputStream in) throws ServiceException {
        return fileService.storeFile(config, component, in);
    }
}
