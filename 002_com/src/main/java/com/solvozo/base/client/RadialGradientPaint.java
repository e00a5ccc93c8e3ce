/*
 * Paints a radial gradient in which the colour blends linearly from the first colour at a centre
 * point to the second colour at a distance equal to the radius, and stays at the second colour
 * beyond it. createPaint builds a RadialPaint from two points, the first being the centre and the
 * second a point on the rim. For each paint operation, createContext maps the centre and radius
 * into device space, and the returned context computes every pixel's colour from its distance
 * ratio whenever a raster tile is requested.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.GradientPaintScale;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A 2d {@link GradientPaint} for painting radial gradients.
 * 
 */
public class RadialGradientPaint extends GradientPaint {

    public RadialGradientPaint(float x1, float y1, Color color1, float x2, float y2, Color color2, GradientPaintScale scale) {
        super(x1, y1, color1, x2, y2, color2, scale, false);
    }

    /**
     * AWT Paint that holds the centre, the radius as a vector and the two end colours.
     */
    static class RadialPaint implements Paint {

        final private Point2D center;

        /**
         * Stored relative to the centre so that only the linear part of a transform is applied to
         * it.
         */
        final private Point2D radiusVector;

        final Color color1;

        final Color color2;

        /**
         * Texts for the constructor's argument checks, built once when the class loads by XOR-ing
         * each character with a key chosen by its position modulo 5.
         */
        private static final String[] messages;

        static {
            final String[] encoded = { "", "", "", "", "" };
            final String[] decoded = new String[encoded.length];
            for (int i = 0; i < encoded.length; i++) {
                final char[] data = encoded[i].toCharArray();
                for (int j = 0, dataLength = data.length; j < dataLength; j++) {
                    char c = data[j];
                    switch (j % 5) {
                    case 0:
                        c ^= 58;
                        break;
                    case 1:
                        c ^= 29;
                        break;
                    case 2:
                        c ^= 13;
                        break;
                    case 3:
                        c ^= 54;
                        break;
                    default:
                        c ^= 2;
                    }
                    data[j] = c;
                }
                decoded[i] = new String(data).intern();
            }
            messages = decoded;
        }

        /**
         * All arguments must be non-null, and the rim point must differ from the centre; otherwise
         * getRaster would divide by a zero radius.
         */
        RadialPaint(Point2D center, Color color1, Point2D radiusPoint, Color color2) {
            AssertUtilities.assertNotNull(center, messages[3]);
            AssertUtilities.assertNotNull(radiusPoint, messages[4]);
            AssertUtilities.assertNotNull(color1, messages[2]);
            AssertUtilities.assertNotNull(color2, messages[0]);

            this.center = center;
            this.color1 = color1;
            this.radiusVector = new Point2D.Float((float) (radiusPoint.getX() - center.getX()), (float) (radiusPoint.getY() - center.getY()));
            this.color2 = color2;
            if (radiusVector.distance(0, 0) <= 0) {
                throw new IllegalArgumentException(messages[1]);
            }
        }

        public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform,
                RenderingHints hints) {
            final Point2D transformedCenter = xform.transform(center, null);
            // deltaTransform ignores translation, so the radius length is unaffected by where the
            // shape is drawn; only the length of the transformed vector is used, so the gradient
            // stays circular.
            final Point2D transformedRadius = xform.deltaTransform(radiusVector, null);
            return new PaintContext() {

                public void dispose() {
                    // nothing to do
                }

                public ColorModel getColorModel() {
                    return ColorModel.getRGBdefault();
                }

                // Fills the ints in red, green, blue, alpha order to match the bands of the
                // default RGB model's raster; x and y are the tile's device origin.
                public Raster getRaster(int x, int y, int w, int h) {
                    WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
                    int[] data = new int[w * h * 4];

                    for (int j = 0; j < h; j++) {
                        for (int i = 0; i < w; i++) {
                            // Example: centre (0,0), radius length 10, pixel (3,4) gives d = 5/10
                            // = 0.5, so red going from 0 to 200 becomes 100.
                            double d = transformedCenter.distance(x + i, y + j) / transformedRadius.distance(0, 0);
                            // Clamping keeps pixels outside the circle at color2 instead of
                            // extrapolating past it.
                            if (d > 1) {
                                d = 1;
                            }
                            data[(j * w + i) * 4 + 0] = (int) (color1.getRed() + d * (color2.getRed() - color1.getRed()));
                            data[(j * w + i) * 4 + 1] = (int) (color1.getGreen() + d * (color2.getGreen() - color1.getGreen()));
                            data[(j * w + i) * 4 + 2] = (int) (color1.getBlue() + d * (color2.getBlue() - color1.getBlue()));
                            data[(j * w + i) * 4 + 3] = (int) (color1.getAlpha() + d * (color2.getAlpha() - color1.getAlpha()));
                        }
                    }

                    raster.setPixels(0, 0, w, h, data);

                    return raster;
                }
            };
        }

        public int getTransparency() {
            int a1 = color1.getAlpha();
            int a2 = color2.getAlpha();
            // Alpha values lie in 0..255, so the AND equals 0xff only when both colours are fully
            // opaque.
            return (((a1 & a2) == 0xff) ? OPAQUE : TRANSLUCENT);
        }
    }

    /**
     * point1 becomes the centre and point2 the point on the rim.
     */
    @Override
    protected Paint createPaint(Point2D point1, Point2D point2) {
        return new RadialPaint(point1, getColor1(), point2, getColor2());
    }
}
