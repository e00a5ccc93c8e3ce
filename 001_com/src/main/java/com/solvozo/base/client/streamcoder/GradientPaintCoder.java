/*
 * Encodes the client GradientPaint as its two end points with their colors, the coordinate scale
 * as an enum ordinal, and the cyclic flag. It decodes them in the same order into a new
 * GradientPaint. Colors are written as nested objects with writeObject and cast back to Color on
 * read.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.GradientPaint;
import com.solvozo.base.shared.GradientPaintScale;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Color;
import java.io.IOException;

/**
 * See {@link com.solvozo.base.client.streamcoder.DefaultClientCoderRegistryProvider}.
 */
public class GradientPaintCoder implements IStreamCoder<GradientPaint> {

	private static final long serialVersionUID = 1L;

	/**
	 * Decoded once at class load with a key that repeats every five characters; getPeerClassName
	 * returns it as is.
	 */
	private static final String peerClassName;

	static {
		// the peer class name is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		peerClassName = new String(chars).intern();
	}

	@Override
	public String getPeerClassName() {
		return peerClassName;
	}

	@Override
	public void writeObject(IObjectOutputStream out, GradientPaint gradientPaint) throws IOException {
		out.writeFloat(gradientPaint.getX1());
		out.writeFloat(gradientPaint.getY1());
		out.writeObject(gradientPaint.getColor1());
		out.writeFloat(gradientPaint.getX2());
		out.writeFloat(gradientPaint.getY2());
		out.writeObject(gradientPaint.getColor2());
		// The scale travels as its ordinal, so reordering or inserting GradientPaintScale
		// constants changes what existing streams decode to. An out-of-range value fails on read
		// with ArrayIndexOutOfBoundsException.
		out.writeInt(gradientPaint.getCoordinateScale().ordinal());
		out.writeBoolean(gradientPaint.isCyclic());
	}

	@Override
	public GradientPaint readObject(IObjectInputStream in) throws IOException {
		// Arguments are evaluated left to right, so the reads follow the write order: x1, y1,
		// color1, x2, y2, color2, scale ordinal, cyclic. For example, ordinal 0 picks the first
		// GradientPaintScale constant.
		return new GradientPaint(in.readFloat(), in.readFloat(), (Color) in.readObject(), in.readFloat(),
				in.readFloat(), (Color) in.readObject(), GradientPaintScale.values()[in.readInt()], in.readBoolean());
	}
}
