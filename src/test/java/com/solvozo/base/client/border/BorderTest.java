/*
 * Checks that the client border classes turn a server's argument array into a Swing border: four
 * ints become an empty border's insets, and four ints plus a color become a matte border. A
 * two-element array is expected to be refused with IllegalArgumentException.
 */
package com.solvozo.base.client.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import org.junit.Test;

/**
 * The client borders build the Swing border the server describes, and refuse a description of the wrong size.
 */
public class BorderTest {

    @Test
    public void emptyAndMatteBordersGetTheServersInsetsAndColor() {
        // The values go in as top, left, bottom, right, the order the Insets constructor takes, so
        // 1, 2, 3, 4 must come back in that same order.
        Border empty = (Border) new UIEmptyBorder().createBasicObject(new Object[] { 1, 2, 3, 4 });
        assertEquals(new Insets(1, 2, 3, 4), empty.getBorderInsets(new JLabel()));
        // The sixth element is passed as null; only the color and the insets are checked, not what
        // that slot does.
        MatteBorder matte = (MatteBorder) new UIMatteBorder().createBasicObject(new Object[] { 2, 2, 2, 2, Color.RED, null });
        assertEquals(Color.RED, matte.getMatteColor());
        assertEquals(new Insets(2, 2, 2, 2), matte.getBorderInsets());
    }

    @Test
    public void aDescriptionOfTheWrongSizeIsRefused() {
        try {
            new UIEmptyBorder().createBasicObject(new Object[] { 1, 2 });
            fail("an empty border takes four insets");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }
}
