/*
 * Encodes the client ImagePaint as raw image bytes, alignment, offset point, repetition and a
 * fixed set of scale settings. It rebuilds the paint with one of two ImagePaint constructors. Enum
 * settings travel as ordinals, and outside legacy mode the three scale types are written with -1
 * standing for null. readObject reads every field in write order. The sign of the two-dimensional
 * scale ordinal then decides between the per-axis constructor and the combined-scale constructor.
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

/**
 * See {@link com.solvozo.base.client.streamcoder.DefaultClientCoderRegistryProvider}.
 */
public class ImagePaintCoder implements IStreamCoder<ImagePaint> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName;

    static {
        // the peer class name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 124;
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
    public void writeObject(IObjectOutputStream out, ImagePaint imageCanvasPaint) throws IOException {
        // Sampled once, so all three scale-type writes below use the same mode.
        boolean legacy = DefaultClientCoderRegistryProvider.legacyFormat;
        out.writeObject(imageCanvasPaint.getImageData());
        // Alignment and repetition are written as ordinals with no null handling, so both must be
        // non-null here.
        out.writeInt(imageCanvasPaint.getAlignment().ordinal());
        out.writeObject(imageCanvasPaint.getOffset());
        out.writeInt(imageCanvasPaint.getRepetition().ordinal());
        ImagePaintOneDimScale xScaleType = imageCanvasPaint.getXScaleType();
        // Outside legacy mode a null x scale type is written as -1, while ordinal 2 writes 2.
        // Legacy mode calls ordinal directly and needs a non-null type.
        out.writeInt(!legacy ? (xScaleType == null ? -1 : imageCanvasPaint.getXScaleType().ordinal()) : xScaleType
                .ordinal());
        // The scale factor is written even when its type is null, which keeps the layout fixed at
        // three type ints and two doubles.
        out.writeDouble(imageCanvasPaint.getXScale());
        ImagePaintOneDimScale yScaleType = imageCanvasPaint.getYScaleType();
        out.writeInt(!legacy ? (yScaleType == null ? -1 : imageCanvasPaint.getYScaleType().ordinal()) : yScaleType
                .ordinal());
        out.writeDouble(imageCanvasPaint.getYScale());
        ImagePaintTwoDimScale scaleType = imageCanvasPaint.getScaleType();
        out.writeInt(!legacy ? (scaleType == null ? -1 : imageCanvasPaint.getScaleType().ordinal()) : scaleType
                .ordinal());
    }

    @Override
    public ImagePaint readObject(IObjectInputStream in) throws IOException {
        byte[] imageData = (byte[]) in.readObject();
        ImagePaintAlignment alignment = ImagePaintAlignment.values()[in.readInt()];
        Point offset = (Point) in.readObject();
        ImagePaintRepetition repetition = ImagePaintRepetition.values()[in.readInt()];
        // All five scale fields are read before a constructor is chosen, because each one is on
        // the stream whichever constructor is used.
        int orderXScaleType = in.readInt();
        double scaleX = in.readDouble();
        int orderYScaleType = in.readInt();
        double scaleY = in.readDouble();
        int orderTwoDimScale = in.readInt();
        // A negative two-dimensional ordinal selects the per-axis constructor, which indexes both
        // one-dimensional ordinals. Otherwise the combined type is used with scaleX and scaleY,
        // and the per-axis ordinals are ignored. Example: 2D=-1, X=0, Y=1 builds per-axis with the
        // first and second ImagePaintOneDimScale constants. If an axis ordinal is also -1 on that
        // path, indexing values() throws ArrayIndexOutOfBoundsException.
        return orderTwoDimScale < 0 ? new ImagePaint(imageData, alignment, offset, repetition,
                ImagePaintOneDimScale.values()[orderXScaleType], scaleX, ImagePaintOneDimScale.values()[orderYScaleType],
                scaleY) : new ImagePaint(imageData, alignment, offset, repetition,
                ImagePaintTwoDimScale.values()[orderTwoDimScale], scaleX, scaleY);
    }
}
