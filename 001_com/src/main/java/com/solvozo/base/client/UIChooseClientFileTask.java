/*
 * Lets the user pick client files and reports the result back through the file task channel. A
 * missing file service ends the call early with a failure. A null result from the chooser is
 * reported as exit code 1, and a null entry in the result as code 2. Otherwise the paths and names
 * go back as two arrays in one success call.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;

public class UIChooseClientFileTask extends UIClientFileTask {

    private final IFileService fileService;

    public UIChooseClientFileTask() {
        super();
        fileService = ClientEnvironmentAdapter.getFileService();
    }

    public void chooseClientFile(FileChooserConfig config, UIComponent uiParent) {
        if (!checkFileServiceInstalled()) {
            return;
        }
        try {
            FileContents[] files = fileService.chooseFiles(config, uiParent);
            // A null array is sent as exit code 1 with no message, apart from code 2 used for
            // errors.
            if (files == null) {
                sendFailed(1, null);
                return;
            }
            String[] filePaths = new String[files.length];
            String[] fileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                // A single null entry fails the whole choice; nothing already copied is sent.
                if (files[i] == null) {
                    sendFailed(2, FILE_TRANSFER_FAILURE_MSG);
                    return;
                }
                filePaths[i] = files[i].getFilePath();
                fileNames[i] = files[i].getFileName();
            }
            // Both arrays share indexes, so filePaths[i] and fileNames[i] describe the same file.
            sendSuccessful(new Object[] { filePaths, fileNames });
        } catch (ServiceException e) {
            sendFailed(e);
        }
    }

    private static final String FILE_TRANSFER_FAILURE_MSG = "";
}
