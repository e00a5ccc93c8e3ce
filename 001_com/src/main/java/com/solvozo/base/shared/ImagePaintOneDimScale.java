package com.solvozo.base.shared;

/**
 * Scales one dimension of the image of an image paint. Sent by its ordinal.
 */
public enum ImagePaintOneDimScale {
    /** The image keeps its size. */
    NONE {
        @Override
        public int apply(int imageSize, double scale, int areaSize) {
            // The floor of 1 keeps a zero image size from giving a zero result.
            return Math.max(1, imageSize);
        }
    },
    /** The image's size times the scale. */
    IMAGE {
        @Override
        public int apply(int imageSize, double scale, int areaSize) {
            // E.g. image 50, scale 0.5 gives 25; scale 0.004 gives round(0.2) = 0, raised to 1.
            return Math.max(1, (int) Math.round(imageSize * scale));
        }
    },
    /** The painted area's size times the scale. */
    AREA {
        @Override
        public int apply(int imageSize, double scale, int areaSize) {
            // The image's own size is ignored: area 200, scale 0.25 gives 50.
            return Math.max(1, (int) Math.round(areaSize * scale));
        }
    };

    /**
     * @return the scaled size, at least 1.
     */
    public abstract int apply(int imageSize, double scale, int areaSize);
}
