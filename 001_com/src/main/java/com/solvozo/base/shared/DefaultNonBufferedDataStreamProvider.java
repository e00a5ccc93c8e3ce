/*
 * Supplies the same data stream wrappers as the buffered provider, but hands them the given
 * streams unchanged.
 */
package com.solvozo.base.shared;

import com.solvozo.base.shared.internal.UlcDataInputStream;
import com.solvozo.base.shared.internal.UlcDataOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DefaultNonBufferedDataStreamProvider implements IDataStreamProvider {
    
    public DefaultNonBufferedDataStreamProvider() {
    }

    @Override
    public IDataOutputStream getDataOutputStream(OutputStream os) throws IOException {
        // No buffer is added here, so writes are passed to the given stream rather than held in an
        // extra buffer.
        return new UlcDataOutputStream(os);
    }

    @Override
    public IDataInputStream getDataInputStream(InputStream is) throws IOException {
        return new UlcDataInputStream(is);
    }

}
