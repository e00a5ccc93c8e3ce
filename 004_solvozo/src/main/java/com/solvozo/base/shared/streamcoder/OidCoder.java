/*
 * Passes an Oid over the stream as its int id alone, and on reading hands the id to Oid.getOid to
 * get the object for it. The peer class is resolved once by name and held in a static field.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Oid;

import java.io.IOException;

public class OidCoder implements IStreamCoder {

    private static String peerClassName;
    static Class peerClass;

	// the peer class name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index 2 selects 2 % 5 = 2 and so key 41.
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 126;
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
        // Only the id travels; any other state of the Oid is left to Oid.getOid on the reading
        // side.
        stream.writeInt(((Oid) data).getId()); 
    }

    public Object readObject(IObjectInputStream stream) throws IOException {
        return Oid.getOid(stream.readInt());
    }
    
	/**
	 * A failed class lookup surfaces unchecked, with the ClassNotFoundException kept as its cause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
