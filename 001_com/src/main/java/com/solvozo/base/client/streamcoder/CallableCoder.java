/*
 * Sends an ICallable by identity rather than content: writing emits an Oid built from the
 * callable's id, and reading resolves the received Oid to the object registered under that id in
 * the current UISession.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.UISession;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Oid;

import java.io.IOException;

public class CallableCoder implements IStreamCoder<ICallable> {
	private static final long serialVersionUID = 1L;
	private static final String PEER_CLASS_NAME = decode("");

	// The peer class name is stored XOR-encoded.
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its index modulo 5 from five fixed keys,
		// and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 60;
				break;
			}
			chars[index] ^= key;
		}
		return new String(chars).intern();
	}

	@Override
	public String getPeerClassName() {
		return PEER_CLASS_NAME;
	}

	@Override
	public void writeObject(IObjectOutputStream out, ICallable callable) throws IOException {
		out.writeObject(Oid.getOid(callable.getId()));
	}

	@Override
	public ICallable readObject(IObjectInputStream in) throws IOException {

		Oid oid = (Oid) in.readObject();

		// Needs a current UISession on the reading thread; the returned object comes from that
		// session's registry, not from the stream.
		return UISession.currentSession().getRegistry().find(oid.getId());
	}
}
