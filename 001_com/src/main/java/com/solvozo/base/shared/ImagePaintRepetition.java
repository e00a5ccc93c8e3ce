package com.solvozo.base.shared;

/**
 * Tells in which directions an image paint repeats its image. Sent by its ordinal.
 */
public enum ImagePaintRepetition {
    /**
     * The order matters, as the peer reads the constant by its ordinal.
     */
    NONE,
    X,
    Y,
    BOTH
}
