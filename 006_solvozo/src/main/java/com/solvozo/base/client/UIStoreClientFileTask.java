/*
 * Writes a byte array to a file on the client through the file service and reports the outcome.
 * The path variant and the chooser variant differ only in how the target is chosen. Both wrap the
 * bytes in a buffered stream, map a ServiceException to SERVICE_FAILED with its text, and pass the
 * returned contents to sendStoredFile.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.IFileServiceConstants;
import com.valnevo.common.ThrowableUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

public class UIStoreClientFileTask
extends UIClientFileTask {
    public void storeClientFileByPath(String filePath, byte[] data) {
        // Without an installed file service, the method returns before touching the data.
        if (!this.checkFileServiceInstalled()) {
            return;
        }
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(data));
            FileContents fileContents = this.getFileService().storeFile(filePath, bufferedInputStream);
            this.sendStoredFile(fileContents);
        }
        catch (ServiceException e) {
            this.sendFailed(IFileServiceConstants.SERVICE_FAILED, ThrowableUtilities.toString(e));
        }
    }

    public void storeClientFileByChooser(FileChooserConfig fileChooserConfig, UIComponent parent, byte[] data) {
        if (!this.checkFileServiceInstalled()) {
            return;
        }
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(data));
            FileContents fileContents = this.getFileService().storeFile(fileChooserConfig, parent, bufferedInputStream);
            this.sendStoredFile(fileContents);
        }
        catch (ServiceException e) {
            this.sendFailed(IFileServiceConstants.SERVICE_FAILED, ThrowableUtilities.toString(e));
        }
    }

    private void sendStoredFile(FileContents fileContents) {
        // A null result is treated as a cancel and sent as SERVICE_CANCELLED with no message.
        if (fileContents == null) {
            this.sendFailed(IFileServiceConstants.SERVICE_CANCELLED, null);
            return;
        }
        // On success, only the stored file's path is sent back.
        this.sendSuccessful(new Object[] { fileContents.getFilePath() });
    }
}
