package com.solvozo.base.application.border;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

/**
 * ULCCompoundBorder sets the borders of a {@link com.solvozo.base.application.ULCComponent ULCComponent} to be the union of two other borders.
 */

public class ULCCompoundBorder extends ULCAbstractBorder {

    private ULCAbstractBorder outsideBorder, insideBorder;

    /**
     * Create a border that consists of no inside and no outside border.
     */
    public ULCCompoundBorder() {
        this(null, null);
    }

    /**
     * Creates a compound border with the specified inside and outside borders.
     * 
     * @param outsideBorder the border object that defines the outer edge of this ULCCompoundBorder area
     * @param insideBorder the border object that defines the inner edge of this ULCCompoundBorder area
     */
    public ULCCompoundBorder(ULCAbstractBorder outsideBorder, ULCAbstractBorder insideBorder) {
        this.outsideBorder = outsideBorder;
        this.insideBorder = insideBorder;
    }

    /**
     * Get outside border object. May be null.
     * 
     * @return the outside border or null
     */
    public ULCAbstractBorder getOutsideBorder() {
        return outsideBorder;
    }

    /**
     * Get inside border object. May be null.
     * 
     * @return the inside border or null
     */
    public ULCAbstractBorder getInsideBorder() {
        return insideBorder;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(new Object[] { outsideBorder, insideBorder });
    }

    @Override
    protected void saveState(Anything state) {
        super.saveState(state);
        saveState(state, strings[2], outsideBorder, null);
        saveState(state, strings[1], insideBorder, null);
    }

    protected String typeString() {
        return strings[0];
    }

    protected IDispatcher createDispatcher() {
        return new ULCCompoundBorderDispatcher();
    }

    protected class ULCCompoundBorderDispatcher extends ULCAbstractBorderDispatcher {
        protected ULCCompoundBorderDispatcher() {
            super();
        }
    }

    private static String[] strings;
    static {
        String[] temp = new String[] {decode(""), decode(""), decode("")};
        strings = temp;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(String s) {
        char[] t = s.toCharArray();

        int n1 = t.length;
        for(int i = 0; n1 > i;) {
         char c = t[i];
         int n;
                switch (i % 5) {
                case 0:
                    n = 69;
                    break;
                case 1:
                    n = 26;
                    break;
                case 2:
                    n = 24;
                    break;
                case 3:
                    n = 101;
                    break;
                default:
                    n = 16;
                    break;
                }
         t[i] = (char) (c ^ n);
         i++;
         }
         return new String(t).intern();
    }
}
