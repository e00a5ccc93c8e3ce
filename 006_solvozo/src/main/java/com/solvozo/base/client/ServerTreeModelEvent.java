/*
 * Carries a tree change notification as a path of child indices (description) plus an optional
 * array of affected child indices. Both arrays are stored and returned as given, with no copy, so
 * changing them later changes the event. toString joins the path and then the child indices, using
 * separators and a prefix taken from a strings table that is built once when the class loads.
 */
package com.solvozo.base.client;

public class ServerTreeModelEvent {

    private int[] description;

    private int[] childIndices;

    /**
     * Takes both arrays by reference; childIndices may be null, and toString then leaves out the
     * child section.
     */
    public ServerTreeModelEvent(int[] description, int[] childIndices) {
        this.description = description;
        this.childIndices = childIndices;
    }

    public int[] getChildIndices() {
        return childIndices;
    }

    public int[] getDescription() {
        return description;
    }

    private static final String[] strings;

    static {
        String[] tmp = {
        "",
        "",
        ""
    };
        char[] tmpChar;
        // Each table entry is turned into its final text by XORing every character with key of its
        // position, and is then interned.
        for (int i = 0, length = (tmpChar = tmp[0].toCharArray()).length; i < length; i++) {
            tmpChar[i] = (char) (tmpChar[i] ^ key(i));
        }
        tmp[0] = new String(tmpChar).intern();
        for (int i = 0, length = (tmpChar = tmp[1].toCharArray()).length; i < length; i++) {
            tmpChar[i] = (char) (tmpChar[i] ^ key(i));
        }
        tmp[1] = new String(tmpChar).intern();
        for (int i = 0, length = (tmpChar = tmp[2].toCharArray()).length; i < length; i++) {
            tmpChar[i] = (char) (tmpChar[i] ^ key(i));
        }
        tmp[2] = new String(tmpChar).intern();
        strings = tmp;
    }

    // XOR value used to decode the character at the given position of an encoded string
    private static int key(int index) {
        switch (index % 5) {
        case 0:
            return 119;
        case 1:
            return 124;
        case 2:
            return 68;
        case 3:
            return 112;
        default:
            return 90;
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[2]);
        // Writes the separator before every entry except the first, so path {0,3} comes out as the
        // prefix, then 0, the separator and 3.
        for (int i = 0; i < description.length; i++) {
            if (i > 0) {
                sb.append(strings[0]);
            }
            sb.append(description[i]);
        }
        // A null childIndices means no children were named, so only the path is written;
        // description itself must be non-null or the loop above fails.
        if (childIndices != null) {
            sb.append(strings[1]);
            for (int i = 0; i < childIndices.length; i++) {
                if (i > 0) {
                    sb.append(strings[0]);
                }
                sb.append(childIndices[i]);
            }
        }
        sb.append("");
        return sb.toString();
    }
}
