package com.solvozo.base.application.util;

import java.io.OutputStream;

/**
 * Writes the contents of a file to be stored on the client and receives the result.
 */
public interface IFileStoreHandler {
    /**
     * Reason values passed to onFailure; description carries the detail.
     */
    int FAILED = 0;
    int CANCELLED = 1;

    /**
     * Writes the file's contents to data; may throw any exception.
     */
    void prepareFile(OutputStream data) throws Exception;

    void onSuccess(String filePath, String fileName);

    void onFailure(int reason, String description);
}
