/*
 * Drag payload for a selection in a UIAbstractTable, holding the row indices and the column
 * indices as two separate arrays. toAnything adds both arrays to the base map under two keys built
 * in the static block: rows under the first key and columns under the second.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIAbstractTable;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.internal.Anything;

public class DnDTableData extends DnDData {

    private final UIAbstractTable table;
    private final int[] rows;
    /**
     * Both arrays are stored as given; the constructor does not check them for null or for
     * matching lengths.
     */
    private final int[] columns;

    private static final String[] keys;

    // decodes the key constants
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        // Runs twice: the first pass fills slot 0 and sets state to 0, and the second fills slot 1
        // and breaks.
        for(;;) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; pos < length; ++pos) {
                char c = chars[pos];
                int m = pos % 5;
                m = m == 0 ? 9:(m == 1 ? 84:(m == 2 ? 102:(m == 3 ? 26:19)));
                c ^= m;
                chars[pos] = c;
            }
            String value = new String(chars).intern();
            decoded[index] = value;

            switch( state ) {
                case 0:
                    break;
                default:
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        keys = decoded;
    }

    public DnDTableData(final UIAbstractTable aTable, final int[] aRows, final int[] aColumns, final String aTextualRepresentation) {
        super(aTextualRepresentation);
        this.table = aTable;
        this.rows = aRows;
        this.columns = aColumns;
    }

    /**
     * Becomes the component entry of the base map in toAnything.
     */
    public UIComponent getComponent() {
        return table;
    }

    @Override
    public Anything toAnything() {
        final Anything result = super.toAnything();
        result.put(keys[0], rows);
        result.put(keys[1], columns);
        return result;
    }

}
