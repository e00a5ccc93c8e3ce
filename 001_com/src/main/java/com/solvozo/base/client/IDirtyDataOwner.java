package com.solvozo.base.client;

/**
 * Dirty data owners are able to flush their dirty data.</br>
 */
public interface IDirtyDataOwner {

    /**
     * The empty array of IDirtyDataOwner.
     */
    public static final IDirtyDataOwner[] DIRTY_DATA_OWNER_EMPTY_ARRAY = new IDirtyDataOwner[0];

    /**
     * Flushes the dirty data.
     */
    void flushDirtyData();

}
