/*
 * Encodes a Point as its x then y coordinate, and decodes it by reading the two ints back in that
 * order.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Point;
import java.io.IOException;

public class PointCoder implements IStreamCoder<Point> {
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
	public void writeObject(IObjectOutputStream ostream, final Point p) throws IOException {
		ostream.writeInt(p.x);
		ostream.writeInt(p.y);
	}

	@Override
	public Point readObject(IObjectInputStream istream) throws IOException {
		// The left-to-right evaluation of arguments makes the first int read x and the second y,
		// matching writeObject.
		return new Point(istream.readInt(), istream.readInt());
	}
}
