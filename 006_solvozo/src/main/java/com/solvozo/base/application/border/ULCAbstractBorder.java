package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;

/**
 * Abstract base class of the ULC borders.
 */
public abstract class ULCAbstractBorder extends ULCProxy {
    public static boolean x = false;

    private static String typeName = ULCAbstractBorder.decodeString("".toCharArray());

    protected String typeString() {
        return typeName;
    }

    /** The insets of the border on the component; none unless a border has its own. */
    public Insets getBorderInsets(ULCComponent c) {
        return new Insets(0, 0, 0, 0);
    }

    /** Whether the border paints its whole area; no unless a border says so. */
    public boolean isBorderOpaque() {
        return false;
    }

    protected IDispatcher createDispatcher() {
        return new ULCAbstractBorderDispatcher();
    }

    protected class ULCAbstractBorderDispatcher extends ULCProxyDispatcher {
        protected ULCAbstractBorderDispatcher() {
            super();
        }
    }

    // XORs the characters with a repeating five-character key
    private static String decodeString(char[] s) {
        int n1 = s.length;
        int n2 = 0;
        int c;
        char[] cc;
        while (n2 < n1) {
            cc = s;
            switch (n2 % 5) {
            case 0: {
                c = 110;
                break;
            }
            case 1: {
                c = 20;
                break;
            }
            case 2: {
                c = 11;
                break;
            }
            case 3: {
                c = 90;
                break;
            }
            default:
                c = 96;
                break;
            }
            cc[n2] = (char)(cc[n2] ^ c);
            n2 += 1;
        }
        final String string = new String(s);
        return string.intern();
    }
}
