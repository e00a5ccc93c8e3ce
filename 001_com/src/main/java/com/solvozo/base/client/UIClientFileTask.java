/*
 * Base for file tasks that send exactly one outcome, success or failure, to the remote side. Each
 * send invokes a remote method chosen from a name table under the current transfer mode, then
 * marks this proxy collectable. Subclasses call checkFileServiceInstalled first and return when it
 * gives false, since that call has already sent the failure.
 */
package com.solvozo.base.client;

import com.valnevo.common.ThrowableUtilities;

public abstract class UIClientFileTask extends UIProxy {

    /**
     * Passed as the first argument of every invokeULC call; it stays 0 unless setFileTransferMode
     * is called before a result is sent.
     */
    private int fileTransferMode = 0;

    protected UIClientFileTask() {
    }

    public void setFileTransferMode(int mode) {
        fileTransferMode = mode;
    }

    protected void sendFailed(Exception ex) {
        // Exceptions are always reported with exit code 2 and their text from ThrowableUtilities.
        sendFailed(2, ThrowableUtilities.toString(ex));
    }

    protected void sendFailed(int exitCode, String exceptionString) {
        invokeULC(fileTransferMode, REMOTE_METHOD_NAMES[1], new Object[] { new Integer(exitCode), exceptionString });
        // Marking collectable right after the result is sent means no further result is expected
        // from this task.
        sendMarkCollectableULC();
    }

    protected void sendSuccessful(Object[] param) {
        invokeULC(fileTransferMode, REMOTE_METHOD_NAMES[0], param);
        sendMarkCollectableULC();
    }

    protected IFileService getFileService() {
        return ClientEnvironmentAdapter.getFileService();
    }
    
    protected boolean checkFileServiceInstalled() {
        if (getFileService() == null) {
            // Sends the failure itself, so callers only need to stop when false is returned.
            sendFailed(2, REMOTE_METHOD_NAMES[2]);
            return false;
        }
        return true;
    }

    private static final String[] REMOTE_METHOD_NAMES = new String[] { "", "", "" };

}
