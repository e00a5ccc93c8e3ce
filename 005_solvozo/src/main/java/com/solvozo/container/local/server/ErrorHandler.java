/*
 * Callback contract that receives a RequestException when request handling fails.
 */
package com.solvozo.container.local.server;

public interface ErrorHandler {
    public void onError(RequestException re);
}
