/*
 * Supplies the data stream wrappers used to read and write over raw streams, putting a standard
 * Java buffer between each wrapper and the given stream.
 */
package com.solvozo.base.shared;

import com.solvozo.base.shared.internal.UlcDataInputStream;
import com.solvozo.base.shared.internal.UlcDataOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DefaultDataStreamProvider implements IDataStreamProvider {

    @Override
    public IDataOutputStream getDataOutputStream(OutputStream os) throws IOException {
        // Bytes written may stay in the BufferedOutputStream until it is flushed, so callers must
        // flush or close.
        return new UlcDataOutputStream(new BufferedOutputStream(os));
    }

    @Override
    public IDataInputStream getDataInputStream(InputStream is) throws IOException {
        return new UlcDataInputStream(new BufferedInputStream(is));
    }

}
