/*
 * Holds the flavors used for drag and drop: three custom flavors built at class initialization
 * from MIME-type strings passed through toXorChars and then fromXorChars, plus the standard AWT
 * string and file-list flavors. AbstractDropTargetListener checks these in a fixed order to decide
 * what a drop carries.
 */
package com.solvozo.base.client.dnd;

public class DataFlavor {
    /**
     * Package-visible decoded string, decoded at class load.
     */
    static final String flavorName = fromXorChars(toXorChars("")); //$NON-NLS-1$

    /**
     * createFlavor returns null when the MIME type names a class that cannot be loaded, so these
     * constants may be null.
     */
    public static final java.awt.datatransfer.DataFlavor DRAG_FLAVOR = createFlavor(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    public static final java.awt.datatransfer.DataFlavor DROP_FLAVOR = createFlavor(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    public static final java.awt.datatransfer.DataFlavor SESSION_FLAVOR = createFlavor(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    /**
     * External text drops use the standard string flavor; dropped files use javaFileListFlavor.
     */
    public static final java.awt.datatransfer.DataFlavor EXTERNAL_FLAVOR = java.awt.datatransfer.DataFlavor.stringFlavor;
    public static final java.awt.datatransfer.DataFlavor FILE_LIST_FLAVOR = java.awt.datatransfer.DataFlavor.javaFileListFlavor;

    private static java.awt.datatransfer.DataFlavor createFlavor(final String mimeType) {
        try {
            return new java.awt.datatransfer.DataFlavor(mimeType);
        } catch (final ClassNotFoundException e) {
            return null;
        }
    }

    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        // Only strings shorter than two characters have their first character XORed with 'p';
        // longer arrays are returned unchanged.
        if (chars.length < 2) {
            chars[0] ^= 'p';
        }
        return chars;
    }

    private static String fromXorChars(final char[] chars) {
        // Modifies the passed array in place, using a key that cycles every five characters.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 'x' :
                    i % 5 == 1 ? '/' :
                            i % 5 == 2 ? 18 :
                                    i % 5 == 3 ? '&' :
                                            'p';
        }
        return new String(chars).intern();
    }

}
