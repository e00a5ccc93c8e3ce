/*
 * Lets a standard Swing TableCellRenderer act as a TableTreeCellRenderer by forwarding each render
 * call against the tree's basic table. The wrapped renderer is checked when the object is
 * constructed and never changes afterwards. TableTreeColumn uses getAdaptee to unwrap these
 * adapters, so the column stores the original Swing renderer.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;

public class TableTreeCellRendererAdapter implements TableTreeCellRenderer {

    private final TableCellRenderer adaptee;

    private static final String nullAdapteeMessage;

    static {
        // Reverses the XOR obfuscation of the string literal.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        nullAdapteeMessage = new String(chars).intern();
    }

    public TableTreeCellRendererAdapter(TableCellRenderer adaptee) {
        // The renderer is handed to AssertUtilities.assertNotNull before it is stored. Later calls
        // do not check it again.
        AssertUtilities.assertNotNull(adaptee, nullAdapteeMessage);
        this.adaptee = adaptee;
    }

    @Override
    public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean selected, boolean hasFocus, boolean expanded, boolean leaf, Object nodeValue, int row, int column) {
        // The tree-only arguments expanded, leaf and nodeValue are dropped. The Swing renderer
        // receives tree.getBasicTable() as its table.
        return getAdaptee().getTableCellRendererComponent(tree.getBasicTable(), value, selected, hasFocus, row, column);
    }

    /**
     * TableTreeColumn.setHeaderRenderer calls this to store the bare Swing renderer rather than
     * the adapter.
     */
    public TableCellRenderer getAdaptee() {
        return adaptee;
    }

}
