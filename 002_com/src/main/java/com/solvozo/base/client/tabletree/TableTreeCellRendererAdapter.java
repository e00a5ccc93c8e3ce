/*
 * Adapts a standard Swing TableCellRenderer to the TableTreeCellRenderer interface so plain
 * renderers can draw table tree cells. A render request forwards value, selection, focus, row and
 * column to the wrapped renderer against the tree's basic table, discarding the expanded, leaf and
 * node arguments.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;

public class TableTreeCellRendererAdapter implements TableTreeCellRenderer {

    private final TableCellRenderer renderer;

    private static final String ASSERT_MESSAGE = decode("");

    /**
     * A null renderer is rejected here because getTableTreeCellRendererComponent calls it without
     * a check.
     */
    public TableTreeCellRendererAdapter(TableCellRenderer renderer) {
        AssertUtilities.assertNotNull(renderer, ASSERT_MESSAGE);
        this.renderer = renderer;
    }

    /**
     * XOR-decodes an obfuscated string literal.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        final int[] keys = {9, 107, 19, 116, 15};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }

    public Component getTableTreeCellRendererComponent(final JTableTree tree, final Object value, final boolean selected, final boolean focus, final boolean expanded, final boolean leaf, final Object node, final int rowIndex, final int columnIndex) {
        return getAdaptee().getTableCellRendererComponent(tree.getBasicTable(), value, selected, focus, rowIndex, columnIndex);
    }

    public TableCellRenderer getAdaptee() {
        return renderer;
    }
}
