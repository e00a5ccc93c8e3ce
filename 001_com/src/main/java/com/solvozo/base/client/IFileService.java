/*
 * Declares the client's file operations, each returning FileContents that carry a stream with its
 * path, length and name, and reporting failure as ServiceException. The multi-file methods return
 * arrays. The two storeFile overloads differ in taking either a chooser configuration with a
 * callback component or a file name.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;

import java.io.InputStream;

public interface IFileService {

    FileContents openFile(String filePath) throws ServiceException;

    FileContents[] openFiles(FileChooserConfig fileChooserConfig, UIComponent fileMonitor) throws ServiceException;

    FileContents[] chooseFiles(FileChooserConfig fileChooserConfig, UIComponent fileMonitor) throws ServiceException;

    FileContents storeFile(FileChooserConfig fileChooserConfig, UIComponent callback, boolean allowOverwrite, boolean openDialog, InputStream inputStream)
            throws ServiceException;

    FileContents storeFile(String fileName, boolean allowOverwrite, boolean openDialog, FileChooserConfig fileChooserConfig, InputStream inputStream)
            throws ServiceException;

}
