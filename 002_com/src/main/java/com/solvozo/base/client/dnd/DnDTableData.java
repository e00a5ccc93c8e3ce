/*
 * Payload for a drag from a UIAbstractTable. It keeps the table with the selected row and column
 * arrays and reports the table as its source component. It extends the DnDData map with rows and
 * columns under keys decoded at class load.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIAbstractTable;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.internal.Anything;

public class DnDTableData extends DnDData {
    /**
     * Both keys are decoded once when the class loads.
     */
    private static final String COLUMNS_KEY = decode(""); //$NON-NLS-1$
    private static final String ROWS_KEY = decode(""); //$NON-NLS-1$

    private final UIAbstractTable table;
    private final int[] selectedRows;
    private final int[] selectedColumns;

    public DnDTableData(final UIAbstractTable table, final int[] selectedRows, final int[] selectedColumns, final String type) {
        super(type);
        this.table = table;
        // Row and column arrays are stored by reference, unvalidated; either may be empty or null
        // as passed.
        this.selectedRows = selectedRows;
        this.selectedColumns = selectedColumns;
    }

    // XOR-decodes an embedded string constant
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        // Each character is XORed with one of five values chosen by its index mod 5.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 10 :
                    i % 5 == 1 ? 33 :
                            i % 5 == 2 ? 23 :
                                    i % 5 == 3 ? 18 :
                                            4;
        }
        return new String(chars).intern();
    }

    @Override
    public UIComponent getComponent() {
        return table;
    }

    @Override
    public Anything toAnything() {
        // The base entries come first, then rows, then columns, each under its own key.
        Anything data = super.toAnything();
        data.put(ROWS_KEY, selectedRows);
        data.put(COLUMNS_KEY, selectedColumns);
        return data;
    }
}
