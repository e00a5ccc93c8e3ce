package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCBevelBorder;
import com.solvozo.base.application.border.ULCCompoundBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.border.ULCEtchedBorder;
import com.solvozo.base.application.border.ULCLineBorder;
import com.solvozo.base.application.border.ULCMatteBorder;
import com.solvozo.base.application.border.ULCTitledBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.ULCIcon;

/**
 * This class contains static factory methods for creating commonly used border instances like line borders, etched borders,
 * empty borders, titled borders etc.
 */
public class BorderFactory {

    private BorderFactory() {
    }

    /**
     * Creates a line border with a color and a thickness of 1 pixel.
     *
     * @param color     a color for the border
     * @return a new line border with the specified color and 1 pixel thickness.
     */
    public static ULCAbstractBorder createLineBorder(Color color) {
        return new ULCLineBorder(color, 1);
    }

    /**
     * Creates a line border with a color and the specified thickness.
     *
     * @param color     a color for the border
     * @param thickness an int specifying the thickness of the border in pixels
     * @return a new line border with the specified color and thickness
     */
    public static ULCAbstractBorder createLineBorder(Color color, int thickness) {
        return new ULCLineBorder(color, thickness);
    }

    /**
     * Creates an empty border with insets of 0 pixels.
     * @return a new empty border with insets of 0 pixels.
     */
    public static ULCAbstractBorder createEmptyBorder() {
        return new ULCEmptyBorder(0, 0, 0, 0);
    }

    /**
     * Creates an empty border with the specified insets.
     *
     * @param top         an int specifying the top inset of the border, in pixels
     * @param left        an int specifying the left inset of the border, in pixels
     * @param bottom      an int specifying the bottom inset of the border, in pixels
     * @param right       an int specifying the right inset of the border, in pixels
     * @return a new empty border with the specified insets
     */
    public static ULCAbstractBorder createEmptyBorder(int top, int left, int bottom, int right) {
        return new ULCEmptyBorder(top, left, bottom, right);
    }

    /**
     * Creates a raised bevel border.
     *
     * @return a raised bevel border.
     */
    public static ULCAbstractBorder createRaisedBevelBorder() {
        return createBevel(0);
    }

    /**
     * Creates a lowered bevel border.
     */
    public static ULCAbstractBorder createLoweredBevelBorder() {
        return createBevel(1);
    }

    /**
     * Creates a bevel border with the specified type.
     */
    public static ULCAbstractBorder createBevelBorder(int bevelType) {
        return createBevel(bevelType);
    }

    /**
     * Creates a bevel border with the specified type, highlight and shadow
     * colors.
     * 
     * @param bevelType     the type of bevel
     * @param highlight     the highlight color
     * @param shadow        the shadow color
     */
    public static ULCAbstractBorder createBevelBorder(int bevelType, Color highlight, Color shadow) {
        return new ULCBevelBorder(bevelType, highlight, shadow);
    }

    /**
     * Creates a bevel border with the specified type, highlight and shadow
     * colors.
     *
     * @param bevelType      the type of bevel
     * @param highlightOuter the outer highlight color
     * @param highlightInner the inner highlight color
     * @param shadowOuter    the outer shadow color
     * @param shadowInner    the inner shadow color
     */
    public static ULCAbstractBorder createBevelBorder(int bevelType, Color highlightOuter, Color highlightInner,
            Color shadowOuter, Color shadowInner) {
        return new ULCBevelBorder(bevelType, highlightOuter, highlightInner, shadowOuter, shadowInner);
    }

    /**
     * Create either a raised (0) or lowered (1) bevel border instance.  If
     * <code>type</code> does not match either of the recognized types, then null
     * will be returned.
     */
    static ULCAbstractBorder createBevel(int type) {
        if (ULCProxy.guard == 0 && type == 0) {
            return new ULCBevelBorder(0);
        }
        if (type == 1) {
            return new ULCBevelBorder(1);
        }
        return null;
    }

    /**
     * Creates an etched border.
     *
     * @return border object
     */
    public static ULCAbstractBorder createEtchedBorder() {
        return new ULCEtchedBorder();
    }

    /**
     * Creates an etched border with the
     * specified highlight and shadow colors.
     *
     * @param highlight the highlight color of the border
     * @param shadow    the shadow color of the border
     * @return border    object
     */
    public static ULCAbstractBorder createEtchedBorder(Color highlight, Color shadow) {
        return new ULCEtchedBorder(highlight, shadow);
    }

    /**
     * Creates an etched border with the
     * specified etch-type (0 or 1).
     *
     * @param etchType the type of etch to be drawn by the border
     * @return border  object
     */
    public static ULCAbstractBorder createEtchedBorder(int etchType) {
        switch(etchType) {
        case 0:
            return new ULCEtchedBorder(0);
        case 1:
            return new ULCEtchedBorder(1);
        }
        throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessage);
    }

    /**
     * Creates an etched border with the
     * specified etch-type, highlight and shadow colors.
     *
     * @param etchType the type of etch to be drawn by the border
     * @param highlight the color to use for the etched highlight
     * @param shadow the color to use for the etched shadow
     * @return border  object
     */
    public static ULCAbstractBorder createEtchedBorder(int etchType, Color highlight, Color shadow) {
        return new ULCEtchedBorder(etchType, highlight, shadow);
    }

    /**
     * Creates a new instance of <code>ULCTitledBorder</code> with the
     * specified <code>title</code>.
     */
    public static ULCTitledBorder createTitledBorder(String title) {
        return new ULCTitledBorder(title);
    }

    /**
     * Creates a new instance of <code>ULCTitledBorder</code> with the
     * specified <code>border</code>.
     */
    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border) {
        return new ULCTitledBorder(border);
    }

    /**
     * Creates a new instance of <code>ULCTitledBorder</code> with the
     * specified <code>border</code> and <code>title</code>.
     */
    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border, String title) {
        return new ULCTitledBorder(border, title);
    }

    /**
     * Creates a new instance of <code>ULCTitledBorder</code> with the
     * specified <code>border</code>,
     * <code>title</code>, <code>titleJustification</code>
     * and <code>titlePosition</code>.
     */
    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border, String title, int titleJustification,
            int titlePosition) {
        return new ULCTitledBorder(border, title, titleJustification, titlePosition);
    }

    /**
     * Creates a new instance of <code>ULCTitledBorder</code> with the
     * specified <code>border</code>,
     * <code>title</code>, <code>titleJustification</code>,
     * <code>titlePosition</code> and <code>titleFont</code>.
     */
    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border, String title, int titleJustification, int titlePosition, Font titleFont) {
         return new ULCTitledBorder(border, title, titleJustification, titlePosition, titleFont);
    }

    /**
     * Creates a new instance of <code>ULCTitledBorder</code> with the
     * specified <code>border</code>,
     * <code>title</code>, <code>titleJustification</code>,
     * <code>titlePosition</code>, <code>titleFont</code> and
     * <code>titleColor</code>.
     */
    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
        return new ULCTitledBorder(border, title, titleJustification, titlePosition, titleFont, titleColor);
    }

    /**
     * Creates a compound border without inside and outside edges.
     *
     * @return border object
     */
    public static ULCCompoundBorder createCompoundBorder() {
        return new ULCCompoundBorder();
    }

    /**
     * Creates a compound border specifying the
     * <code>outsideBorder</code> and
     * <code>insideBorder</code> objects to use for the
     * border edges.
     *
     * @param outsideBorder the outside edge of the compound border
     * @param insideBorder the inside edge of the compound border
     * @return border object
     */
    public static ULCCompoundBorder createCompoundBorder(ULCAbstractBorder outsideBorder, ULCAbstractBorder insideBorder) {
        return new ULCCompoundBorder(outsideBorder, insideBorder);
    }

    /**
     * Creates a matte-look border using a solid color.
     *
     * @param top the top inset of the border 
     * @param left the left inset of the border
     * @param bottom the bottom inset of the border
     * @param right the right inset of the border
     * @param color the color rendering the matte
     * @return matte border object
     */
    public static ULCMatteBorder createMatteBorder(int top, int left, int bottom, int right, Color color) {
        return new ULCMatteBorder(top, left, bottom, right, color);
    }

    /**
     * Creates a matte-look border using an icon.
     *
     * @param top the top inset of the border
     * @param left the left inset of the border
     * @param bottom the bottom inset of the border
     * @param right the right inset of the border
     * @param icon the icon used for the matte's insets
     * @return matte border object
     */
    public static ULCMatteBorder createMatteBorder(int top, int left, int bottom, int right, ULCIcon icon) {
        return new ULCMatteBorder(top, left, bottom, right, icon);
    }

    private static java.lang.String errorMessage;

    static {
        char[] a = ""
                .toCharArray();
        char[] a1 = a;
        for (int i2 = 0, len2 = a1.length; i2 < len2; i2++) {
            a1[i2] = (char) (a1[i2] ^ (i2 % 5 == 0 ? 48
                                                   : i2 % 5 == 1 ? 51
                                                                 : i2 % 5 == 2 ? 17
                                                                               : i2 % 5 == 3 ? 63 : 101));
        }
        errorMessage = new String(a1).intern();
    }
}
