/*
 * Models the header of one ULCTable, keeping a back-reference to the table and an optional default
 * renderer. On upload it sends the table itself and a flag telling whether a default renderer is
 * set. It reads the column model through the table rather than holding its own copy. Its state
 * keys and type string share the stateKeys2 table.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.ULCAbstractHeader;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.server.IDispatcher;

public class ULCTableHeader extends ULCAbstractHeader {
    private ULCTable table;

    private ITableCellRenderer defaultRenderer;

    /**
     * Index 0 is the type string, 1 the default-renderer key and 2 the table key.
     */
    private static String[] stateKeys2;
    static {
        String s0 = decode("");
        String s1 = decode("");
        String s2 = decode("");

        stateKeys2 = new String[] { s0, s1, s2 };
    }

    // Reverses the XOR obfuscation of the stored keys.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character's key depends on its position modulo 5, so position 4 is XORed with
            // 76 and position 5 with 114.
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected String typeString() {
        return ULCTableHeader.stateKeys2[0];
    }

    /**
     * Unlike the column flags, the table reference itself is sent. The renderer flag goes through
     * the three-argument setStateUI with false as the middle argument.
     */
    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(ULCTableHeader.stateKeys2[2], table);
        setStateUI(ULCTableHeader.stateKeys2[1], false, defaultRenderer != null);
    }

    /**
     * The default renderer starts null, so the first upload reports false for it.
     */
    public ULCTableHeader(ULCTable table) {
        this.table = table;
        defaultRenderer = null;
    }

    public ITableCellRenderer getDefaultRenderer() {
        return defaultRenderer;
    }

    /**
     * This sends the flag through the two-argument setStateUI, unlike the upload path.
     */
    public void setDefaultRenderer(ITableCellRenderer defaultRenderer) {
        this.defaultRenderer = defaultRenderer;
        setStateUI(ULCTableHeader.stateKeys2[1], this.defaultRenderer != null);
    }

    public ULCTable getTable() {
        return table;
    }

    /**
     * A header built with a null table throws NullPointerException here.
     */
    public ULCTableColumnModel getColumnModel() {
        return table.getColumnModel();
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableHeaderDispatcher();
    }

    protected class ULCTableHeaderDispatcher extends ULCAbstractHeader.ULCAbstractHeaderDispatcher {
    }
}
