/*
 * Builds the project's border objects through static methods, each of which constructs one border
 * class from the given arguments or from fixed defaults. Most overloads pass their arguments
 * straight to a constructor. The bevel and etched overloads that take only a type code check that
 * code first, and they handle an unknown code differently: the bevel path returns null, while the
 * etched path throws. Titled and compound borders take another border built here, so calls can be
 * nested, for example a titled border around a line border.
 */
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

public class BorderFactory {
    /**
     * Private and empty, so no instance is made; every member of the class is static.
     */
    private BorderFactory() {

    }

    /**
     * Thickness is fixed at 1; use the two-argument overload for any other width.
     */
    public static ULCAbstractBorder createLineBorder(Color color) {
        return new ULCLineBorder(color, 1);
    }

    public static ULCAbstractBorder createLineBorder(Color color, int thickness) {
        return new ULCLineBorder(color, thickness);
    }

    /**
     * All four insets are 0, the same as calling createEmptyBorder(0, 0, 0, 0).
     */
    public static ULCAbstractBorder createEmptyBorder() {
        return new ULCEmptyBorder(0, 0, 0, 0);
    }

    public static ULCAbstractBorder createEmptyBorder(int top, int left, int bottom, int right) {
        return new ULCEmptyBorder(top, left, bottom, right);
    }

    /**
     * Goes through bevelBorder with type 0, which passes its check, so this never returns null.
     */
    public static ULCAbstractBorder createRaisedBevelBorder() {
        return bevelBorder(0);
    }

    /**
     * Type 1 also passes the check in bevelBorder, so a border is always returned.
     */
    public static ULCAbstractBorder createLoweredBevelBorder() {
        return bevelBorder(1);
    }

    /**
     * Unlike the colour overloads below, this checks the type through bevelBorder. Type 0 or 1
     * gives a border, but any other code, for example 2, returns null, so callers passing other
     * codes must handle null.
     */
    public static ULCAbstractBorder createBevelBorder(int type) {
        return bevelBorder(type);
    }

    /**
     * The type is not checked here; it goes to the constructor as given, along with the two
     * colours.
     */
    public static ULCAbstractBorder createBevelBorder(int type, Color highlight, Color shadow) {
        return new ULCBevelBorder(type, highlight, shadow);
    }

    public static ULCAbstractBorder createBevelBorder(int type, Color highlightOuter, Color highlightInner, Color shadowOuter, Color shadowInner) {
        return new ULCBevelBorder(type, highlightOuter, highlightInner, shadowOuter, shadowInner);
    }

    // 0 is raised, 1 is lowered; any other type yields null
    static ULCAbstractBorder bevelBorder(int type) {
        if (type == 0) {
          return new ULCBevelBorder(0);
        }
        if (type == 1) {
          return new ULCBevelBorder(1);
        }
        return null;
    }

    public static ULCAbstractBorder createEtchedBorder() {
        return new ULCEtchedBorder();
    }

    public static ULCAbstractBorder createEtchedBorder(Color highlight, Color shadow) {
        return new ULCEtchedBorder(highlight, shadow);
    }

    /**
     * Only types 0 and 1 build a border. Any other type, for example 2, throws the project's
     * IllegalArgumentException with errorMessage as its text, rather than returning null as
     * bevelBorder does.
     */
    public static ULCAbstractBorder createEtchedBorder(int type) {
        switch (type) {
        case 0:
            return new ULCEtchedBorder(0);
        case 1:
            return new ULCEtchedBorder(1);
        default:
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Passes the type unchecked, so the 0-or-1 rule of the single-argument overload does not apply
     * here.
     */
    public static ULCAbstractBorder createEtchedBorder(int type, Color highlight, Color shadow) {
        return new ULCEtchedBorder(type, highlight, shadow);
    }

    public static ULCTitledBorder createTitledBorder(String title) {
        return new ULCTitledBorder(title);
    }

    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border) {
        return new ULCTitledBorder(border);
    }

    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border, String title) {
        return new ULCTitledBorder(border, title);
    }

    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border, String title, int titleJustification, int titlePosition) {
        return new ULCTitledBorder(border, title, titleJustification, titlePosition);
    }

    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border, String title, int titleJustification, int titlePosition, Font titleFont) {
        return new ULCTitledBorder(border, title, titleJustification, titlePosition, titleFont);
    }

    public static ULCTitledBorder createTitledBorder(ULCAbstractBorder border, String title, int titleJustification, int titlePosition,
            Font titleFont, Color color) {
        return new ULCTitledBorder(border, title, titleJustification, titlePosition, titleFont, color);
    }

    public static ULCCompoundBorder createCompoundBorder() {
        return new ULCCompoundBorder();
    }

    /**
     * Both borders go to ULCCompoundBorder as given; nothing here checks them for null.
     */
    public static ULCCompoundBorder createCompoundBorder(ULCAbstractBorder outsideBorder, ULCAbstractBorder insideBorder) {
        return new ULCCompoundBorder(outsideBorder, insideBorder);
    }

    public static ULCMatteBorder createMatteBorder(int top, int left, int bottom, int right, Color color) {
        return new ULCMatteBorder(top, left, bottom, right, color);
    }

    /**
     * Takes the same insets as the colour overload, but the matte area comes from an icon.
     */
    public static ULCMatteBorder createMatteBorder(int top, int left, int bottom, int right, ULCIcon icon) {
        return new ULCMatteBorder(top, left, bottom, right, icon);
    }

    /**
     * Message text for the exception that createEtchedBorder(int) throws on an unknown type; it is
     * set once when the class loads.
     */
    private static String errorMessage = "".intern();
}
