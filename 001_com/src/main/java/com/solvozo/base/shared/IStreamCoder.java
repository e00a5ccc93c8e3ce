package com.solvozo.base.shared;

import java.io.IOException;
import java.io.Serializable;

/**
 * An implementation of this interface describes the encoding of an object of the parametrized type.
 */
public interface IStreamCoder<T> extends Serializable {
    /**
     * @return The name of the peer type.
     */
    String getPeerClassName();

    void writeObject(final IObjectOutputStream stream, final T object) throws IOException;

    T readObject(final IObjectInputStream stream) throws IOException;
}
