package com.solvozo.base.client;

/**
 * Implemented by components that hold client-side dirty data needing a flush.
 */
public interface IDirtyDataOwner {
    /**
     * This method is supposed to find and flush dirty data on the client side.
     */
    void flushDirtyData();
}
