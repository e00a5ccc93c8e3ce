/*
 * Base for spinner models that manages value-changed listeners under one string key and supplies
 * its own dispatcher. The class used to type the array from getValueChangedListeners is loaded by
 * name on the first call. It is then kept in a static field shared by all instances.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.server.IDispatcher;

/**
 * Abstract base implementation of {@link ISpinnerModel}.
 */
public abstract class ULCAbstractSpinnerModel extends ULCProxy implements ISpinnerModel {

    /**
     * Null until the first getValueChangedListeners call loads it.
     */
    static Class valueChangedListenerClass;

    /**
     * Index 0 is the listener key used by add, remove and get; index 1 is the class name loaded to
     * type the listener array.
     */
    private static String[] keys;

    static {
        keys = new String[] { decode(""), decode("") };
    }

    // Decodes an obfuscated key with a repeating five-value XOR mask.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles every five characters: position 8 uses 8 % 5 = 3, so it is XORed
            // with 120.
            switch (i % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 120;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public void addValueChangedListener(IValueChangedListener listener) {
        addListener(keys[0], listener);
    }

    public void removeValueChangedListener(IValueChangedListener listener) {
        removeListener(keys[0], listener);
    }

    public IValueChangedListener[] getValueChangedListeners() {
        return (IValueChangedListener[]) getListeners(keys[0], valueChangedListenerClass == null
                ? (valueChangedListenerClass = loadClass(keys[1]))
                : valueChangedListenerClass);
    }

    @Override protected IDispatcher createDispatcher() {
        return new ULCAbstractSpinnerModelDispatcher();
    }

    /**
     * A missing class surfaces as an unchecked NoClassDefFoundError carrying the
     * ClassNotFoundException as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

    /**
     * Adds nothing to the proxy dispatcher but gives subclasses a named type to extend.
     */
    protected class ULCAbstractSpinnerModelDispatcher extends ULCProxy.ULCProxyDispatcher {
        protected ULCAbstractSpinnerModelDispatcher() {
            super();
        }
    }

}
