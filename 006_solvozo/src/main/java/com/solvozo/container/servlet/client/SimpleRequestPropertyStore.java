package com.solvozo.container.servlet.client;

/**
 * <p>A simple implementation of AbstractRequestPropertyStore.</p>
 */
public class SimpleRequestPropertyStore extends AbstractRequestPropertyStore {

    public void handleHeaderFields(KeyValuePair[] headerFields) {
        // does nothing
    }
}
