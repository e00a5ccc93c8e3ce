package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class CollectionCoder<T extends Collection> implements IStreamCoder<T> {

    private static final long serialVersionUID = 1;
	private final Class<T> peerClass;

    public CollectionCoder(Class<T> peerClass) {
   		AssertUtilities.assertNotNull(peerClass, strings);
    	this.peerClass = peerClass;
    }
	
	public String getPeerClassName() {
	    return peerClass.getName();
    }

	@SuppressWarnings("unchecked")
    public T readObject(IObjectInputStream in) throws IOException {
		boolean skipChecks = CoderConfiguration.skipChecks;
		try {
			T collection = createCollection();
			int length = in.readInt();
			int beforeFor = 0;
			// with skipChecks set, reading does not stop at the length
			for (; skipChecks || beforeFor < length; beforeFor++) {
				collection.add(in.readObject());
			}
			return collection;
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
    }
	
	/**
	 * Creates the appropriate collection for the supported peer class. Default
	 * implementation creates an instance of the given peer class.
	 *
	 * @return a new instance of the supported peer class.
	 */
	protected T createCollection() {
		return (T) ClassUtilities.createInstance(peerClass);
	}

	public void writeObject(IObjectOutputStream out, T collection) throws IOException {
		boolean skipChecks = CoderConfiguration.skipChecks;
		out.writeInt(collection.size());
		Iterator iterator = collection.iterator();
		// with skipChecks set, the first element is taken without checking hasNext
		if (skipChecks || iterator.hasNext()) {
			do {
				out.writeObject(iterator.next());
			} while (iterator.hasNext());
		}
    }

	/**
	 * Decodes a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static private final String strings=decode("");
	
}
