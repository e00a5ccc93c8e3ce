/*
 * Describes a border that is defined only by four fixed widths, given in top, left, bottom, right
 * order. The widths are returned as insets, compared field by field in equals and hashCode, and
 * uploaded to the UI state as four Integers in constructor order. saveState writes each width
 * under a key from stringTable, passing 0 as the default. The dispatcher adds nothing to the
 * superclass one, and stringTable is filled once by the static initializer before any instance can
 * use it.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCEmptyBorder extends ULCAbstractBorder {

    /**
     * The widths are stored as given without range checks, so negative values pass straight into
     * the insets and the uploaded state.
     */
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;

    public ULCEmptyBorder(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * @param insets  ULC Insets with the border widths
     */
    public ULCEmptyBorder(Insets insets) {
        // The four ints are copied out at construction, so later changes to the passed Insets do
        // not affect this border. A null insets throws NullPointerException here.
        this(insets.getTop(),insets.getLeft(),insets.getBottom(),insets.getRight());
    }

    /**
     * @param c  this argument is ignored
     * @return a Insets instance specifying the border of this object.
     */
    public Insets getBorderInsets(ULCComponent c) {
        // Delegates to the no-argument form, so c is never read and may be null.
        return getBorderInsets();
    }

    public Insets getBorderInsets() {
        // A new Insets is built on each call, so a caller that changes the result does not change
        // this border.
        return new Insets(this.top,this.left,this.bottom,this.right);
    }

    public boolean isBorderOpaque() {
        // Always false, whatever the widths are.
        return false;
    }

    /**
     * Adds no behaviour; it exists so createDispatcher can return a dispatcher of this border's
     * own type.
     */
    protected class ULCEmptyBorderDispatcher extends ULCAbstractBorderDispatcher {
        // all is done by superclass
        protected ULCEmptyBorderDispatcher() {
            super();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        // Exact class comparison keeps equals symmetric with subclasses: a subclass instance with
        // the same widths is never equal.
        if(getClass() != obj.getClass()) {
            return false;
        }
        final ULCEmptyBorder other = (ULCEmptyBorder) obj;
        return this.top == other.top && this.bottom == other.bottom && this.left == other.left && this.right == other.right;
    }

    @Override
    public int hashCode() {
        // Fields are mixed in top, bottom, left, right order. Example: widths 1, 2, 3, 4 (top,
        // left, bottom, right) give 17*37+1=630, 630*37+3=23313, 23313*37+2=862583, and
        // 862583*37+4=31915575.
        int hash = 17;
        hash = 37 * hash + this.top;
        hash = 37 * hash + this.bottom;
        hash = 37 * hash + this.left;
        hash = 37 * hash + this.right;
        return hash;
    }

    @Override
    protected void uploadStateUI() {
        // The superclass state is uploaded first, then this border's four widths in top, left,
        // bottom, right order.
        super.uploadStateUI();
        createStateUI(new Object[] { new Integer(top),new Integer(left),new Integer(bottom),new Integer(right)});
    }

    @Override
    protected void saveState(Anything state) {
        super.saveState(state);
        // Each width goes under its own stringTable key. The indices 2, 1, 4, 3 do not follow
        // field order, so editing an index changes which key a width is saved under.
        saveState(state,stringTable[2],this.top,0);
        saveState(state,stringTable[1],this.left,0);
        saveState(state,stringTable[4],this.bottom,0);
        saveState(state,stringTable[3],this.right,0);
    }

    @Override
    protected String typeString() {
        return stringTable[0];
    }

        @Override
    protected IDispatcher createDispatcher() {
        return new ULCEmptyBorderDispatcher();
    }


    /**
     * Built once at class initialization: every character of each literal is XOR-ed with one of
     * five key values chosen by its index modulo 5, and the result is interned. Index 0 is the
     * type string, and indices 1 to 4 are the state keys.
     */
    private static final String[] stringTable = new String[5];
    static {
        char[] chars0 = "".toCharArray();
        for(int x = 0, chars0Len = chars0.length; x < chars0Len; x++) {
            chars0[x] ^= x % 5 == 0 ? 19 : x % 5 == 1 ? 125 : x % 5 == 2 ? 11 : x % 5 == 3 ? 120 : 69;
        }
        stringTable[0] = new String(chars0).intern();
        char[] chars1 = "".toCharArray();
        for(int x = 0, chars1Len = chars1.length; x < chars1Len; x++) {
            chars1[x] ^= x % 5 == 0 ? 19 : x % 5 == 1 ? 125 : x % 5 == 2 ? 11 : x % 5 == 3 ? 120 : 69;
        }
        stringTable[1] = new String(chars1).intern();
        char[] chars2 = "".toCharArray();
        for(int x = 0, chars2Len = chars2.length; x < chars2Len; x++) {
            chars2[x] ^= x % 5 == 0 ? 19 : x % 5 == 1 ? 125 : x % 5 == 2 ? 11 : x % 5 == 3 ? 120 : 69;
        }
        stringTable[2] = new String(chars2).intern();
        char[] chars3 = "".toCharArray();
        for(int x = 0, chars3Len = chars3.length; x < chars3Len; x++) {
            chars3[x] ^= x % 5 == 0 ? 19 : x % 5 == 1 ? 125 : x % 5 == 2 ? 11 : x % 5 == 3 ? 120 : 69;
        }
        stringTable[3] = new String(chars3).intern();
        char[] chars4 = "".toCharArray();
        for(int x = 0, chars4Len = chars4.length; x < chars4Len; x++) {
            chars4[x] ^= x % 5 == 0 ? 19 : x % 5 == 1 ? 125 : x % 5 == 2 ? 11 : x % 5 == 3 ? 120 : 69;
        }
        stringTable[4] = new String(chars4).intern();
    }
}
