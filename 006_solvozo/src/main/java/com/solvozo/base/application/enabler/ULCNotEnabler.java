package com.solvozo.base.application.enabler;

import com.solvozo.base.server.IDispatcher;

/**
 * Enabler node built around the enabler passed to its constructor. That enabler becomes the first
 * child through the inherited add, which pushes it to the UI side at once. Otherwise the node
 * reports only its own type string and dispatcher.
 */
public class ULCNotEnabler extends ULCEnablerNode implements IEnabler {

    /**
     * The static initializer runs before any constructor, so typeName is set before typeString can
     * be called.
     */
    private static String typeName = decode("");

    // The type name is stored obfuscated and decoded once when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 93;
                break;
            case 1:
                mask = 87;
                break;
            case 2:
                mask = 54;
                break;
            case 3:
                mask = 14;
                break;
            default:
                mask = 121;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * add and remove stay public, so the children can still change after construction.
     */
    public ULCNotEnabler(IEnabler enabler) {
        add(enabler);
    }
    
    protected String typeString() {
        return typeName;
    }

    protected IDispatcher createDispatcher() {
        return new ULCNotEnablerDispatcher();
    }

    protected class ULCNotEnablerDispatcher extends ULCEnablerNodeDispatcher {
    }
}
