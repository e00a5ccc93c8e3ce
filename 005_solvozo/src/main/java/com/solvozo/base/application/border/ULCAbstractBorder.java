/*
 * Declares the common base for the border proxies: it supplies a type name built once at class
 * load and a dispatcher type that subclasses extend. The static block XORs each character of a
 * literal with a key that cycles through five characters by index, then interns the result for
 * typeString.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;

public abstract class ULCAbstractBorder extends ULCProxy {

    /**
     * Shared by every border subclass; the equals, hashCode and color lookups in subclasses switch
     * their behaviour on it.
     */
    public static boolean checksEnabled;

    private static String typeName;

    static {
        // decode the type string
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= i % 5 == 0 ? 'D'
                    : i % 5 == 1 ? '#'
                    : i % 5 == 2 ? 'V'
                    : i % 5 == 3 ? 'm' : 'g';
        }
        typeName = new String(chars).intern();
    }

    @Override
    protected String typeString() {
        return typeName;
    }

    @Override
    protected IDispatcher createDispatcher() {
        // Subclasses override this to return their own dispatcher, which extends
        // ULCAbstractBorderDispatcher.
        return new ULCAbstractBorderDispatcher();
    }

    protected class ULCAbstractBorderDispatcher extends ULCProxyDispatcher {
    }

}
