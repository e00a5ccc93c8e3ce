package com.solvozo.base.shared;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the raw streams of a connection into the carrier streams (e.g. compressing ones) the data is sent through.
 */
public interface ICarrierStreamProvider {

    /**
     * The returned stream is read in place of the given one, which it wraps, so both sides must
     * wrap alike.
     */
    InputStream getCarrierInputStream(InputStream inputStream) throws IOException;

    OutputStream getCarrierOutputStream(OutputStream outputStream) throws IOException;
}
