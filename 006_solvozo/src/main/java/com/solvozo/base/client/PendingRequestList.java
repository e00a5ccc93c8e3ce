/*
 * Queues outgoing requests and hands out the batch for the next server round trip. Deferred
 * requests only queue and never ask for a trip. Every other request sets needsRoundTrip and moves
 * lastIndex to the end. getRequestsForRoundtrip drains the entries up to lastIndex and leaves any
 * deferred requests queued after it for a later batch.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

import java.util.ArrayList;
import java.util.List;

public class PendingRequestList {
    private List requests = new ArrayList();
    private boolean needsRoundTrip = false;
    private int lastIndex = -1;
    /**
     * Where the next PendingRequest is inserted; each deferred add and each drain resets it to the
     * list size.
     */
    private int pendingCount = 0;

    public void add(Request request) {
        // Deferred requests wait for the next round trip triggered by another request
        if (request instanceof DeferredRequest) {
            this.requests.add(request);
            // a later pending request goes after it
            this.pendingCount = this.requests.size();
            return;
        }
        if (request instanceof PendingRequest) {
            // With plain R1 queued and pendingCount 0, a PendingRequest P gives [P, R1] and
            // pendingCount 1, and lastIndex still covers both.
            this.requests.add(this.pendingCount++, request);
            this.lastIndex = this.requests.size() - 1;
            this.needsRoundTrip = true;
            return;
        }
        this.requests.add(request);
        this.lastIndex = this.requests.size() - 1;
        this.needsRoundTrip = true;
    }

    public Request[] getRequestsForRoundtrip() {
        Request[] result;
        if (this.needsRoundTrip) {
            // With [D1, R1, D2] and lastIndex 1, D1 and R1 go out and D2 stays, leaving
            // pendingCount 1.
            List requestsForRoundtrip = new ArrayList(this.requests.subList(0, this.lastIndex + 1));
            this.requests.removeAll(requestsForRoundtrip);
            this.needsRoundTrip = false;
            this.lastIndex = -1;
            // the requests left are deferred ones
            this.pendingCount = this.requests.size();
            result = (Request[]) requestsForRoundtrip.toArray(new Request[requestsForRoundtrip.size()]);
        } else {
            result = new Request[0];
        }
        return result;
    }

    public boolean needToInvokeServerRoundTrip() {
        return this.needsRoundTrip;
    }

    public int size() {
        return this.requests.size();
    }
}
