package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

/**
 * Coder that is able to deal with empty Sets. It simply writes nothing to the stream, create and returns an 
 * immutable empty Set.
 */
public class EmptySetCoder<T> implements IStreamCoder<Set<T>> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream out, Set<T> object) throws IOException {
    }

    @Override
    public Set<T> readObject(IObjectInputStream in) throws IOException {
        return Collections.<T>emptySet();
    }

    private static final String peerClassName;
    private final static char[] keys = "JnA)>".toCharArray();
    
    static {
    	char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ keys[i % 5]);
		}
		peerClassName = new String(cs).intern();
	}
}
