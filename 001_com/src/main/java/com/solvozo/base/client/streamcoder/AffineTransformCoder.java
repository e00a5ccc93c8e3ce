/*
 * Encodes an AffineTransform as its six matrix entries in a fixed order and rebuilds an equal
 * transform from them; getPeerClassName supplies the peer name decoded at class load.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public class AffineTransformCoder implements IStreamCoder<AffineTransform> {
	private static final long serialVersionUID = 1L;
	private static final String PEER_CLASS_NAME = decode("");

	// The peer class name is stored XOR-encoded.
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its index modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 9;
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
	public void writeObject(IObjectOutputStream out, AffineTransform transform) throws IOException {
		// Writes the order m00, m10, m01, m11, m02, m12, which is the argument order of the
		// six-double AffineTransform constructor used by readObject.
		out.writeDouble(transform.getScaleX());
		out.writeDouble(transform.getShearY());
		out.writeDouble(transform.getShearX());
		out.writeDouble(transform.getScaleY());
		out.writeDouble(transform.getTranslateX());
		out.writeDouble(transform.getTranslateY());
	}

	@Override
	public AffineTransform readObject(IObjectInputStream in) throws IOException {

		// Java evaluates arguments left to right, so the six reads fill the constructor in the
		// order they were written.
		return new AffineTransform(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
	}
}
