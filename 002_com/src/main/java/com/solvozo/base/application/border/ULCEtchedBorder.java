/*
 * Describes an etched border with a fixed width of 2 on every side, an etch type, and optional
 * highlight and shadow colours. Null colours stay stored as null. The getters that take a
 * component fill them in from that component's background, brighter for the highlight and darker
 * for the shadow, while the plain getters return the stored value. equals and hashCode treat two
 * null colours as equal. uploadStateUI sends type, highlight and shadow in that order, and
 * saveState writes each under a stringTable key. Every constructor chains to the three-argument
 * one, with LOWERED as the default type.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCEtchedBorder extends ULCAbstractBorder {

    private final int etchType;
    private final Color shadowColor;
    private final Color highlightColor;

    /**
     * The constructor does not check etchType against these two values, so any int is stored,
     * compared and uploaded.
     */
    public static final int RAISED = 0;
    public static final int LOWERED = 1;

    /**
     * Gives a lowered border with both colours null.
     */
    public ULCEtchedBorder() {
        this(LOWERED);
    }

    public ULCEtchedBorder(int etchType) {
        this(etchType, null, null);
    }

    public ULCEtchedBorder(Color highlight, Color shadow) {
        this(LOWERED, highlight, shadow);
    }

    public ULCEtchedBorder(int etchType, Color highlight, Color shadow) {
        this.etchType = etchType;
        highlightColor = highlight;
        shadowColor = shadow;
    }

    public Insets getBorderInsets(ULCComponent c) {
        // The inset is fixed at 2 on each side regardless of type or colours, and c is not used.
        return new Insets(2, 2, 2, 2);
    }

    public boolean isBorderOpaque() {
        // Always true, unlike ULCEmptyBorder.
        return true;
    }

    protected class ULCEtchedBorderDispatcher extends ULCAbstractBorderDispatcher {

        protected ULCEtchedBorderDispatcher() {
            super();
        }

    }

    @Override
    protected String typeString() {
        // Index 3 holds the type string, and indices 0 to 2 are state keys.
        return stringTable[3];
    }

    public int getEtchType() {
        return etchType;
    }

    public Color getHighlightColor(ULCComponent c) {
        // c must be non-null only when no highlight was given. In that case the colour is derived
        // from c's current background on every call, so it follows background changes.
        return (highlightColor != null) ? highlightColor : c.getBackground().brighter();
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public Color getShadowColor(ULCComponent c) {
        // Same rule as the highlight, but it uses darker instead of brighter.
        return (shadowColor != null) ? shadowColor : c.getBackground().darker();
    }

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
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ULCEtchedBorder other = (ULCEtchedBorder) obj;
        // Each colour matches when both are the same reference, including both null, or when the
        // stored one is non-null and equals the other. Checking null first avoids calling equals
        // on null.
        return (this.etchType == other.etchType)
                && (highlightColor == other.highlightColor || (highlightColor == null ? false : highlightColor.equals(other.highlightColor)))
                && (shadowColor == other.shadowColor || (shadowColor == null ? false : shadowColor.equals(other.shadowColor)));
    }

    @Override
    public int hashCode() {
        // Null colours add 0. Example: LOWERED with no colours gives 17*37+1=630, then
        // 630*37=23310, then 23310*37=862470.
        int hash = 17;
        hash = 37 * hash + this.etchType;
        hash = 37 * hash + (highlightColor == null ? 0 : highlightColor.hashCode());
        hash = 37 * hash + (shadowColor == null ? 0 : shadowColor.hashCode());
        return hash;
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // The colours may be null in this array, and they are passed as stored rather than derived
        // from a component.
        createStateUI(new Object[] { new Integer(etchType), highlightColor, shadowColor });
    }

    @Override
    protected void saveState(Anything state) {
        super.saveState(state);
        // The defaults passed are -1 for the type and null for each colour.
        saveState(state, stringTable[2], this.etchType, -1);
        saveState(state, stringTable[1], this.highlightColor, null);
        saveState(state, stringTable[0], this.shadowColor, null);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCEtchedBorderDispatcher();
    }
    /**
     * Filled once at class initialization by XOR-ing every character of each literal with one of
     * five key values chosen by index modulo 5, then interning the result.
     */
    private static final String[] stringTable = new String[4];
    static {
        char[] chars0 = "".toCharArray();
        for(int x = 0, chars0Len = chars0.length; x < chars0Len; x++) {
            chars0[x] ^= x % 5 == 0 ? 98 : x % 5 == 1 ? 35 : x % 5 == 2 ? 18 : x % 5 == 3 ? 43 : 31;
        }
        stringTable[0] = new String(chars0).intern();
        char[] chars1 = "".toCharArray();
        for(int x = 0, chars1Len = chars1.length; x < chars1Len; x++) {
            chars1[x] ^= x % 5 == 0 ? 98 : x % 5 == 1 ? 35 : x % 5 == 2 ? 18 : x % 5 == 3 ? 43 : 31;
        }
        stringTable[1] = new String(chars1).intern();
        char[] chars2 = "".toCharArray();
        for(int x = 0, chars2Len = chars2.length; x < chars2Len; x++) {
            chars2[x] ^= x % 5 == 0 ? 98 : x % 5 == 1 ? 35 : x % 5 == 2 ? 18 : x % 5 == 3 ? 43 : 31;
        }
        stringTable[2] = new String(chars2).intern();
        char[] chars3 = "".toCharArray();
        for(int x = 0, chars3Len = chars3.length; x < chars3Len; x++) {
            chars3[x] ^= x % 5 == 0 ? 98 : x % 5 == 1 ? 35 : x % 5 == 2 ? 18 : x % 5 == 3 ? 43 : 31;
        }
        stringTable[3] = new String(chars3).intern();
    }
}
