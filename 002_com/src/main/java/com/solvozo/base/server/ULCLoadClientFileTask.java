/*
 * Loads files from the client machine for a server-side handler. Each loadClientFile method marks
 * the task, uploads it and asks the client to choose a file or to read the given path. The client
 * answers through the dispatcher: onSuccess wraps each file's bytes in a stream for the handler,
 * and onFailure passes on a reason code and a message. The optional size limit is sent with the
 * upload.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.IFileLoadHandler;
import com.solvozo.base.shared.FileChooserConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Loads files of the client machine (chosen with a file chooser or named by a path) and hands their contents to a
 * {@link IFileLoadHandler}.
 */
public class ULCLoadClientFileTask extends ULCClientFileTask {

    private final IFileLoadHandler handler;
    /**
     * Limit in kilobytes. Zero or less means no limit is sent to the client.
     */
    private final long maxFileSizeInKB;

    public ULCLoadClientFileTask(IFileLoadHandler handler, long maxFileSizeInKB, int mode) {
        super(mode);
        this.handler = handler;
        this.maxFileSizeInKB = maxFileSizeInKB;
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.UILoadClientFileTask";
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        if (maxFileSizeInKB > 0) {
            // Converts kilobytes to bytes. For example, 100 KB sends 102400.
            invokeUI("setMaxFileSizeInBytes", new Object[] { Long.valueOf(maxFileSizeInKB * 1024L) });
        }
    }

    public void loadClientFile(FileChooserConfig config, ULCComponent parent) {
        // Both load methods keep the same order: mark the task, upload it so the client peer
        // exists, then send the request.
        markUncollectable();
        upload();
        invokeUI("loadClientFileByFileChooser", new Object[] { config, parent });
    }

    public void loadClientFile(String path) {
        markUncollectable();
        upload();
        invokeUI("loadClientFileByPath", new Object[] { path });
    }

    private void notifySuccess(byte[][] contents, String[] paths, String[] names) {
        // The three arrays are parallel: contents[i], paths[i] and names[i] describe the same
        // file. Each stream reads from memory.
        InputStream[] streams = new InputStream[contents.length];
        for (int i = 0; i < contents.length; i++) {
            streams[i] = new ByteArrayInputStream(contents[i]);
        }
        handler.onSuccess(streams, paths, names);
    }

    private void notifyFailure(int reason, String message) {
        handler.onFailure(reason, message);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCLoadClientFileTaskDispatcher();
    }

    protected class ULCLoadClientFileTaskDispatcher extends ULCClientFileTaskDispatcher {
        protected ULCLoadClientFileTaskDispatcher() {
            super();
        }

        /**
         * Called by the client once the chosen files have been read.
         */
        public final void onSuccess(byte[][] contents, String[] paths, String[] names) {
            notifySuccess(contents, paths, names);
        }

        /**
         * Called by the client when loading fails, with a reason code and a message.
         */
        public final void onFailure(int reason, String message) {
            notifyFailure(reason, message);
        }
    }
}
