/*
 * Callback that receives a ContainerException when an error is reported.
 */
package com.solvozo.container.ejb.server;

public interface ErrorListener {

    void onError(ContainerException exception);
}
