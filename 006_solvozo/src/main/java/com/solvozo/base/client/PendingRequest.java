/*
 * A Request subtype that PendingRequestList inserts at its pending position instead of appending
 * it.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

public class PendingRequest extends Request {
    public PendingRequest(int targetId, String methodName, Anything arg1) {
        super(targetId, methodName, arg1);
    }
}
