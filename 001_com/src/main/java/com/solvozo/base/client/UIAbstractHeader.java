/*
 * Base proxy for header components, exposing the Swing peer as an AWT Component and a deprecated
 * way to send a mouse-triggered action event to the server.
 */
package com.solvozo.base.client;

import java.awt.Component;

public abstract class UIAbstractHeader extends UIComponent {

    /**
     * Both entries are produced by decode when the class loads.
     */
    private static final String[] NAMES = {decode(""), decode("")};

    // Reverses the XOR masking of a string literal
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Deprecated
    protected void fireActionPerformedULC(int mouseButton, int modifiers) {
        // The event carries the mouse button as an Integer and the object the session registry
        // finds for the modifiers.
        fireEventULC(NAMES[0], NAMES[1], new Object[]{Integer.valueOf(mouseButton), getSession().getRegistry().find(modifiers)});
    }

    public Component getBasicAbstractHeader() {
        return (Component) getBasicObject();
    }
}
