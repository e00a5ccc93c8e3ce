package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * A key action on the keyboard: a key code with modifiers, on press or on release.
 */
public class KeyStroke implements Serializable {
    private final char keyChar;
    private final int keyCode;
    private final int modifiers;
    private final boolean onKeyRelease;

    private KeyStroke(char keyChar, int keyCode, int modifiers, boolean onKeyRelease) {
        this.keyChar = keyChar;
        this.keyCode = keyCode;
        this.modifiers = modifiers;
        this.onKeyRelease = onKeyRelease;
    }

    public static KeyStroke getKeyStroke(char keyChar) {
        return new KeyStroke(keyChar, 0, 0, false);
    }

    public static KeyStroke getKeyStroke(int keyCode, int modifiers) {
        return getKeyStroke(keyCode, modifiers, false);
    }

    public static KeyStroke getKeyStroke(int keyCode, int modifiers, boolean onKeyRelease) {
        return new KeyStroke('\uffff', keyCode, modifiers, onKeyRelease);
    }

    /**
     * Parses a description such as "control alt D" or "released ESCAPE" in the form
     * the client's key strokes take; <code>null</code> if it can't be parsed.
     */
    public static KeyStroke getKeyStroke(String s) {
        // Swing does the parsing; a null string is caught here rather than handed to it.
        javax.swing.KeyStroke parsed = s == null ? null : javax.swing.KeyStroke.getKeyStroke(s);
        if (parsed == null) {
            return null;
        }
        return new KeyStroke(parsed.getKeyChar(), parsed.getKeyCode(), parsed.getModifiers(), parsed.isOnKeyRelease());
    }

    public char getKeyChar() {
        return keyChar;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getModifiers() {
        return modifiers;
    }

    public boolean isOnKeyRelease() {
        return onKeyRelease;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof KeyStroke)) {
            return false;
        }
        KeyStroke k = (KeyStroke) obj;
        return keyChar == k.keyChar && keyCode == k.keyCode && modifiers == k.modifiers && onKeyRelease == k.onKeyRelease;
    }

    public int hashCode() {
        // Each field is shifted by one so a zero doesn't wipe out the product: a pressed stroke
        // with every field zero hashes to 1*2*1+2 = 4.
        return (keyChar + 1) * (2 * (keyCode + 1)) * (modifiers + 1) + (onKeyRelease ? 1 : 2);
    }

    public String toString() {
        // The key character is not part of this text, so strokes differing only in it print alike.
        return getClass().getName() + "[keyCode=" + keyCode + ",modifiers=" + modifiers + ",onKeyRelease=" + onKeyRelease + "]";
    }
}
