package com.solvozo.base.shared;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates the data streams that read and write the primitive values of the protocol on top of raw streams.
 */
public interface IDataStreamProvider {

    /**
     * The output of one side is read by the input of the other, so both need the same format.
     */
    IDataOutputStream getDataOutputStream(OutputStream os) throws IOException;

    IDataInputStream getDataInputStream(InputStream is) throws IOException;
}
