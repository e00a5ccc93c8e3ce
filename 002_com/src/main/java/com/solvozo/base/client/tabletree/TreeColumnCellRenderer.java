/*
 * Renders the tree column of the table tree as one JComponent that combines tree decoration with
 * an ordinary cell renderer. getTableCellRendererComponent records the row, asks the delegate
 * renderer for the cell component and returns this component; paint draws the handle and icon
 * through the TableTreeTree, shifts the origin by the row's cell offset and paints the delegate
 * component in the remaining width. Tooltips come from the delegate component when it is a
 * JComponent.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TreeColumnCellRenderer extends JComponent implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final String[] ASSERT_MESSAGES = {decode(""), decode("")};

    /**
     * Row of the most recent render request; paint reads it to place the handle, icon and offset
     * for that row.
     */
    private int rowIndex;

    private final TableTreeTree tableTree;

    private Component rendererComponent;

    /**
     * Delegate renderer; it starts null, so setTableCellRenderer must be called before the first
     * render request.
     */
    private TableCellRenderer tableCellRenderer;

    public TreeColumnCellRenderer(final TableTreeTree tableTree) {
        super();
        AssertUtilities.assertNotNull(tableTree, ASSERT_MESSAGES[1]);
        this.tableTree = tableTree;
    }

    /**
     * XOR-decodes an obfuscated string literal.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        final int[] keys = {3, 16, 64, 96, 88};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public String getToolTipText(final MouseEvent e) {
        return !JTableTree.controlFlag && (rendererComponent instanceof JComponent) ? ((JComponent) rendererComponent).getToolTipText(e) : super.getToolTipText(e);
    }

    /**
     * Empty body, so invalidate calls on this renderer mark nothing invalid and do not climb to
     * any parent.
     */
    @Override
    public void invalidate() {
    }

    public void paint(final Graphics g) {
        tableTree.paintTreeHandleAndIcon(g, rowIndex, getHeight(), rendererComponent);
        g.translate(tableTree.getTableCellOffset(rowIndex), 0);
        if (!JTableTree.controlFlag) {
            if (rendererComponent != null) {
                // The delegate gets the width left after the offset: a 200-pixel cell with a
                // 40-pixel offset gives a 160-pixel component drawn from x 40.
                rendererComponent.setSize(getWidth() - tableTree.getTableCellOffset(rowIndex), getHeight());
                rendererComponent.validate();
                rendererComponent.paint(g);
            }
            // Undoes the earlier shift so later painting with g is not offset.
            g.translate(-tableTree.getTableCellOffset(rowIndex), 0);
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        rowIndex = row;
        rendererComponent = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    public void setTableCellRenderer(final TableCellRenderer adapter) {
        AssertUtilities.assertNotNull(adapter, ASSERT_MESSAGES[0]);
        this.tableCellRenderer = adapter;
    }

    public Component getRendererComponent() {
        return rendererComponent;
    }

    public TableTreeTree getTableTreeTree() {
        return tableTree;
    }
}
