/*
 * Serves as a base for header components whose Swing peer is any Component. It builds a two-entry
 * strings table once when the class loads, by XORing each character with key of its position.
 * Those entries are the first two arguments of fireEventULC whenever a column action is fired.
 */
package com.solvozo.base.client;

import java.awt.Component;

public abstract class UIAbstractHeader extends UIComponent {

    private static final String[] strings;

    static {
        String[] tmp = {
        "",
        ""
    };
        char[] tmpChar;
        for (int i = 0, length = (tmpChar = tmp[0].toCharArray()).length; i < length; i++) {
            tmpChar[i] = (char) (tmpChar[i] ^ key(i));
        }
        tmp[0] = new String(tmpChar).intern();
        for (int i = 0, length = (tmpChar = tmp[1].toCharArray()).length; i < length; i++) {
            tmpChar[i] = (char) (tmpChar[i] ^ key(i));
        }
        tmp[1] = new String(tmpChar).intern();
        strings = tmp;
    }

    // XOR value used to decode the character at the given position of an encoded string
    private static int key(int index) {
        switch (index % 5) {
        case 0:
            return 40;
        case 1:
            return 116;
        case 2:
            return 106;
        case 3:
            return 53;
        default:
            return 71;
        }
    }

    /**
     * Sends the column and then the modifiers, boxed in that order, as the event's argument array.
     */
    protected void fireActionPerformedULC(int column, int currentModifiers) {
        fireEventULC(strings[0], strings[1], new Object[] {
            new Integer(column),
            new Integer(currentModifiers)
        });
    }

    /**
     * Throws ClassCastException if getBasicObject does not return a Component.
     */
    public Component getBasicAbstractHeader() {
        return (Component) getBasicObject();
    }
}
