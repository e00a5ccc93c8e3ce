/*
 * Asks the client file service to let the user pick files, then reports the outcome through the
 * send methods of UIClientFileTask. A null result is reported as cancelled, a null entry as a
 * failure with status 2, and otherwise success carries two parallel arrays of paths and names. A
 * ServiceException becomes a failure report.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.internal.IFileServiceConstants;

public class UIChooseClientFileTask extends UIClientFileTask {

    /**
     * Read once at construction; checkFileServiceInstalled looks the service up again through
     * getFileService.
     */
    private final IFileService fileService;
    private static final String lookupString = decode("");

    // Strings are stored XOR-encoded and decoded when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public UIChooseClientFileTask() {
        fileService = ClientEnvironmentAdapter.getFileService();
    }

    public void chooseClientFile(FileChooserConfig config, UIComponent ancestorComponent) {
        boolean flag = UIProxy.flowFlag;
        // A missing service has already been reported as failed by checkFileServiceInstalled, so
        // nothing more is sent.
        if (!flag && !checkFileServiceInstalled()) {
            return;
        }
        try {
            FileContents[] fc = fileService.chooseFiles(config, ancestorComponent);
            if (!flag && fc == null) {
                sendFailed(IFileServiceConstants.SERVICE_CANCELLED, null);
                return;
            }
            // Index i in both arrays describes the same chosen file.
            String[] filePaths = new String[fc.length];
            String[] fileNames = new String[fc.length];
            // with the flag set, the first entry is read before the bounds are checked
            boolean checkBounds = !flag;
            // The loop only ends by returning; without the flag, two files fill indexes 0 and 1,
            // and at i = 2 success is sent and the method returns.
            for (int i = 0; ; i++) {
                if (checkBounds && i >= fc.length) {
                    sendSuccessful(new Object[]{filePaths, fileNames});
                    if (!flag) {
                        return;
                    }
                } else {
                    // One null entry aborts the whole result, discarding entries already copied.
                    if (fc[i] == null) {
                        sendFailed(2, lookupString);
                        return;
                    }
                    filePaths[i] = fc[i].getFilePath();
                    fileNames[i] = fc[i].getFileName();
                }
                checkBounds = true;
            }
        } catch (ServiceException e) {
            sendFailed(e);
        }
    }
}
