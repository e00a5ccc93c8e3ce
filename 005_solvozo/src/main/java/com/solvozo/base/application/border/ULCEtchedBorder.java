/*
 * Describes an etched border that takes 2 units on every side, has a raised or lowered etch type,
 * and has optional highlight and shadow colors. When a color was not supplied, the getters that
 * take a component derive it from that component's background, brighter for the highlight and
 * darker for the shadow. The getters with no argument return the stored value, which may be null.
 * The upload and save paths send the type and both colors after the superclass step, and equality
 * and hashing cover all three fields. State keys and the type name come from a static table built
 * at class load.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCEtchedBorder extends ULCAbstractBorder {
    /**
     * Meant to hold RAISED or LOWERED, but the constructor stores any int unchanged.
     */
    private final int etchType;

    /**
     * Null means the color is derived from the component background each time
     * getHighlightColor(ULCComponent) is called.
     */
    private final Color highlightColor;

    /**
     * Null means the color is derived from the component background each time
     * getShadowColor(ULCComponent) is called.
     */
    private final Color shadowColor;

    /**
     * RAISED is 0 and LOWERED is 1; these values are also what gets uploaded and saved for the
     * etch type.
     */
    public static final int RAISED = 0;
    public static final int LOWERED = 1;

    public ULCEtchedBorder() {
        // With no argument the etch type is LOWERED and both colors fall back to the component
        // background.
        this(LOWERED);
    }

    public ULCEtchedBorder(int etchType) {
        // Passes null for both colors, so each is derived per component when asked for.
        this(etchType, null, null);
    }

    public ULCEtchedBorder(Color newHighlightColor, Color newShadowColor) {
        // Uses LOWERED; either color may be null, and each null one falls back on its own.
        this(LOWERED, newHighlightColor, newShadowColor);
    }

    public ULCEtchedBorder(int etchType, Color newHighlightColor, Color newShadowColor) {
        super();
        this.etchType = etchType;
        this.highlightColor = newHighlightColor;
        this.shadowColor = newShadowColor;
    }

    @Override
    public Insets getBorderInsets(ULCComponent ulcComponent) {
        // A constant 2 on each side, whatever the component and etch type are.
        return new Insets(2, 2, 2, 2);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    protected String typeString() {
        return stringTable[0];
    }

    /**
     * Return the etch type for the border, will be one of:
     * 
     * <br>
     * <code>ULCEtchedBorder.RAISED</code> <br>
     * <code>ULCEtchedBorder.LOWERED</code>
     * 
     * @return the etch style for the border.
     */
    public int getEtchType() {
        return etchType;
    }

    /**
     * Return the highlight color to use.
     * <p>
     * The order of precedence in determining the highlight color for rendering the etched border is:
     * 
     * <ul>
     * <li>Use the highlightColor if that was set in constructor.
     * <li>Use the component's background color to derive a highlight color.
     * </ul>
     * 
     * @param component
     *            The component requesting the color.
     */
    public Color getHighlightColor(ULCComponent component) {
        // The derived color is computed on each call, so it follows later background changes. If
        // highlightColor is null, a null component or a null background throws
        // NullPointerException.
        return (highlightColor != null) ? highlightColor : component.getBackground().brighter();
    }

    /**
     * Returns the stored value only, null when none was given, and never derives one.
     */
    public Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * Return the shadow color to use.
     * <p>
     * The order of precedence in determining the shadow color for rendering the etched border is:
     * 
     * <ul>
     * <li>Use the shadowColor if that was set in constructor.
     * <li>Use the component's background color to derive a shadow color.
     * </ul>
     * 
     * @param component
     *            The component requesting the color.
     */
    public Color getShadowColor(ULCComponent component) {
        // The derived color is recomputed per call. If shadowColor is null, a null component or a
        // null background throws NullPointerException.
        return (shadowColor != null) ? shadowColor : component.getBackground().darker();
    }

    /**
     * Returns the stored value only, null when none was given.
     */
    public Color getShadowColor() {
        return shadowColor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Class equality rules out subclass instances, even those with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ULCEtchedBorder other = (ULCEtchedBorder) obj;
        if (this.etchType != other.etchType) {
            return false;
        }
        // Equal references, including both null, pass at once. If only this side is null the
        // result is false; otherwise Color.equals decides, which includes the case where the other
        // side is null.
        if (this.highlightColor != other.highlightColor) {
            if (this.highlightColor == null) {
                return false;
            }
            if (!this.highlightColor.equals(other.highlightColor)) {
                return false;
            }
        }
        if (this.shadowColor != other.shadowColor) {
            if (this.shadowColor == null) {
                return false;
            }
            if (!this.shadowColor.equals(other.shadowColor)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashcode = 17;
        hashcode = 37 * hashcode + etchType;
        // A null color adds 0, which matches equals treating two nulls as equal. Example: LOWERED
        // with no colors gives 630, then 23310, then 862470.
        hashcode = 37 * hashcode + (highlightColor == null ? 0 : highlightColor.hashCode());
        hashcode = 37 * hashcode + (shadowColor == null ? 0 : shadowColor.hashCode());
        return hashcode;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // The array is ordered etch type, highlight, shadow, and null colors go into it unchanged.
        createStateUI(new Object[] { new Integer(etchType), highlightColor, shadowColor });
    }

    protected void saveState(Anything restorer) {
        super.saveState(restorer);
        // Index 2 holds the etch type with -1 as default, index 3 the highlight and index 1 the
        // shadow, both with null default; index 0 is the type name.
        saveState(restorer, stringTable[2], this.etchType, -1);
        saveState(restorer, stringTable[3], this.highlightColor, null);
        saveState(restorer, stringTable[1], this.shadowColor, null);
    }

    protected IDispatcher createDispatcher() {
        // Each call returns a new dispatcher of the nested type below.
        return new ULCEtchedBorderDispatcher();
    }

    protected class ULCEtchedBorderDispatcher extends ULCAbstractBorderDispatcher {
    }

    /**
     * Entry 0 is the type name and entries 1 to 3 are state keys, all filled by the initializer
     * below.
     */
    private static String[] stringTable = new String[4];
    static {
        // Each char is XOR-ed with a key picked by index modulo 5, cycling 35, 75, 62, 92, 52, and
        // then interned.
        char[] chars0 = "".toCharArray();
        for (int i = 0, len = chars0.length; i < len; ++i) {
            char orgChar = chars0[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 35;
                    break;
                case 1:
                    w = 75;
                    break;
                case 2:
                    w = 62;
                    break;
                case 3:
                    w = 92;
                    break;
                default:
                    w = 52;
                    break;
            }
            chars0[i] = (char) (orgChar ^ w);
        }
        stringTable[0] = new String(chars0).intern();
        // Same transform and key cycle; only the source literal and the target index change in
        // each following block.
        char[] chars1 = "".toCharArray();
        for (int i = 0, len = chars1.length; i < len; ++i) {
            char orgChar = chars1[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 35;
                    break;
                case 1:
                    w = 75;
                    break;
                case 2:
                    w = 62;
                    break;
                case 3:
                    w = 92;
                    break;
                default:
                    w = 52;
                    break;
            }
            chars1[i] = (char) (orgChar ^ w);
        }
        stringTable[1] = new String(chars1).intern();
        char[] chars2 = "".toCharArray();
        for (int i = 0, len = chars2.length; i < len; ++i) {
            char orgChar = chars2[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 35;
                    break;
                case 1:
                    w = 75;
                    break;
                case 2:
                    w = 62;
                    break;
                case 3:
                    w = 92;
                    break;
                default:
                    w = 52;
                    break;
            }
            chars2[i] = (char) (orgChar ^ w);
        }
        stringTable[2] = new String(chars2).intern();
        char[] chars3 = "".toCharArray();
        for (int i = 0, len = chars3.length; i < len; ++i) {
            char orgChar = chars3[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 35;
                    break;
                case 1:
                    w = 75;
                    break;
                case 2:
                    w = 62;
                    break;
                case 3:
                    w = 92;
                    break;
                default:
                    w = 52;
                    break;
            }
            chars3[i] = (char) (orgChar ^ w);
        }
        stringTable[3] = new String(chars3).intern();
    }
}
