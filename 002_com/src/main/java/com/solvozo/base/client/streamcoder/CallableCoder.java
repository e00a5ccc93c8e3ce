/*
 * Writes an ICallable only as the Oid built from its id. Reading one back throws
 * UnsupportedOperationException, so this coder only encodes.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Oid;

import java.io.IOException;

public class CallableCoder implements IStreamCoder<ICallable> {

    private static final long serialVersionUID = 1L;

    private static final String[] names = { "".intern(), "".intern() };    

    @Override
    public String getPeerClassName() {
        return names[0];
    }

    @Override
    public void writeObject(IObjectOutputStream out, ICallable callable) throws IOException {
        // No other part of the callable is written, so nothing beyond its id is carried in the
        // stream.
        out.writeObject(Oid.getOid(callable.getId()));
    }

    @Override
    public ICallable readObject(IObjectInputStream in) throws IOException {
        throw new UnsupportedOperationException(names[1]);
    }

}
