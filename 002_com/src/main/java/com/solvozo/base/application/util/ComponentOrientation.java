package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * The orientation of a component's contents: left to right, right to left or unknown.
 */
public final class ComponentOrientation implements Serializable {
    public static final ComponentOrientation LEFT_TO_RIGHT = new ComponentOrientation(true);
    public static final ComponentOrientation RIGHT_TO_LEFT = new ComponentOrientation(false);
    public static final ComponentOrientation UNKNOWN = new ComponentOrientation(true);

    private final boolean leftToRight;

    private ComponentOrientation(boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    public boolean isLeftToRight() {
        return leftToRight;
    }

    private Object readResolve() {
        return this == UNKNOWN ? UNKNOWN : leftToRight ? LEFT_TO_RIGHT : RIGHT_TO_LEFT;
    }
}
