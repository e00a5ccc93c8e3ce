/*
 * Writes a file filter's allowed extensions and description as two stream objects and reads them
 * back in the same order into a new FileFilterConfig. The peer class is loaded by name once and
 * cached in a static field.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileFilterConfigCoder implements IStreamCoder {

	private static String peerClassName;
	static Class peerClass;

	// the peer class name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Five keys are used in turn by index; index 4 gives 4 % 5 = 4 and falls to the
			// default key 48.
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 48;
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

    /**
     * The extensions array goes first and the description second, and readObject depends on that
     * order.
     */
    public void writeObject(IObjectOutputStream stream, Object data) throws IOException {
        FileChooserConfig.FileFilterConfig peer = (FileChooserConfig.FileFilterConfig) data;
        stream.writeObject(peer.getAllowedExtensions());
        stream.writeObject(peer.getDescription());
    }

    public Object readObject(IObjectInputStream stream) throws IOException {
        String[] allowedExtensions = (String[]) stream.readObject();
        String description = (String) stream.readObject();
        // Both parts go to the constructor at once, so the filter is built fully formed.
        return new FileChooserConfig.FileFilterConfig(allowedExtensions, description);
    }
    
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
