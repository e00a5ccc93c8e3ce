/*
 * Base class for client file tasks that report back through invokeULC, passing either a failure
 * method name with a reason code and message, or a success method name with result arguments.
 * Every send passes fileTransferMode as the first argument and then calls sendMarkCollectableULC.
 * checkFileServiceInstalled sends the failure itself when no file service is present.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.ThrowableUtilities;

public abstract class UIClientFileTask extends UIProxy {
    /**
     * Index 0 is the message sent when no file service is installed; indices 1 and 2 are the names
     * passed to invokeULC on failure and on success.
     */
    private static String[] strings;

    // XOR-decoded string constants
    static {
        String[] decodedStrings = new String[3];
        decodedStrings[0] = "";
        decodedStrings[1] = "";
        decodedStrings[2] = "";

        for (int i = 0; i < decodedStrings.length; i++) {
            char[] chars = decodedStrings[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0: key = 74; break;
                    case 1: key = 120; break;
                    case 2: key = 109; break;
                    case 3: key = 92; break;
                    default: key = 19; break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decodedStrings[i] = new String(chars).intern();
        }
        strings = decodedStrings;
    }
    /**
     * Set to 0 by the constructor; setFileTransferMode changes it for every later send.
     */
    private int fileTransferMode;

    protected UIClientFileTask() {
        super();
        this.fileTransferMode = 0;
    }

    public void setFileTransferMode(int fileTransferMode) {
        this.fileTransferMode = fileTransferMode;
    }

    protected void sendFailed(Exception e) {
        // Any exception is reported as reason 2, with its text produced by
        // ThrowableUtilities.toString.
        sendFailed(2, ThrowableUtilities.toString(e));
    }

    protected void sendFailed(int reason, String message) {
        // The reason is boxed into an Integer so it can travel in the Object[] argument list.
        invokeULC(fileTransferMode, strings[1], new Object[] { new Integer(reason), message });
        this.sendMarkCollectableULC();
    }

    protected void sendSuccessful(final Object[] args) {
        invokeULC(fileTransferMode, strings[2], args);
        this.sendMarkCollectableULC();
    }

    protected IFileService getFileService() {
        return ClientEnvironmentAdapter.getFileService();
    }

    /**
     * Returns false after sending the failure, so callers only need to return.
     */
    protected boolean checkFileServiceInstalled() {
        if (getFileService() == null) {
            sendFailed(2, strings[0]);
            return false;
        }
        return true;
    }
}
