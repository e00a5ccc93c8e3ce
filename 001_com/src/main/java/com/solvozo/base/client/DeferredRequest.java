/*
 * Marks a request as deferred only by its subclass; it adds no fields or behaviour.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

/**
 * <b>DeferredRequest</b> is a special type of request.
 */
public class DeferredRequest extends Request {

    private static final long serialVersionUID = 1L;

    /**
     * Forwards all arguments unchanged to Request.
     */
    public DeferredRequest(int requestType, String remoteID, Anything args) {
        super(requestType, remoteID, args);
    }
}
