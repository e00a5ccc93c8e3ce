/*
 * Enabler node that differs from ULCEnablerNode only in the type string it reports and the
 * dispatcher subclass it creates. Child enablers, their state upload and clear all come from the
 * base class.
 */
package com.solvozo.base.application.enabler;

import com.solvozo.base.server.IDispatcher;

public class ULCAndEnabler extends ULCEnablerNode {

    /**
     * Computed once at class load, so typeString hands back the same interned instance on every
     * call.
     */
    private static String typeName = decode("");

    // The type name is stored obfuscated and decoded once when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each char is XORed with one of five masks picked by index mod 5; index 7 gives 7 % 5 =
        // 2, so it uses mask 123.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 62;
                break;
            case 1:
                mask = 2;
                break;
            case 2:
                mask = 123;
                break;
            case 3:
                mask = 110;
                break;
            default:
                mask = 81;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected String typeString() {
        return typeName;
    }
    
    protected IDispatcher createDispatcher() {
        // Returns the And-specific dispatcher, which adds nothing to ULCEnablerNodeDispatcher.
        return new ULCAndEnablerDispatcher();
    }

    protected class ULCAndEnablerDispatcher extends ULCEnablerNodeDispatcher {
    }
}
