/*
 * Describes a solid line border with one color, a thickness used as the inset on all four sides,
 * and a rounded-corner flag. It reports itself opaque only when corners are square, and two
 * factory methods build one-unit black or gray lines. On upload the state is sent as an ordered
 * array, and on save it is written under per-field keys, both after the superclass step. Equality
 * and hashing cover color, thickness and flag. Keys and the type name come from a static table
 * built at class load.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCLineBorder extends ULCAbstractBorder {
    /**
     * Stored without a null check; equals and hashCode both handle null.
     */
    private final Color lineColor;
    /**
     * Not range-checked, so zero or negative values flow straight into the insets.
     */
    private final int thickness;
    private final boolean roundedCorners;

    public ULCLineBorder(Color color) {
        // Defaults to a thickness of 1 with square corners.
        this(color, 1, false);
    }

    public ULCLineBorder(Color color, int thickness) {
        this(color, thickness, false);
    }

    public ULCLineBorder(Color color, int thickness, boolean roundedCorners) {
        super();
        this.lineColor = color;
        this.thickness = thickness;
        this.roundedCorners = roundedCorners;
    }

    public static ULCLineBorder createBlacklineBorder() {
        // Each call builds a new instance; two such instances compare equal through equals, not by
        // reference.
        return new ULCLineBorder(Color.black, 1);
    }

    public static ULCLineBorder createGraylineBorder() {
        return new ULCLineBorder(Color.gray, 1);
    }

    @Override
    public Insets getBorderInsets(ULCComponent ulcComponent) {
        // The same value is used on all four sides; for example, thickness 3 gives Insets(3, 3, 3,
        // 3). The component is ignored.
        return new Insets(thickness, thickness, thickness, thickness);
    }

    @Override
    public boolean isBorderOpaque() {
        // Returns false exactly when rounded corners are on.
        return !roundedCorners;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public boolean getRoundedCorners() {
        return roundedCorners;
    }

    public int getThickness() {
        return thickness;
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
        ULCLineBorder other = (ULCLineBorder) obj;
        // Equal references, including both null, pass. A null on this side alone fails; otherwise
        // Color.equals decides.
        if (this.lineColor != other.lineColor) {
            if (lineColor == null) {
                return false;
            }
            if (!this.lineColor.equals(other.lineColor)) {
                return false;
            }
        }
        if (this.thickness != other.thickness) {
            return false;
        }
        if (this.roundedCorners != other.roundedCorners) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashcode = 17;
        // Fields are mixed as color, thickness, flag. Example: null color, thickness 1, square
        // corners gives 629, then 23274, then 861138.
        hashcode = 37 * hashcode + (lineColor == null ? 0 : lineColor.hashCode());
        hashcode = 37 * hashcode + thickness;
        hashcode = 37 * hashcode + (roundedCorners ? 1 : 0);
        return hashcode;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // The flag is boxed to the shared Boolean constants; the array order is color, thickness,
        // flag.
        createStateUI(new Object[] { lineColor, new Integer(thickness), roundedCorners ? Boolean.TRUE : Boolean.FALSE });
    }

    protected void saveState(Anything restorer) {
        super.saveState(restorer);
        // Index 2 is the color with null default, index 3 the thickness with 1, and index 1 the
        // flag with false; these last two match the one-argument constructor's defaults. Index 0
        // is the type name.
        saveState(restorer, stringTable[2], this.lineColor, null);
        saveState(restorer, stringTable[3], this.thickness, 1);
        saveState(restorer, stringTable[1], this.roundedCorners, false);
    }

    protected String typeString() {
        return stringTable[0];
    }

    protected IDispatcher createDispatcher() {
        // Each call returns a new dispatcher of the nested type below.
        return new ULCLineBorderDispatcher();
    }

    protected class ULCLineBorderDispatcher extends ULCAbstractBorderDispatcher {
    }

    /**
     * Entry 0 is the type name and entries 1 to 3 are state keys, all filled once by the
     * initializer below.
     */
    private static String[] stringTable = new String[4];
    static {
        // Each char is XOR-ed with a key picked by index modulo 5, cycling 87, 107, 123, 13, 117,
        // and the result is interned.
        char[] chars0 = "".toCharArray();
        for (int i = 0, len = chars0.length; i < len; ++i) {
            char orgChar = chars0[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 87;
                    break;
                case 1:
                    w = 107;
                    break;
                case 2:
                    w = 123;
                    break;
                case 3:
                    w = 13;
                    break;
                default:
                    w = 117;
                    break;
            }
            chars0[i] = (char) (orgChar ^ w);
        }
        stringTable[0] = new String(chars0).intern();
        // Same transform and key cycle; each later block differs only in its literal and its
        // target index.
        char[] chars1 = "".toCharArray();
        for (int i = 0, len = chars1.length; i < len; ++i) {
            char orgChar = chars1[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 87;
                    break;
                case 1:
                    w = 107;
                    break;
                case 2:
                    w = 123;
                    break;
                case 3:
                    w = 13;
                    break;
                default:
                    w = 117;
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
                    w = 87;
                    break;
                case 1:
                    w = 107;
                    break;
                case 2:
                    w = 123;
                    break;
                case 3:
                    w = 13;
                    break;
                default:
                    w = 117;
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
                    w = 87;
                    break;
                case 1:
                    w = 107;
                    break;
                case 2:
                    w = 123;
                    break;
                case 3:
                    w = 13;
                    break;
                default:
                    w = 117;
                    break;
            }
            chars3[i] = (char) (orgChar ^ w);
        }
        stringTable[3] = new String(chars3).intern();
    }
}
