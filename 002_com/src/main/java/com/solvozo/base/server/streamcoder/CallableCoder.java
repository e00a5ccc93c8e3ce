/*
 * Turns an incoming object id into the ICallable that the current session's registry holds under
 * that id. This coder neither writes callables nor reports a peer class name, and both of those
 * calls throw. readObject relies on ULCSession.currentSession() giving the session whose registry
 * holds the id.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Oid;

import java.io.IOException;

public class CallableCoder implements IStreamCoder<ICallable> {

    private static final long serialVersionUID = 1L;
    private static final String writeUnsupportedMessage = decode("");
    private static final String peerClassNameUnsupportedMessage = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask is chosen by i % 5, so index 0 uses 28 and index 6 uses 42.
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 110;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        // There is no peer class name for this coder, so any caller that asks for one fails here.
        throw new UnsupportedOperationException(peerClassNameUnsupportedMessage);
    }

    @Override
    public void writeObject(IObjectOutputStream objectOutputStream, ICallable anObject) throws IOException {
        throw new UnsupportedOperationException(writeUnsupportedMessage);
    }

    @Override
    public ICallable readObject(IObjectInputStream objectInputStream) throws IOException {
        // The next stream value must be an Oid: any other type fails the cast, and a null makes
        // oid.getId() throw on the following line.
        Oid oid = (Oid) objectInputStream.readObject();

        // The id is resolved against the registry, and whatever find returns for it is the result,
        // including the case of an unknown id.
        return ULCSession.currentSession().getRegistry().find(oid.getId());
    }

}
