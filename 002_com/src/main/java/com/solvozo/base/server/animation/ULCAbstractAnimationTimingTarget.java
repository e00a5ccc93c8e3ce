/*
 * Common base for the server-side animation timing targets, built on the proxy class. It supplies
 * a type string, decoded once when the class loads, and a dispatcher of its own nested type that
 * subclass dispatchers extend. It also holds a public static counter that the property setter
 * raises and that the setter and the trigger class read.
 */
package com.solvozo.base.server.animation;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;

public abstract class ULCAbstractAnimationTimingTarget extends ULCProxy {

    private static final long serialVersionUID = 1L;

    // counter consulted by the stale-reference checks; stays 0 unless raised by the runtime check
    public static int checkCounter;

    private static final String typeName = decode("");

    /**
     * Uses the same position-keyed XOR scheme as the other classes here, with its own five keys.
     * The result is interned once and kept in a static field.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected String typeString() {
        return typeName;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCAbstractAnimationTimingTargetDispatcher();
    }

    /**
     * Adds no members. The property setter's dispatcher extends it.
     */
    protected class ULCAbstractAnimationTimingTargetDispatcher extends ULCProxyDispatcher {
        private static final long serialVersionUID = 1L;
    }

}
