/*
 * Describes a solid line border with a colour, a thickness used as the inset on every side, and a
 * corner radius where 0 means square corners. The boolean constructor turns rounded corners into a
 * radius equal to the thickness, while the int constructor takes the radius directly. Two
 * factories give one-pixel black and gray borders. A nonzero radius makes the border report itself
 * as not opaque. equals, hashCode, uploadStateUI and saveState all use colour, thickness and
 * radius, and toString joins the same three with stringTable texts.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCLineBorder extends ULCAbstractBorder {

    private int thickness;
    private final Color lineColor;
    private final int cornerRadius;

    public ULCLineBorder(Color color) {
        // Thickness 1 and square corners.
        this(color, 1, false);
    }

    public ULCLineBorder(Color color, int thickness) {
        this(color, thickness, false);
    }

    public ULCLineBorder(Color color, int thickness, boolean roundedCorners) {
        lineColor = color;
        this.thickness = thickness;
        // Example: thickness 3 with roundedCorners true gives radius 3, and false gives 0.
        // Thickness 0 with true also gives 0, so getRoundedCorners reports false.
        this.cornerRadius = roundedCorners ? thickness : 0;
    }

    public ULCLineBorder(Color lineColor, int lineThickness, int cornerRadius) {
        this.lineColor = lineColor;
        this.thickness = lineThickness;
        // No checks are made; radius 0 here is the same as roundedCorners false in the other
        // constructor.
        this.cornerRadius = cornerRadius;
    }

    @Override
    public String toString() {
        // stringTable[1] is the prefix and stringTable[0] separates the three values. lineColor
        // must be non-null here, because toString is called on it.
        return stringTable[1] + lineColor.toString() + stringTable[0] + thickness + stringTable[0] + cornerRadius + "";
    }

    public static ULCLineBorder createBlacklineBorder() {
        // Thickness 1 with square corners, the same as new ULCLineBorder(Color.black).
        return new ULCLineBorder(Color.black, 1);
    }

    public static ULCLineBorder createGraylineBorder() {
        return new ULCLineBorder(Color.gray, 1);
    }

    public Insets getBorderInsets(ULCComponent c) {
        // The same thickness is used on all four sides, for example thickness 2 gives Insets(2, 2,
        // 2, 2). c is not used.
        return new Insets(this.thickness, this.thickness, this.thickness, this.thickness);
    }

    public boolean isBorderOpaque() {
        // Opaque only when the radius is 0. Any other radius, including a negative one, counts as
        // rounded.
        return !getRoundedCorners();
    }

    public Color getLineColor() {
        return lineColor;
    }

    public boolean getRoundedCorners() {
        return this.cornerRadius != 0;
    }

    public int getCornerRadius() {
		return cornerRadius;
	}

	public int getThickness() {
        return thickness;
    }

    /**
     * Adds nothing to the superclass dispatcher; createDispatcher returns one per border.
     */
    protected class ULCLineBorderDispatcher extends ULCAbstractBorderDispatcher {

        protected ULCLineBorderDispatcher() {
            super();
        }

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
        final ULCLineBorder other = (ULCLineBorder) obj;
        // The colour matches by reference, which covers both null, or by equals when the stored
        // colour is non-null. Thickness and radius must also be equal.
        return (lineColor == other.lineColor || (lineColor == null ? false : lineColor.equals(other.lineColor)))
                && this.thickness == other.thickness && this.cornerRadius == other.cornerRadius;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // A null colour adds 0. Example: null colour, thickness 1, radius 0 gives 17*37=629, then
        // 629*37+1=23274, then 23274*37+0=861138.
        hash = 37 * hash + (lineColor == null ? 0 : lineColor.hashCode());
        hash = 37 * hash + this.thickness;
        hash = 37 * hash + this.cornerRadius;
        return hash;
    }

    @Override
    protected void uploadStateUI() {
        // The superclass state is uploaded first, then colour, thickness and radius in that order.
        // The colour may be null.
        super.uploadStateUI();
        createStateUI(new Object[] { lineColor, new Integer(thickness), new Integer(cornerRadius)});
    }

    /**
     * @deprecated
     */
    @Override
    protected void saveState(Anything state) {
        super.saveState(state);
        // The defaults passed are null, 1 and 0, which match the one-argument constructor's
        // thickness and square corners.
        saveState(state, stringTable[2], this.lineColor, null);
        saveState(state, stringTable[4], this.thickness, 1);
        saveState(state, stringTable[3], this.cornerRadius, 0);
    }

    @Override
    protected String typeString() {
        // Index 5 is the type string, indices 0 and 1 are toString texts, and indices 2 to 4 are
        // state keys.
        return stringTable[5];
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCLineBorderDispatcher();
    }
    /**
     * Filled once at class initialization: every character of each literal is XOR-ed with one of
     * five key values chosen by index modulo 5, and the result is interned before any instance
     * method reads the table.
     */
    private static final String[] stringTable = new String[6];
    static {
        char[] chars0 = "".toCharArray();
        for(int x = 0, chars0Len = chars0.length; x < chars0Len; x++) {
            chars0[x] ^= x % 5 == 0 ? 115 : x % 5 == 1 ? 93 : x % 5 == 2 ? 25 : x % 5 == 3 ? 54 : 102;
        }
        stringTable[0] = new String(chars0).intern();
        char[] chars1 = "".toCharArray();
        for(int x = 0, chars1Len = chars1.length; x < chars1Len; x++) {
            chars1[x] ^= x % 5 == 0 ? 115 : x % 5 == 1 ? 93 : x % 5 == 2 ? 25 : x % 5 == 3 ? 54 : 102;
        }
        stringTable[1] = new String(chars1).intern();
        char[] chars2 = "".toCharArray();
        for(int x = 0, chars2Len = chars2.length; x < chars2Len; x++) {
            chars2[x] ^= x % 5 == 0 ? 115 : x % 5 == 1 ? 93 : x % 5 == 2 ? 25 : x % 5 == 3 ? 54 : 102;
        }
        stringTable[2] = new String(chars2).intern();
        char[] chars3 = "".toCharArray();
        for(int x = 0, chars3Len = chars3.length; x < chars3Len; x++) {
            chars3[x] ^= x % 5 == 0 ? 115 : x % 5 == 1 ? 93 : x % 5 == 2 ? 25 : x % 5 == 3 ? 54 : 102;
        }
        stringTable[3] = new String(chars3).intern();
        char[] chars4 = "".toCharArray();
        for(int x = 0, chars4Len = chars4.length; x < chars4Len; x++) {
            chars4[x] ^= x % 5 == 0 ? 115 : x % 5 == 1 ? 93 : x % 5 == 2 ? 25 : x % 5 == 3 ? 54 : 102;
        }
        stringTable[4] = new String(chars4).intern();
        char[] chars5 = "".toCharArray();
        for(int x = 0, chars5Len = chars5.length; x < chars5Len; x++) {
            chars5[x] ^= x % 5 == 0 ? 115 : x % 5 == 1 ? 93 : x % 5 == 2 ? 25 : x % 5 == 3 ? 54 : 102;
        }
        stringTable[5] = new String(chars5).intern();
    }
}
