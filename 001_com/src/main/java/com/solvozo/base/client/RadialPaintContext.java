/*
 * Fills rasters with a radial colour blend for Java2D painting. Each pixel's distance from the
 * transformed center is divided by the length of the transformed radius vector. That ratio picks a
 * point between the spec's start and end colours, and pixels beyond the radius get the end colour.
 * Output uses the default ARGB colour model.
 */
package com.solvozo.base.client;

import java.awt.PaintContext;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class RadialPaintContext implements PaintContext {

    final RadialGradientPaint.RadialPaintSpec spec;

    private final Point2D transformedCenter;
    private final Point2D transformedRadius;

    RadialPaintContext(RadialGradientPaint.RadialPaintSpec radialPaintSpec, Point2D transformedCenter, Point2D transformedRadius) {
        spec = radialPaintSpec;
        this.transformedCenter = transformedCenter;
        this.transformedRadius = transformedRadius;
    }

    public void dispose() {
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    public Raster getRaster(int x, int y, int w, int h) {

        WritableRaster result = getColorModel().createCompatibleWritableRaster(w, h);
        // Holds four ints per pixel in row-major red, green, blue, alpha order, which is the
        // layout setPixels expects for the default RGB model's raster.
        int[] values = new int[(w * h * 4)];

        double deltaColorR = spec.endColor.getRed() - spec.startColor.getRed();
        double deltaColorG = spec.endColor.getGreen() - spec.startColor.getGreen();
        double deltaColorB = spec.endColor.getBlue() - spec.startColor.getBlue();
        double deltaColorA = spec.endColor.getAlpha() - spec.startColor.getAlpha();

        for (int iy = 0; iy < h; iy++) {
            for (int ix = 0; ix < w; ix++) {
                int pos = (iy * w + ix) * 4;

                // Pixel (x+ix, y+iy) is measured in device space from the center. For example,
                // distance 5 with a radius length of 10 gives 0.5, halfway between the colours.
                double scalarProjection = transformedCenter.distance(x + ix, y + iy) / transformedRadius.distance(0, 0);
                // Clamping keeps every channel within the range spanned by the start and end
                // colours.
                if (scalarProjection > 1) {
                    scalarProjection = 1;
                }

                values[pos + 0] = (int) (spec.startColor.getRed() + (scalarProjection * deltaColorR));
                values[pos + 1] = (int) (spec.startColor.getGreen() + (scalarProjection * deltaColorG));
                values[pos + 2] = (int) (spec.startColor.getBlue() + (scalarProjection * deltaColorB));
                values[pos + 3] = (int) (spec.startColor.getAlpha() + (scalarProjection * deltaColorA));

            }
        }
        result.setPixels(0, 0, w, h, values);
        return result;
    }

};
