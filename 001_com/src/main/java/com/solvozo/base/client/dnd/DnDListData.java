/*
 * Drag payload for rows taken from a UIList; toAnything extends the base map with the dragged row
 * indices under one extra key.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIList;
import com.solvozo.base.shared.internal.Anything;

public class DnDListData extends DnDData {

    private final UIList list;
    /**
     * Row indices of the dragged items, stored as given by the caller without a copy.
     */
    private final int[] rows;

    private static final String rowsKey;
    // decodes the key constant
    static {
        // Built once at class load with the same five-position XOR scheme used for the package's
        // other key constants.
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        for (int pos = 0; pos < length; ++pos) {
            char c = chars[pos];
            int m = pos % 5;
            m = m == 0 ? 125:(m == 1 ? 6:(m == 2 ? 11:(m == 3 ? 54:32)));
            c ^= m;
            chars[pos] = c;
        }
        rowsKey = new String(chars).intern();
    }

    public DnDListData(final UIList aList, final int[] aRows, final String aTextualRepresentation) {
        super(aTextualRepresentation);
        this.list = aList;
        this.rows = aRows;
    }

    /**
     * Becomes the component entry of the base map in toAnything.
     */
    public UIComponent getComponent() {
        return list;
    }

    @Override
    public Anything toAnything() {
        final Anything result = super.toAnything();
        result.put(rowsKey, rows);
        return result;
    }

}
