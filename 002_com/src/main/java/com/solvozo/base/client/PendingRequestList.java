package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

import java.util.ArrayList;
import java.util.List;

public class PendingRequestList {


    private final List<Request> requests;
    private boolean roundtripPending;
    private int lastRequestIndex;
    private int insertionIndex;
    
    public PendingRequestList() {
        requests = new ArrayList<Request>();
        roundtripPending = false;
        lastRequestIndex = -1;
        insertionIndex = 0;
    }

    /**
     * adds a request to the list
     */
    public void add(Request request) {
        if (request instanceof DeferredRequest) {
            requests.add(request);
            // a later pending request goes after it
            insertionIndex = requests.size();
            return;
        }
        if (request instanceof PendingRequest) {
            requests.add(insertionIndex++, request);
            lastRequestIndex = requests.size() - 1;
            roundtripPending = true;
            return;
        }
        requests.add(request);
        lastRequestIndex = requests.size() - 1;
        roundtripPending = true;

    }

    /**
     * 
     * @return requests to send the server
     */
    public Request[] getRequestsForRoundtrip() {
        Request[] result;
        if (roundtripPending) {
            final List<Request> roundtripRequestList = new ArrayList<Request>(requests.subList(0, lastRequestIndex + 1));
            requests.removeAll(roundtripRequestList);
            roundtripPending = false;
            lastRequestIndex = -1;
            // the requests left are deferred ones
            insertionIndex = requests.size();
            result = roundtripRequestList.toArray(Request.REQUEST_EMPTY_ARRAY);
        } else {
            result = Request.REQUEST_EMPTY_ARRAY;
        }
        return result;
    }

    /**
     * only return true if a request other than a deferred one was added since the last roundtrip
     */
    public boolean needToInvokeServerRoundTrip() {
        return roundtripPending;
    }

    public int size() {
        return requests.size();
    }
}
