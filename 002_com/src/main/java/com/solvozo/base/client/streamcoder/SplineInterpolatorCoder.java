/*
 * Decodes a SplineInterpolator from four floats read in order, but cannot encode one:
 * getPeerClassName and writeObject throw UnsupportedOperationException with a message built in the
 * static block.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

public class SplineInterpolatorCoder implements
		IStreamCoder<SplineInterpolator>
{
	private static final long serialVersionUID=1L;
	private static final String unsupportedMessage;
	static
	{
		// Builds the message by XORing each character with a key chosen by its position mod 5,
		// then interns the result.
		final char[] x="".toCharArray();
		int m=51;
		for(int j=0;j<x.length;j++){int i=j%5;switch(i){
		case 0:m=51;break;
		case 1:m=16;break;
		case 2:m=20;break;
		case 3:m=80;break;
		default:m=3;}x[j]^=m;}unsupportedMessage=new String(x).intern();}
	
	@Override
	public String getPeerClassName()
	{
		throw new UnsupportedOperationException(unsupportedMessage);
	}
	
	@Override
	public SplineInterpolator readObject(final IObjectInputStream istream)
			throws IOException
	{
		// The four floats are passed to the constructor in the order they are read, so the sender
		// must write them in the order the constructor expects.
		return new SplineInterpolator(istream.readFloat(),
				istream.readFloat(),
				istream.readFloat(),
				istream.readFloat()
		);
	}
	
	@Override
	public void writeObject(final IObjectOutputStream ostream,
			final SplineInterpolator paint) throws IOException
	{
		throw new UnsupportedOperationException(unsupportedMessage);

	}
}
