package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * The orientation of a component's contents: left to right, right to left or unknown.
 */
public final class ComponentOrientation implements Serializable {
    public static final ComponentOrientation LEFT_TO_RIGHT = new ComponentOrientation(0);
    public static final ComponentOrientation RIGHT_TO_LEFT = new ComponentOrientation(1);
    public static final ComponentOrientation UNKNOWN = new ComponentOrientation(2);

    private final int kind;

    private ComponentOrientation(int kind) {
        this.kind = kind;
    }

    /** @return whether the contents run left to right (also when the orientation is unknown). */
    public boolean isLeftToRight() {
        // Only RIGHT_TO_LEFT returns false; UNKNOWN counts as left to right.
        return kind != 1;
    }

    /**
     * Maps a deserialized copy back onto its constant, so comparisons with == still hold after
     * serialization.
     */
    private Object readResolve() {
        return kind == 0 ? LEFT_TO_RIGHT : kind == 1 ? RIGHT_TO_LEFT : UNKNOWN;
    }
}
