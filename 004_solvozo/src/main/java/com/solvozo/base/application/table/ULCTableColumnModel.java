/*
 * Gives the generic column model typed access for ULCTableColumn by forwarding add, get, index
 * lookup and remove to the inherited abstract operations. Its type string is decoded once in the
 * static block by XOR with a five-value key cycle, then interned.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.AbstractColumnModel;
import com.solvozo.base.server.IDispatcher;

public class ULCTableColumnModel extends AbstractColumnModel {
    private static String typeName;
    static {
        typeName = decode("");
    }

    // Reverses the XOR obfuscation of the stored type name.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by position modulo 5, so character 3 is XORed with 90 and
            // character 6 with 1.
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 27;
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

    public void addColumn(ULCTableColumn column) {
        addAbstractColumn(column);
    }

    /**
     * The cast throws ClassCastException if the column stored at that index is not a
     * ULCTableColumn.
     */
    public ULCTableColumn getColumn(int columnIndex) {
        return (ULCTableColumn) getAbstractColumn(columnIndex);
    }

    public int getColumnIndex(ULCTableColumn column) {
        return getAbstractColumnIndex(column);
    }

    /**
     * Removal is forwarded unchanged to the abstract model.
     */
    public void removeColumn(ULCTableColumn column) {
        removeAbstractColumn(column);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableColumnModelDispatcher();
    }

    protected class ULCTableColumnModelDispatcher extends AbstractColumnModel.AbstractColumnModelDispatcher {
    }
}
