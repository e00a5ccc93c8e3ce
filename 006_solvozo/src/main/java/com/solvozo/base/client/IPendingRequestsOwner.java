package com.solvozo.base.client;

/**
 * Called so the owner can add any pending requests it holds, possibly none.
 */
public interface IPendingRequestsOwner {
    /**
     * This method is supposed to add pending requests if any.
     */
    void addPendingRequests();
}
