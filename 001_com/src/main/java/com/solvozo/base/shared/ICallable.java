package com.solvozo.base.shared;

import com.solvozo.base.shared.internal.Anything;

/**
 * Objects that can receive callbacks implement this interface.
 */
public interface ICallable {

    /**
     * @param identifier the name of the callback
     * @param parameter the param connected to the callback
     */
    @Deprecated
    public void handleRequest(String identifier, Anything parameter);

    public int getId();
}
