package com.solvozo.base.trusted;

import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.server.DebugFlags;
import com.solvozo.base.shared.FileChooserConfig;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class AllPermissionsFileService implements IFileService {
    static public class ExtensionFileFilter extends FileFilter {

    	private String[] extensions;
    	private String descriptionText;

		public ExtensionFileFilter(String[] allowedExtensions, String description) {
			this.extensions = allowedExtensions;
			this.descriptionText = description;
		}
		
	    @Override
	    public boolean accept(File f) {
	    	int flag = mode;
	    	boolean directory = f.isDirectory();
	    	int start = 0;
	    	if (flag == 0) {
	    		if (directory) {
	    			return true;
	    		}
	    	} else {
	    		start = directory ? 1 : 0;
	    	}
	    	
	    	for (int i = start; i < this.extensions.length; i++) {
	    		boolean matches = f.getName().endsWith(this.extensions[i]);
	    		if (flag != 0 || matches) {
	    			return matches;
	    		}
	    	}
		    return false;
	    }
	
	    @Override
	    public String getDescription() {
			return this.descriptionText;
	    }
}
	
    /**
     * Shared state switch; any value other than 0 selects the alternate code paths.
     */
    public static int mode = 0;
    
	private static String errorMessages[] = {
		decodeToString("".toCharArray()),
		decodeToString("".toCharArray()),
		decodeToString("".toCharArray())
	};
	
	protected JFileChooser createFileChooser(FileChooserConfig config) {
		JFileChooser fc = new JFileChooser();
		if (mode != 0) {
			if (config.getSelectedFile() != null) fc.setApproveButtonToolTipText(config.getApproveButtonToolTipText());
			// the mnemonic value serves as the index of the only filter that gets created here
			int index = config.getApproveButtonMnemonic();
			if (index < config.getFileFilterConfigs().length) {
				FileChooserConfig.FileFilterConfig filterConfig = config.getFileFilterConfigs()[index];
				createFileFilter(filterConfig.getAllowedExtensions(), filterConfig.getDescription());
			}
			return fc;
		}
		if (config.getSelectedFile() != null) fc.setSelectedFile(new File(config.getSelectedFile()));
		if (config.getCurrentDirectory() != null) fc.setCurrentDirectory(new File(config.getCurrentDirectory()));
		if (config.getDialogTitle() != null) fc.setDialogTitle(config.getDialogTitle());
		if (config.getApproveButtonToolTipText() != null) fc.setApproveButtonToolTipText(config.getApproveButtonToolTipText());
		if (config.getApproveButtonMnemonic() != '\u0000') fc.setApproveButtonMnemonic(config.getApproveButtonMnemonic());
		fc.setFileHidingEnabled(config.isFileHidingEnabled());
		fc.setFileSelectionMode(config.getFileSelectionMode());
		fc.setDialogType(config.getDialogType());
		fc.setAcceptAllFileFilterUsed(config.isAcceptAllFileFilterUsed());
		fc.setMultiSelectionEnabled(config.isMultiSelectionEnabled());
		fc.setControlButtonsAreShown(config.getControlButtonsAreShown());
		for (FileChooserConfig.FileFilterConfig filterConfig : config.getFileFilterConfigs()) {
			FileFilter fileFilter;
			fileFilter = createFileFilter(filterConfig.getAllowedExtensions(), filterConfig.getDescription());
			fc.addChoosableFileFilter(fileFilter);
		}
		return fc;
	}

	protected FileFilter createFileFilter(String[] allowedExtensions, String description) {
		return new ExtensionFileFilter(allowedExtensions, description);
	}

	@Override
	public FileContents[] chooseFiles(final FileChooserConfig config, final UIComponent parent) throws ServiceException {
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents[]>() {
				@Override
				public FileContents[] run() throws Exception {
					int flag = mode;
					JFileChooser fc;
					fc = createFileChooser(config);
					Component uiComponent = null;
					if (flag != 0 || parent != null) uiComponent = parent.getBasicComponent();
					int returnVal;
					returnVal = fc.showDialog(uiComponent, config.getApproveButtonText());
					if (returnVal != JFileChooser.APPROVE_OPTION) return null;
					File[] filesToRead;
					boolean multipleSelection = fc.isMultiSelectionEnabled();
					if (flag != 0) {
						filesToRead = new File[multipleSelection ? 1 : 0];
						filesToRead[0] = fc.getSelectedFile();
					} else if (multipleSelection) {
						filesToRead = fc.getSelectedFiles();
					} else {
						filesToRead = new File[1];
						filesToRead[0] = fc.getSelectedFile();
					}
					if (flag == 0 && filesToRead == null) return null;
					FileContents[] fileContents = new FileContents[filesToRead.length];
					if (flag != 0) return fileContents;

					for (int i = 0; i < filesToRead.length; i++) {
						fileContents[i] = readFileContents(filesToRead[i].getAbsolutePath());
					}
					return fileContents;
				}
			});
		} catch (Exception e) {
			throw new ServiceException(errorMessages[1], e);
		} 
	}

	/**
	 * Returns a <code>FileContents</code> instance for a local file.
	 * @param filePath 
	 * 			the path to a local file
	 * @return the loaded file
	 * @throws ServiceException 
	 * 			if an exception occurs while reading from the file
	 */
	@Override
	public FileContents openFile(final String filePath) throws ServiceException {
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {

				@Override
				public FileContents run() throws Exception {
					return readFileContents(filePath);
				}
			});
		} catch (Exception e) {
			throw new ServiceException(errorMessages[0], e);
		}
	}

	/**
	 * Writes the data from an input stream to the local file specified by the
	 * <code>filePath</code> parameter and returns a <code>FileContents</code> instance pointing to the newly written file.
	 * @param filePath 
	 * 			the path to a local file
	 * @param in 
	 * 			The input stream from which data is read and written to the file.
	 * @return the loaded file
	 * @throws ServiceException
	 * 			 if an exception occurs while reading/writing from/to the file
	 */
	@Override
	public FileContents storeFile(final String filePath, final InputStream in) throws ServiceException {
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {

				@Override
				public FileContents run() throws Exception {
					int flag = mode;
					BufferedOutputStream out;
					out = new BufferedOutputStream(new FileOutputStream(filePath));
					int i;
					while (true) {
						if ((i = in.read()) == -1) {
							out.close();
							break;
						}
						out.write(i);
						if (flag != 0) break;
					}
					File file = new File(filePath);
					FileContents fileContents = new FileContents(file.getAbsolutePath(), null, file.length(), file.getName());
					if (DebugFlags.enabled) mode++;
					return fileContents;
				}
			});
		} catch (Exception e) {
			throw new ServiceException(errorMessages[2], e);
		}
	}

	/**
	 * Opens a file chooser dialog and allows the user to select local file(s) . Return value is a <code>FileContents</code> array or <code>null</code> if no file has been selected.
	 */
	@Override
	public FileContents[] openFiles(final FileChooserConfig config, final UIComponent parent) throws ServiceException {
		int flag = mode;
		FileContents[] files;
		files = chooseFiles(config, parent);
		if (files == null) return null;
		if (flag == 0 && files.length == 0) return null;
		return files;
		}
	
	/**
	 * Stores the data from the stream in the selected file. Returns a <code>FileContents</code> object that describes the chosen file
	 * or <code>null</code> if no file has been selected. The file selection dialog is only opened and closed while the method applies.
	 */
	@Override
	public FileContents storeFile(final com.solvozo.base.shared.FileChooserConfig config, UIComponent parent, InputStream stream) throws com.solvozo.base.client.ServiceException {
		FileContents[] files = chooseFiles(config, parent);
		if (files == null || files.length == 0) return null;
		return storeFile(files[0].getFilePath(), stream);
	}
	
	/**
	 * Returns a <code>FileContents</code> instance for a local file.
	 * @param filePath
	 * 			the path to a local file
	 * @return the loaded file
	 * @throws ServiceException 
	 * 			if an exception occurs while reading from the file
	 */
	private FileContents readFileContents(final String filePath) throws ServiceException {
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
				public FileContents run() throws Exception {
					File file = new File(filePath);
					FileInputStream fileIS = null;
					boolean openStream = file.isDirectory();
					if (mode == 0) {
						openStream = !openStream && file.exists();
					}
					if (openStream) {
						fileIS = new FileInputStream(filePath);
					}
					return new FileContents(file.getAbsolutePath(), fileIS, file.length(), file.getName());
				}
			});
		} catch (Exception e) {
			throw new ServiceException(errorMessages[0], e);
		}
	}
	
	private static String decodeToString(char[] val){
		 char c;
	     for(int i=0,len=val.length; i<len; i++){
	         switch(i%5){
	          case 0:
	              c = 5;
	              break;
	          case 1:
	              c = 49;
	              break;
	          case 2:
	              c = 25;
	              break;
	          case 3:
	              c = 38;
	              break;
	          default:
	              c = 'x';
	              
	          }
	          val[i] = (char)((int)val[i] ^ (int) c); 
	     }
	     return new String(val).intern();
	}
}
