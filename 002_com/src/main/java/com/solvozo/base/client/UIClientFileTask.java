/*
 * Base for client file tasks that report their outcome back through invokeULC, using the
 * configured transfer mode and a method name taken from STRINGS. After every success or failure
 * report it calls sendMarkCollectableULC. Subclasses use checkFileServiceInstalled to fail early
 * when no file service is available.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.IUlcEventConstants;
import com.solvozo.base.shared.internal.IFileServiceConstants;
import com.valnevo.common.ThrowableUtilities;

public abstract class UIClientFileTask extends UIProxy {

    // Strings are stored XOR-encoded and decoded when the class is loaded.
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Defaults to synchronous; setFileTransferMode changes the mode used by later reports.
     */
    private int fileTransferMode = IUlcEventConstants.SYNCHRONOUS_MODE;

    protected UIClientFileTask() {
    }

    public void setFileTransferMode(int fileTransferMode) {
        this.fileTransferMode = fileTransferMode;
    }

    protected void sendFailed(Exception e) {
        // Converts the exception to text via ThrowableUtilities and reports it with status
        // SERVICE_FAILED.
        sendFailed(IFileServiceConstants.SERVICE_FAILED, ThrowableUtilities.toString(e));
    }

    protected void sendFailed(int status, String message) {
        // Arguments are the status boxed as Integer followed by the message, which may be null, as
        // in the cancel path of UIChooseClientFileTask.
        invokeULC(fileTransferMode, STRINGS[1], new Object[]{new Integer(status), message});
        sendMarkCollectableULC();
    }

    protected void sendSuccessful(Object[] result) {
        invokeULC(fileTransferMode, STRINGS[0], result);
        sendMarkCollectableULC();
    }

    protected IFileService getFileService() {
        return ClientEnvironmentAdapter.getFileService();
    }

    protected boolean checkFileServiceInstalled() {
        // True only when UIProxy.flowFlag is unset and a service exists; otherwise a failure with
        // status 2 and STRINGS[2] is sent before returning false.
        if (!UIProxy.flowFlag && getFileService() != null) {
            return true;
        }
        sendFailed(2, STRINGS[2]);
        return false;
    }

}
