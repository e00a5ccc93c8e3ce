/*
 * Converts an ImagePaint to a fixed sequence of stream fields and back: image bytes, alignment,
 * offset, repetition, then the x, y and combined scale settings. Enums are written as their
 * ordinals, and an absent scale type is written as -1. On reading, the last index decides which
 * ImagePaint constructor to use, so writeObject and readObject must keep exactly the same field
 * order.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.ImagePaint;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.ImagePaintAlignment;
import com.solvozo.base.shared.ImagePaintOneDimScale;
import com.solvozo.base.shared.ImagePaintRepetition;
import com.solvozo.base.shared.ImagePaintTwoDimScale;

import java.awt.Point;
import java.io.IOException;

public class ImagePaintCoder implements IStreamCoder<ImagePaint> {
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
	public void writeObject(IObjectOutputStream ostream, ImagePaint imgPaint) throws IOException {
		ostream.writeObject(imgPaint.getImageData());
		ostream.writeInt(imgPaint.getAlignment().ordinal());
		ostream.writeObject(imgPaint.getOffset());
		ostream.writeInt(imgPaint.getRepetition().ordinal());
		// A null scale type becomes -1 so the reader can tell it apart from any real ordinal,
		// which starts at 0.
		ostream.writeInt(imgPaint.getXScaleType() == null ? -1 : imgPaint.getXScaleType().ordinal());
		ostream.writeDouble(imgPaint.getXScale());
		ostream.writeInt(imgPaint.getYScaleType() == null ? -1 : imgPaint.getYScaleType().ordinal());
		ostream.writeDouble(imgPaint.getYScale());
		ostream.writeInt(imgPaint.getScaleType() == null ? -1 : imgPaint.getScaleType().ordinal());
	}

	@Override
	public ImagePaint readObject(IObjectInputStream istream) throws IOException {
		// The casts assume the peer wrote a byte array and a Point in these positions; any other
		// object fails with ClassCastException.
		byte imageData[] = (byte[]) istream.readObject();
		// Each ordinal indexes values(), so reordering the enum constants changes what old streams
		// decode to.
		ImagePaintAlignment alignment = ImagePaintAlignment.values()[istream.readInt()];
		Point offset = (Point) istream.readObject();
		ImagePaintRepetition repetition = ImagePaintRepetition.values()[istream.readInt()];
		int xScaleIdx = istream.readInt();
		double xScale = istream.readDouble();
		int yScaleIdx = istream.readInt();
		double yScale = istream.readDouble();
		int scaleIdx = istream.readInt();
		// Example: a paint with no two-dimensional scale writes -1 here, so the per-axis
		// constructor is used with xScaleIdx and yScaleIdx; if either of those is also -1,
		// values()[-1] throws ArrayIndexOutOfBoundsException.
		if (scaleIdx < 0) {
			return new ImagePaint(imageData, alignment, offset, repetition, ImagePaintOneDimScale.values()[xScaleIdx], xScale, ImagePaintOneDimScale.values()[yScaleIdx], yScale);
		} else {
			return new ImagePaint(imageData, alignment, offset, repetition, ImagePaintTwoDimScale.values()[scaleIdx], xScale, yScale);
		}
	}
}
