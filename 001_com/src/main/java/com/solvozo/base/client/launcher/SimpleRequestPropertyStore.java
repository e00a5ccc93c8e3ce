package com.solvozo.base.client.launcher;

import com.valnevo.common.KeyValuePair;

public class SimpleRequestPropertyStore extends AbstractRequestPropertyStore {

    @Override
    public void handleHeaderFields(KeyValuePair[] headerFields) {
        // Do nothing.
    }
}
