package com.solvozo.base.client;

/**
 * Pending event owners are able to flush their pending events.</br>
 */
public interface IPendingEventOwner {

    /**
     * The empty array of IPendingEventOwner.
     */
    public static final IPendingEventOwner[] PENDING_EVENT_OWNER_EMPTY_ARRAY = new IPendingEventOwner[0];

    /**
     * Flushes the pending events.
     */
    void flushPendingEvent();

}
