/*
 * Holds a server-side table-tree change made of a description array, optional child indices and a
 * column that may be ALL_COLUMNS. The constructor keeps the caller's arrays rather than copying
 * them, so later changes to them show through the getters. toString lists the description values
 * and then the child indices, each separated by a fixed string, and ends with the column.
 */
package com.solvozo.base.client;

public class ServerTableTreeModelEvent {
    public static final int ALL_COLUMNS = -1;
    private int column;
    private int[] childIndices;
    private int[] description;
    private static String[] strings;

    static {
        strings = new String[] {decode(""), decode(""), decode(""), decode("")};
    }

    // Strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ServerTableTreeModelEvent(int[] description, int[] childIndices, int column) {
        this.description = description;
        this.childIndices = childIndices;
        this.column = column;
    }

    public int[] getChildIndices() {
        return this.childIndices;
    }

    public int[] getDescription() {
        return this.description;
    }

    public int getColumn() {
        return this.column;
    }

    public String toString() {
        // description must be non-null or the loop throws NullPointerException, while a null
        // childIndices just leaves that section empty.
        StringBuffer buf = new StringBuffer();
        buf.append(strings[2]);
        for (int i = 0; i < this.description.length; i++) {
            if (i > 0) {
                // The separator goes only between elements, never before the first.
                buf.append(strings[1]);
            }
            buf.append(this.description[i]);
        }
        buf.append(strings[3]);
        if (this.childIndices != null) {
            for (int i2 = 0; i2 < this.childIndices.length; i2++) {
                if (i2 > 0) {
                    buf.append(strings[1]);
                }
                buf.append(this.childIndices[i2]);
            }
        }
        buf.append(strings[0]).append(this.column);
        return buf.toString();
    }
}
