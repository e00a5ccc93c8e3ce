/*
 * Holds the flavor constants shared by the drag-and-drop classes. Three custom flavors are built
 * from strings in the static block, and the standard string and file-list flavors are reused from
 * AWT. A custom flavor whose string cannot be turned into a flavor is left null instead of
 * stopping class initialization.
 */
package com.solvozo.base.client.dnd;

public class DataFlavor {

    static final String flavorName;
    public static final java.awt.datatransfer.DataFlavor DRAG_FLAVOR;
    public static final java.awt.datatransfer.DataFlavor DROP_FLAVOR;
    public static final java.awt.datatransfer.DataFlavor SESSION_FLAVOR;
    public static final java.awt.datatransfer.DataFlavor EXTERNAL_FLAVOR;
    public static final java.awt.datatransfer.DataFlavor FILE_LIST_FLAVOR;

    static {
        flavorName = decodeString(toChars(""));
        DRAG_FLAVOR = createFlavor(decodeString(toChars("")));
        DROP_FLAVOR = createFlavor(decodeString(toChars("")));
        SESSION_FLAVOR = createFlavor(decodeString(toChars("")));
        EXTERNAL_FLAVOR = java.awt.datatransfer.DataFlavor.stringFlavor;
        FILE_LIST_FLAVOR = java.awt.datatransfer.DataFlavor.javaFileListFlavor;
    }

    /**
     * Catches both exceptions that the java.awt DataFlavor(String) constructor declares, so a bad
     * flavor string gives null to the caller.
     */
    private static java.awt.datatransfer.DataFlavor createFlavor(final String nameParameter) {
        java.awt.datatransfer.DataFlavor answer = null;
        try {
            answer = new java.awt.datatransfer.DataFlavor(nameParameter);
        } catch (final ClassNotFoundException cnfe) {
            // the flavor stays null
        } catch (final IllegalArgumentException iae) {
            // the flavor stays null
        }
        return answer;
    }
    
    /**
     * Applies an extra XOR with 67 only to one-character input; longer input passes through
     * unchanged to decodeString.
     */
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 67;
        }
        return chars;
    }
    
    /**
     * XORs each char in place with a key that repeats every five positions and interns the result,
     * so equal constants share one String instance.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int pos = 0; pos < length; ++pos) {
            char c = chars[pos];
            int m = pos % 5;
            m = m == 0 ? 63:(m == 1 ? 87:(m == 2 ? 99:(m == 3 ? 93:67)));
            c ^= m;
            chars[pos] = c;
        }
        return new String(chars).intern();   
    }

}
