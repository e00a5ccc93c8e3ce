/*
 * Asks the client file service to let the user pick files and reports the result through the
 * UIClientFileTask send methods. On success it sends paths and names as two parallel arrays;
 * otherwise it sends a failure with a reason code. When the service check fails it returns at
 * once, because checkFileServiceInstalled has already sent the failure.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;

public class UIChooseClientFileTask extends UIClientFileTask {
    /**
     * Single constant built by the static block and sent as the message when a chosen entry is
     * null.
     */
    private static String strings;

    // XOR-decoded string constant
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 100; break;
                case 1: key = 77; break;
                case 2: key = 57; break;
                case 3: key = 76; break;
                default: key = 83; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
    }
    /**
     * Read once when the task is created, while checkFileServiceInstalled looks the service up
     * again through getFileService.
     */
    private IFileService fileService = ClientEnvironmentAdapter.getFileService();

    public void chooseClientFile(FileChooserConfig fileChooserConfig, final UIComponent uiComponent) {
        if (!checkFileServiceInstalled()) {
            return;
        }
        try {
            final FileContents[] fileContents = fileService.chooseFiles(fileChooserConfig, uiComponent);
            // A null result is reported as reason 1 with no message, apart from the reason 2 used
            // for errors.
            if (fileContents == null) {
                sendFailed(1, null);
                return;
            }

            // Paths and names stay index-aligned; one null entry ends the call with reason 2, so
            // no partial list is sent, and an empty selection sends two empty arrays.
            String[] filePaths = new String[fileContents.length];
            String[] fileNames = new String[fileContents.length];
            for (int i = 0; i < fileContents.length; i++) {
                if (fileContents[i] == null) {
                    sendFailed(2, strings);
                    return;
                }
                filePaths[i] = fileContents[i].getFilePath();
                fileNames[i] = fileContents[i].getFileName();
            }
            sendSuccessful(new Object[] { filePaths, fileNames });
        }
        catch (ServiceException e) {
            sendFailed(e);
        }
    }
}
