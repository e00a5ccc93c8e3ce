package com.solvozo.base.application.util;

/**
 * Receives the result of choosing files on the client.
 */
public interface IFileChooseHandler {
    /**
     * Reason values passed to onFailure; description carries the detail.
     */
    int FAILED = 0;
    int CANCELLED = 1;

    void onSuccess(String[] filePaths, String[] fileNames);

    void onFailure(int reason, String description);
}
