/*
 * Converts a RadialGradientPaint to a stream and back as two float coordinates and a colour for
 * each of two points, followed by the coordinate-scale ordinal. The null checks run only when
 * assertions are enabled for this class. Messages and the peer class name come from the table in
 * S.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.RadialGradientPaint;
import com.solvozo.base.shared.GradientPaintScale;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Color;
import java.io.IOException;

public class RadialGradientPaintCoder implements IStreamCoder<RadialGradientPaint>
{
	/**
	 * parse XORs each character with a key chosen by its position mod 5 and interns the result,
	 * and strings holds four such results; entry 1 is the peer class name and the others are
	 * assertion messages.
	 */
	static class S {
		static String parse(String x) {
			char[] y=x.toCharArray();
			int m=37;
			for(int j=0;j<y.length;j++){int i=j%5;switch(i){
			case 0:m=37;break;
			case 1:m=125;break;
			case 2:m=50;break;
			case 3:m=69;break;
			default:m=61;}y[j]^=m;}return new String(y).intern();}
		private static final String[]strings=new String[]{
			(parse("")),
			(parse("")),
			(parse("")),
			(parse("")),
		};
	}
	
	private static final long serialVersionUID=1L;
	/**
	 * This flag is computed once at class initialization, so the checks below fail with
	 * AssertionError only when assertions are enabled, and otherwise a null argument fails later
	 * with a NullPointerException.
	 */
	private static final boolean assertionsOff=!RadialGradientPaintCoder.class.desiredAssertionStatus();
	
	@Override
	public String getPeerClassName()
	{
		return S.strings[1];
	}
	
	@Override
	public RadialGradientPaint readObject(final IObjectInputStream istream)
			throws IOException
	{
		if(!assertionsOff&&istream==null)
		{
			throw new AssertionError(S.strings[0]);
		}
		// Reads in write order: x1, y1, color1, x2, y2, color2, then the scale ordinal, which
		// indexes GradientPaintScale.values().
		return new RadialGradientPaint(
				istream.readFloat(),
				istream.readFloat(),
				(Color)istream.readObject(),
				istream.readFloat(),
				istream.readFloat(),
				(Color)istream.readObject(),
				GradientPaintScale.values()[istream.readInt()]
		);
	}
	
	@Override
	public void writeObject(final IObjectOutputStream ostream,
			final RadialGradientPaint paint) throws IOException
	{
		if(!assertionsOff&&ostream==null)
		{
			throw new AssertionError(S.strings[3]);
		}
		if(!assertionsOff&&paint==null)
		{
			throw new AssertionError(S.strings[2]);
		}
		ostream.writeFloat(paint.getX1());
		ostream.writeFloat(paint.getY1());
		ostream.writeObject(paint.getColor1());
		ostream.writeFloat(paint.getX2());
		ostream.writeFloat(paint.getY2());
		ostream.writeObject(paint.getColor2());
		ostream.writeInt(paint.getCoordinateScale().ordinal());
	}
}
