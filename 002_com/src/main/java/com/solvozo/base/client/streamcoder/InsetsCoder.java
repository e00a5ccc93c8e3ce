/*
 * Encodes Insets as four ints in the order top, left, bottom, right, and decodes them in that same
 * order. The peer class name comes from an interned constant.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Insets;
import java.io.IOException;

public class InsetsCoder implements IStreamCoder<Insets> {
	private static final long serialVersionUID = 1L;

	private static final String peerClassName;

	static {
		peerClassName = "".intern();
	}

	@Override
	public String getPeerClassName() {
		return peerClassName;
	}

	@Override
	public void writeObject(IObjectOutputStream ostream, final Insets i) throws IOException {
		ostream.writeInt(i.top);
		ostream.writeInt(i.left);
		ostream.writeInt(i.bottom);
		ostream.writeInt(i.right);
	}

	@Override
	public Insets readObject(IObjectInputStream istream) throws IOException {
		// Java evaluates arguments left to right, so the four reads fill top, left, bottom and
		// right, matching both the write order and the Insets constructor.
		return new Insets(istream.readInt(), istream.readInt(), istream.readInt(), istream.readInt());
	}
}
