package com.solvozo.base.shared;

/**
 * Scales both dimensions of the image of an image paint together. Sent by its ordinal.
 */
public enum ImagePaintTwoDimScale {
    /** Keeps the aspect ratio; the whole image fits into the scaled area. */
    FIT {
        @Override
        public Result apply(int imageWidth, double xScale, int areaWidth, int imageHeight, double yScale, int areaHeight) {
            // E.g. image 200x100, area 100x100, both scales 1: min(0.5, 1) = 0.5 gives 100x50.
            double factor = Math.min(areaWidth * xScale / imageWidth, areaHeight * yScale / imageHeight);
            return new Result(imageWidth * factor, imageHeight * factor);
        }
    },
    /** Keeps the aspect ratio; the image covers the whole scaled area. */
    FILL {
        @Override
        public Result apply(int imageWidth, double xScale, int areaWidth, int imageHeight, double yScale, int areaHeight) {
            // The same case gives max(0.5, 1) = 1, so 200x100, which overflows the area's width.
            double factor = Math.max(areaWidth * xScale / imageWidth, areaHeight * yScale / imageHeight);
            return new Result(imageWidth * factor, imageHeight * factor);
        }
    },
    /** Gives up the aspect ratio; the image takes the scaled area's size. */
    STRETCH {
        @Override
        public Result apply(int imageWidth, double xScale, int areaWidth, int imageHeight, double yScale, int areaHeight) {
            // The image's size is ignored: area 100x100 with scales 1 gives 100x100 for any image.
            return new Result(areaWidth * xScale, areaHeight * yScale);
        }
    };

    public abstract Result apply(int imageWidth, double xScale, int areaWidth, int imageHeight, double yScale,
            int areaHeight);

    /**
     * The scaled width and height, each at least 1.
     */
    public static final class Result {
        public final int w;
        public final int h;

        Result(double w, double h) {
            // Rounding, then the floor of 1, keeps each side at least one pixel, e.g. 0.4 gives 1.
            this.w = Math.max(1, (int) Math.round(w));
            this.h = Math.max(1, (int) Math.round(h));
        }
    }
}
