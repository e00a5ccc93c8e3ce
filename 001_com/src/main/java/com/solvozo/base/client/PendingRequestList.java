package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * List of pending request with 3 types:
 * 
 * <ul>
 * <li>The default: will be queued until the next server round trip.</li>
 * <li>The {@link PendingRequest}: will be sent immediately after queueing (triggers a server round trip).</li>
 * <li>The {@link DeferredRequest}: will be queued until one other types above occurs and gets sent BEFORE it.</li>
 * </ul>
 * 
 * This list is used to compute the minimum set of pending requests that can be sent back to the server.
 * 
 */
public class PendingRequestList {

    private final List<Request> requests = new ArrayList<Request>();
    private boolean roundtripRequired = false;
    private int roundtripEndIndex = -1;
    private int deferredCount = 0;

    public void add(Request r) {
        if (r instanceof DeferredRequest) {
            this.requests.add(r);
            // a later pending request goes after it
            this.deferredCount = requests.size();
        } else if (r instanceof PendingRequest) {
            this.requests.add(this.deferredCount++, r);
            roundtripEndIndex = requests.size() - 1;
            roundtripRequired = true;
        } else {
            this.requests.add(r);
            roundtripEndIndex = requests.size() - 1;
            roundtripRequired = true;
        }
    }

    public boolean needToInvokeServerRoundTrip() {
        return this.roundtripRequired;
    }

    public Request[] getRequestsForRoundtrip() {
        if (roundtripRequired) {
            List<Request> subList = new ArrayList<Request>(requests.subList(0, roundtripEndIndex + 1));
            requests.removeAll(subList);

            this.roundtripRequired = false;
            this.roundtripEndIndex = -1;
            // the requests left are deferred ones
            this.deferredCount = requests.size();
            return subList.toArray(Request.REQUEST_EMPTY_ARRAY);
        } else {
            return Request.REQUEST_EMPTY_ARRAY;
        }

    }

    public int size() {
        return this.requests.size();
    }
}
