/*
 * Request property store whose header-field callback discards every field it is handed.
 */
package com.solvozo.base.client.launcher;

import com.solvozo.container.servlet.client.KeyValuePair;

public class SimpleRequestPropertyStore extends AbstractRequestPropertyStore {

    @Override
    public void handleHeaderFields(KeyValuePair[] headerFields) {
        // Do nothing.
    }
}
