package com.solvozo.base.client;

/**
 * Pending requests owners are able to add their pending requests.</br>
 */
public interface IPendingRequestsOwner {
    /**
     * The empty array of IPendingRequestsOwner.
     */
    public static final IPendingRequestsOwner[] PENDING_REQUESTS_OWNER_EMPTY_ARRAY = new IPendingRequestsOwner[0];

    /**
     * Adds the pending requests.
     */
    void addPendingRequests();
}
