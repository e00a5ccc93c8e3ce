package com.solvozo.base.client.border;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A titled border: the server sends the inner border (or none), the title, its justification and position, font and
 * colour.
 */
public class UITitledBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] args) {
        if (args.length != 6) {
            throw new IllegalArgumentException(String.valueOf(args.length));
        }
        // A null inner border is passed on as null, and the titled border then draws the look and
        // feel's default border.
        UIAbstractBorder border = (UIAbstractBorder) args[0];
        Border basicBorder = border == null ? null : border.getBasicBorder();
        // Justification and position are unboxed, so neither may be null.
        return BorderFactory.createTitledBorder(basicBorder, (String) args[1], (Integer) args[2], (Integer) args[3],
                (Font) args[4], (Color) args[5]);
    }

    /**
     * The cast holds as long as the basic object is the one createBasicObject above builds.
     */
    public TitledBorder getBasicTitledBorder() {
        return (TitledBorder) getBasicBorder();
    }
}
