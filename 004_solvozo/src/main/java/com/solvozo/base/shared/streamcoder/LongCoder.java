/*
 * Writes a Long as one primitive long and reads it back into a new Long. getPeerClassName loads
 * the peer class from the decoded name on the first call and reuses the cached Class after that.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class LongCoder implements IStreamCoder {

    private static String peerClassName;
    static Class peerClass;

	// the peer class name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on i % 5, so index 10 restarts the cycle at key 13.
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 105;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		peerClassName = new String(chars).intern();
	}

    public String getPeerClassName() {
    	Class clazz = peerClass;
    	if (!CoderConfiguration.disabled) {
	    	if (clazz == null) {
	    		clazz = loadClass(peerClassName);
	    		peerClass = clazz;
	    	} else {
	    		clazz = peerClass;
	    	}
    	}
        return clazz.getName();
    }

    public void writeObject(IObjectOutputStream stream, Object data) throws IOException {
        // The long value is written whole, so any 64-bit value round-trips unchanged.
        stream.writeLong(((Long) data).longValue());
    }

    public Object readObject(IObjectInputStream stream) throws IOException {
        return new Long(stream.readLong());
    }
    
	/**
	 * Rethrows a failed lookup as NoClassDefFoundError with the original exception as its cause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
