package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;

import java.io.InputStream;

/**
 * Null results are part of the contract. chooseFile returns null when no file is chosen. The
 * chooser-based openFile returns null when the chosen uri is null. The chooser-based storeFile
 * returns null when no stream is given or no file is selected. The path-based storeFile returns
 * contents carrying the saved path. Failures surface as ServiceException.
 */
public interface IFileService {

	/**
	 * Open a file chooser where the user can choose a file.
	 *
	 * @param config
	 *            configuration
	 * @param parent
	 *            the main window
	 * @return uri of the file the user chose or null if none was chosen
	 * @throws ServiceException 
	 */
	public FileContents[] chooseFiles(FileChooserConfig  config, UIComponent parent) throws ServiceException;

	/**
	 * Opens the file with the given uri and returns an input stream to read from.
	 *
	 * @param filePath
	 *            absolute file path
	 * @return FileContents with the given uri and an input stream to read from
	 * @throws ServiceException
	 */
	public FileContents openFile(String filePath) throws ServiceException;

	/**
	 * Store a file with a known file path on disk.
	 *
	 * @param filePath
	 *            absolute file path
	 * @param inputStream
	 *            the content to store
	 * @return file contents with saved file path
     * @throws ServiceException
	 */
	public FileContents storeFile(String filePath, InputStream inputStream) throws ServiceException;

	/**
	 * Open a file chooser where the user can choose a file.
	 * Opens the file with the uri the user chose and returns an input stream to read from.
	 *
	 * @param config FileChooserConfig
	 * @param parent Parent Component
	 * @return FileContents with the given uri and an input stream to read from or null if uri was null
     * @throws ServiceException
	 */
	public FileContents[] openFiles(FileChooserConfig config, UIComponent parent) throws ServiceException;

	/**
	 * Select file from file chooser dialog and store the given content to this file.
     *
	 * @param config
	 *            FileChooserConfig
	 * @param parent
	 *            Parent Component
	 * @param inputStream
	 *            the content to store
	 * @return FileContents with the uri and given content or null if no stream was provided or no file was selected
     * @throws ServiceException
	 */
	public FileContents storeFile(FileChooserConfig config, UIComponent parent, InputStream inputStream) throws ServiceException;

}
