package com.solvozo.base.shared;

/**
 * Gives the meaning of the coordinates of a gradient paint's start and end point: pixels, or fractions of the
 * painted component's width and height. Sent by its ordinal.
 */
public enum GradientPaintScale {
    /**
     * The order of the constants is part of the protocol: reordering changes which constant the
     * peer reads.
     */
    PIXEL,
    RELATIVE
}
