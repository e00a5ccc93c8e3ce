/*
 * Stores a byte array on the client through the file service, either at a given path or at a place
 * picked with a file chooser, and reports the outcome. A null result is reported as failure code
 * 1, a ServiceException as failure code 2 with the exception text, and success sends the stored
 * file's path and name. When checkFileServiceInstalled returns false, no file is stored and
 * nothing further is sent from here.
 */
package com.solvozo.base.client;

import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.shared.FileChooserConfig;

import java.io.ByteArrayInputStream;

public class UIStoreClientFileTask extends UIClientFileTask {

	public void storeClientFileByPath(String filePath, boolean createParent, boolean overwrite, byte[] fileData) {
		if (this.checkFileServiceInstalled()) {
			FileContents contents = null;
			try {
				// The null argument is passed in the fourth slot of the path overload; the data is
				// streamed from memory.
				contents = this.getFileService().storeFile(filePath, createParent, overwrite, null, new ByteArrayInputStream(fileData));
				this.handleFileContents(contents);
			} catch (ServiceException e) {
				this.sendFailed(2, ThrowableUtilities.toString(e));
			}
		}
	}

	public void storeClientFileByChooser(FileChooserConfig fileChooserConfig, UIComponent parent, boolean createParent, boolean overwrite, byte[] fileData) {
		if (this.checkFileServiceInstalled()) {
			FileContents contents = null;
			try {
				contents = this.getFileService().storeFile(fileChooserConfig, parent, createParent, overwrite, new ByteArrayInputStream(fileData));
				this.handleFileContents(contents);
			} catch (ServiceException e) {
				this.sendFailed(2, ThrowableUtilities.toString(e));
			}
		}
	}

	private void handleFileContents(FileContents contents) {
		// A null result from either overload counts as failure without an exception message.
		if (contents == null) {
			this.sendFailed(1, null);
		} else {
			this.sendSuccessful(new Object[] { contents.getFilePath(), contents.getFileName() });
		}
	}

}
