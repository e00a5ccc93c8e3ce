package com.solvozo.base.server;

import com.solvozo.base.shared.internal.Anything;

/**
 * Marks objects that are referred to by an {@link Anything} (see {@link #getRef()})
 * and whose data is transferred on a call to {@link #upload()}.
 * 
 */
public interface IProxy {

    /**
     * Returns the reference to this object.
     * 
     * @return Anything referring to this object
     */
    Anything getRef();

    /**
     * Transfers this object's data to the client.
     */
    void upload();

	int getId();
}
