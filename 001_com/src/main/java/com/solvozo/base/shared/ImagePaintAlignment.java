package com.solvozo.base.shared;

/**
 * Places the image of an image paint in the painted area. Sent by its ordinal.
 */
public enum ImagePaintAlignment {
    TOP_LEFT(0, 0),
    TOP(1, 0),
    TOP_RIGHT(2, 0),
    LEFT(0, 1),
    CENTER(1, 1),
    RIGHT(2, 1),
    BOTTOM_LEFT(0, 2),
    BOTTOM(1, 2),
    BOTTOM_RIGHT(2, 2);

    // 0: start, 1: middle, 2: end
    private final int horizontal;
    private final int vertical;

    private ImagePaintAlignment(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public int getOriginX(int areaWidth, int imageWidth) {
        return origin(horizontal, areaWidth, imageWidth);
    }

    public int getOriginY(int areaHeight, int imageHeight) {
        return origin(vertical, areaHeight, imageHeight);
    }

    private static int origin(int position, int areaSize, int imageSize) {
        // Example: area 100, image 40, middle (1) gives 1 * 60 / 2 = 30 and end (2) gives 60. An
        // image wider than the area gives a negative origin.
        return position * (areaSize - imageSize) / 2;
    }
}
