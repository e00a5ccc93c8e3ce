/*
 * Encodes a Rectangle as four ints (x, y, width, height) and decodes it by reading them back in
 * the same order. The peer class name comes from an interned constant.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Rectangle;
import java.io.IOException;

public class RectangleCoder implements IStreamCoder<Rectangle>
{
	private static final long serialVersionUID=1L;
	private static final String peerClassName;
	static
	{
		peerClassName="".intern();
	}
	
	@Override
	public String getPeerClassName()
	{
		return peerClassName;
	}
	
	@Override
	public void writeObject(final IObjectOutputStream ostream, final Rectangle r)
			throws IOException
	{
		ostream.writeInt(r.x);
		ostream.writeInt(r.y);
		ostream.writeInt(r.width);
		ostream.writeInt(r.height);
	}
	
	@Override
	public Rectangle readObject(final IObjectInputStream istream)
			throws IOException
	{
		// Argument evaluation is left to right, so the reads land in x, y, width and height, the
		// order of both writeObject and the Rectangle constructor.
		return new Rectangle(istream.readInt(), istream.readInt(),istream.readInt(),istream.readInt());
	}
}
