package com.solvozo.base.application.table;

import com.solvozo.base.application.AbstractColumnModel;
import com.solvozo.base.server.IDispatcher;

public class ULCTableColumnModel extends AbstractColumnModel {
    private static String typeName;

    // The type name is stored XOR-encoded and decoded on class load.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        typeName = new String(chars).intern();
    }

    /**
     * @return  a string representation of this <code>ULCTableColumnModel</code>.
     */
    @Override
    protected String typeString() {
        return typeName;
    }

    /**
     * Appends <code>column</code> to the end of the array of columns held by
     * this <code>ULCTableColumnModel</code>. 
     *
     * @param column  the <code>ULCTableColumn</code> to be added.
     * @see #removeColumn
     */
    public void addColumn(ULCTableColumn column) {
        addAbstractColumn(column);
    }

    /**
     * Returns the <code>ULCTableColumn</code> object for the column
     * at <code>columnIndex</code>.
     * 
     * @param columnIndex  the index of the column desired.
     * @return the <code>ULCTableColumn</code> object for the column at columnIndex.
     */
    public ULCTableColumn getColumn(int columnIndex) {
        return (ULCTableColumn) getAbstractColumn(columnIndex);
    }

    /**
     * Returns the index for <code>column</code> in this
     * <code>ULCTableColumnModel</code>.
     * 
     * @param column  the  <code>ULCTableColumn</code> object to get the index for.
     */
    public int getColumnIndex(ULCTableColumn column) {
        return getAbstractColumnIndex(column);
    }

    /**
     * Removes <code>column</code> from this <code>ULCTableColumnModel</code>.
     *
     * @param column  the <code>ULCTableColumn</code> to be removed
     * @see #addColumn
     */
    public void removeColumn(ULCTableColumn column) {
        removeAbstractColumn(column);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableColumnModelDispatcher();
    }

    protected class ULCTableColumnModelDispatcher extends
            AbstractColumnModel.AbstractColumnModelDispatcher {
    }
}
