/*
 * Writes data that a handler prepares into a file on the client machine. Each storeClientFile
 * method has the handler fill a byte buffer first, then marks the task, uploads it and sends the
 * bytes with either a file chooser configuration or a path. The client answers through the
 * dispatcher, and the handler receives the stored path and file name or a failure reason.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.IFileStoreHandler;
import com.solvozo.base.shared.FileChooserConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Stores the data a {@link IFileStoreHandler} prepares in a file of the client machine (chosen with a file chooser
 * or named by a path).
 */
public class ULCStoreClientFileTask extends ULCClientFileTask {

    private final IFileStoreHandler handler;
    /**
     * Only stored and returned by getTransferId. This class does not send it to the client.
     */
    private final long transferId;

    public ULCStoreClientFileTask(IFileStoreHandler handler, long transferId, int mode) {
        super(mode);
        this.handler = handler;
        this.transferId = transferId;
    }

    public long getTransferId() {
        return transferId;
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.UIStoreClientFileTask";
    }

    public void storeClientFile(FileChooserConfig config, ULCComponent parent) throws Exception {
        // The data is prepared before anything else happens. If prepareFile throws, the exception
        // propagates and nothing is marked, uploaded or sent.
        byte[] data = prepareData();
        markUncollectable();
        upload();
        invokeUI("storeClientFileByChooser", new Object[] { config, parent, data });
    }

    public void storeClientFile(String path) throws Exception {
        // Same order as the chooser variant, but the client writes to the given path.
        byte[] data = prepareData();
        markUncollectable();
        upload();
        invokeUI("storeClientFileByPath", new Object[] { path, data });
    }

    private byte[] prepareData() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        handler.prepareFile(data);
        data.close();
        return data.toByteArray();
    }

    private void notifySuccess(String filePath) {
        // The name is the last segment of the reported path. For example, /tmp/report.csv gives
        // report.csv. A null path gives a null name.
        handler.onSuccess(filePath, filePath == null ? null : new File(filePath).getName());
    }

    private void notifyFailure(int reason, String message) {
        handler.onFailure(reason, message);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCStoreClientFileTaskDispatcher();
    }

    protected class ULCStoreClientFileTaskDispatcher extends ULCClientFileTaskDispatcher {
        protected ULCStoreClientFileTaskDispatcher() {
            super();
        }

        /**
         * Called by the client once the file has been written.
         */
        public final void onSuccess(String filePath) {
            notifySuccess(filePath);
        }

        public final void onFailure(int reason, String message) {
            notifyFailure(reason, message);
        }
    }
}
