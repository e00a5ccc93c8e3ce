package com.solvozo.base.application.util;

import java.io.InputStream;

/**
 * Receives the contents of files loaded from the client.
 */
public interface IFileLoadHandler {
    /**
     * Reason values passed to onFailure; description carries the detail.
     */
    int FAILED = 0;
    int CANCELLED = 1;

    void onSuccess(InputStream[] ins, String[] filePaths, String[] fileNames);

    void onFailure(int reason, String description);
}
