/*
 * Holds the columns of a table tree. It wraps the base column model's abstract column methods in
 * versions typed to ULCTableTreeColumn, so callers add, remove and fetch columns without casting.
 * Storage, ordering and index lookup are all done by the base class. A fixed type string
 * identifies the model to the UI side.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.AbstractColumnModel;
import com.solvozo.base.server.IDispatcher;

@SuppressWarnings("serial")
public class ULCTableTreeColumnModel extends AbstractColumnModel {

    /**
     * Set once when the class is loaded and returned unchanged by typeString.
     */
    private static String typeName = unmask("");

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected String typeString() {
        return typeName;
    }

    /**
     * The parameter type means only table tree columns can be added through this method.
     */
    public void addColumn(ULCTableTreeColumn column) {
        addAbstractColumn(column);
    }

    public void removeColumn(ULCTableTreeColumn column) {
        removeAbstractColumn(column);
    }

    /**
     * The cast is needed because the base class returns an abstract column.
     */
    public ULCTableTreeColumn getColumn(int columnIndex) {
        return (ULCTableTreeColumn) getAbstractColumn(columnIndex);
    }

    public int getColumnIndex(ULCTableTreeColumn column) {
        return getAbstractColumnIndex(column);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableTreeColumnModelDispatcher();
    }

    protected class ULCTableTreeColumnModelDispatcher extends AbstractColumnModelDispatcher {
    }
}
