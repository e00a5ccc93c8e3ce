/*
 * Client-side request that passes an id, an operation name and an Anything payload unchanged to
 * Request.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

public class PendingRequest extends Request {

    public PendingRequest(int id, String operation, Anything anything) {
        super(id, operation, anything);
    }

}
