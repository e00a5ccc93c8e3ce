package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Coder that is able to deal with empty Maps. It simply writes nothing to the stream, create and returns an 
 * immutable empty Map.
 */
public class EmptyMapCoder<K,V> implements IStreamCoder<Map<K,V>> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream out, Map<K,V> object) throws IOException {
    }

    @Override
    public Map<K,V> readObject(IObjectInputStream in) throws IOException {
        return Collections.<K,V>emptyMap();
    }

    private static final String peerClassName;
    private final static char[] keys = "N\\Ajw".toCharArray();
    
    static {
    	char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ keys[i % 5]);
		}
		peerClassName = new String(cs).intern();
	}
}
