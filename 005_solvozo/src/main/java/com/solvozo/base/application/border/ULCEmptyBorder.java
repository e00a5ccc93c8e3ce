/*
 * Describes a border that paints nothing and only reserves space: four fixed side widths, set once
 * at construction and returned as a fresh Insets on each query. When UI state is uploaded, the
 * widths are sent as an ordered array, and when state is saved they are written under one key per
 * side; both paths run the superclass step first. Equality and hashing use all four widths, so
 * instances with the same sides act as equal map keys. The state keys and the type name come from
 * a static string table built once when the class loads.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

/**
 * An empty border
 */
public class ULCEmptyBorder extends ULCAbstractBorder {
    /**
     * The widths are final, so an instance never changes after construction; no range check is
     * made, so zero or negative values are kept as given.
     */
    private final int borderTop;
    private final int borderLeft;
    private final int borderBottom;
    private final int borderRight;

    public ULCEmptyBorder(int top, int left, int bottom, int right) {
        super();

        this.borderTop = top;
        this.borderLeft = left;
        this.borderBottom = bottom;
        this.borderRight = right;
    }

    /**
     * Reads top, left, bottom, right in the int constructor's order; a null argument throws
     * NullPointerException at the first getter call.
     */
    public ULCEmptyBorder(Insets borderInsets) {
        this(borderInsets.getTop(), borderInsets.getLeft(), borderInsets.getBottom(), borderInsets.getRight());
    }

    /**
     * The component argument is ignored; the result depends only on this border's own widths.
     */
    @Override
    public Insets getBorderInsets(ULCComponent ulcComponent) {
        return getBorderInsets();
    }

    public Insets getBorderInsets() {
        // A new Insets is built on every call, so nothing done to a returned object can reach the
        // final int fields.
        return new Insets(borderTop, borderLeft, borderBottom, borderRight);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes instead of using instanceof means a subclass instance never equals a
        // plain ULCEmptyBorder, even with identical widths.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ULCEmptyBorder other = (ULCEmptyBorder) obj;
        if (borderTop != other.borderTop) {
            return false;
        }
        if (borderBottom != other.borderBottom) {
            return false;
        }
        if (borderLeft != other.borderLeft) {
            return false;
        }
        if (borderRight != other.borderRight) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Sides are mixed in the order top, bottom, left, right. Example: top 1, left 2, bottom 3,
        // right 4 gives 629+1=630, 630*37+3=23313, 23313*37+2=862583, 862583*37+4=31915575; int
        // overflow wraps silently for large widths.
        int hashcode = 17;
        hashcode = 37 * hashcode + borderTop;
        hashcode = 37 * hashcode + borderBottom;
        hashcode = 37 * hashcode + borderLeft;
        hashcode = 37 * hashcode + borderRight;
        return hashcode;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // The widths are boxed in constructor order, top, left, bottom, right, so any reader of
        // this array must use the same positions.
        createStateUI(new Object[] { new Integer(borderTop), new Integer(borderLeft), new Integer(borderBottom),
                new Integer(borderRight) });
    }

    protected void saveState(Anything restorer) {
        super.saveState(restorer);
        // Each side goes under its own table key with 0 as the default argument: index 4 is top, 2
        // is left, 1 is bottom and 3 is right, while index 0 is reserved for the type name.
        saveState(restorer, stringTable[4], this.borderTop, 0);
        saveState(restorer, stringTable[2], this.borderLeft, 0);
        saveState(restorer, stringTable[1], this.borderBottom, 0);
        saveState(restorer, stringTable[3], this.borderRight, 0);
    }

    protected String typeString() {
        // The table's first entry serves as this border's type name.
        return stringTable[0];
    }

    protected IDispatcher createDispatcher() {
        // Each call returns a new dispatcher of the nested type below.
        return new ULCEmptyBorderDispatcher();
    }

    /**
     * Adds no members; all behaviour comes from the inherited dispatcher.
     */
    protected class ULCEmptyBorderDispatcher extends ULCAbstractBorderDispatcher {
    }

    /**
     * Filled by the static initializer before any instance exists; entry 0 is the type name and
     * entries 1 to 4 are the per-side state keys.
     */
    private static String[] stringTable = new String[5];
    static {
        // Each char is XOR-ed with a key chosen by its index modulo 5, cycling 11, 35, 30, 56, 43,
        // and the result is interned so that equal keys share one String instance.
        char[] chars0 = "".toCharArray();
        for (int i = 0, len = chars0.length; i < len; ++i) {
            char orgChar = chars0[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 11;
                    break;
                case 1:
                    w = 35;
                    break;
                case 2:
                    w = 30;
                    break;
                case 3:
                    w = 56;
                    break;
                default:
                    w = 43;
                    break;
            }
            chars0[i] = (char) (orgChar ^ w);
        }
        stringTable[0] = new String(chars0).intern();
        // Same transform and key cycle as above; the remaining blocks differ only in their source
        // literal and target index.
        char[] chars1 = "".toCharArray();
        for (int i = 0, len = chars1.length; i < len; ++i) {
            char orgChar = chars1[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 11;
                    break;
                case 1:
                    w = 35;
                    break;
                case 2:
                    w = 30;
                    break;
                case 3:
                    w = 56;
                    break;
                default:
                    w = 43;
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
                    w = 11;
                    break;
                case 1:
                    w = 35;
                    break;
                case 2:
                    w = 30;
                    break;
                case 3:
                    w = 56;
                    break;
                default:
                    w = 43;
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
                    w = 11;
                    break;
                case 1:
                    w = 35;
                    break;
                case 2:
                    w = 30;
                    break;
                case 3:
                    w = 56;
                    break;
                default:
                    w = 43;
                    break;
            }
            chars3[i] = (char) (orgChar ^ w);
        }
        stringTable[3] = new String(chars3).intern();
        char[] chars4 = "".toCharArray();
        for (int i = 0, len = chars4.length; i < len; ++i) {
            char orgChar = chars4[i];
            char w = 0;
            switch ((i % 5)) {
                case 0:
                    w = 11;
                    break;
                case 1:
                    w = 35;
                    break;
                case 2:
                    w = 30;
                    break;
                case 3:
                    w = 56;
                    break;
                default:
                    w = 43;
                    break;
            }
            chars4[i] = (char) (orgChar ^ w);
        }
        stringTable[4] = new String(chars4).intern();
    }
}
