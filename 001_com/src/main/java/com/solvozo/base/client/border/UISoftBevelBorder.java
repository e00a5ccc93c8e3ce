package com.solvozo.base.client.border;

import java.awt.Color;

import javax.swing.border.SoftBevelBorder;

/**
 * A soft bevel border: the server sends the bevel type and the outer and inner highlight and shadow colours (none
 * for the look and feel's).
 */
public class UISoftBevelBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] args) {
        // Expects the bevel type followed by four colours; the wrong count is the exception
        // message.
        if (args.length != 5) {
            throw new IllegalArgumentException(String.valueOf(args.length));
        }
        // Unboxing throws NullPointerException if the bevel type is null.
        int bevelType = (Integer) args[0];
        // If any one colour is missing, all four come from the look and feel, not just the missing
        // one.
        if (args[1] == null || args[2] == null || args[3] == null || args[4] == null) {
            return new SoftBevelBorder(bevelType);
        }
        return new SoftBevelBorder(bevelType, (Color) args[1], (Color) args[2], (Color) args[3], (Color) args[4]);
    }
}
