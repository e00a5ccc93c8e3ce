/*
 * Adapts a standard Swing TableCellEditor to the TableTreeCellEditor interface by forwarding each
 * call to the wrapped editor, reached through getAdaptee. The only translation happens in the
 * editor-component request, which drops the tree-specific arguments and passes the table tree's
 * basic table instead. Listeners, editing state and the edited value all live in the wrapped
 * editor, so the adapter keeps no state of its own.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TableTreeCellEditorAdapter implements TableTreeCellEditor {

    private final TableCellEditor editor;

    private static final String ASSERT_MESSAGE = decode("");

    /**
     * Rejects a null editor up front, since every later method dereferences it without a check.
     */
    public TableTreeCellEditorAdapter(final TableCellEditor editor) {
        AssertUtilities.assertNotNull(editor, ASSERT_MESSAGE);
        this.editor = editor;
    }

    /**
     * XOR-decodes an obfuscated string literal.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        final int[] keys = {12, 17, 87, 111, 42};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }

    public TableCellEditor getAdaptee() {
        return editor;
    }

    /**
     * The expanded, leaf and node arguments are dropped, and row and column are passed unchanged,
     * so they must be indexes valid for the basic table.
     */
    public Component getTableTreeCellEditorComponent(final JTableTree table, final Object value, final boolean isSelected, final boolean expanded, final boolean leaf, final Object node, final int row, final int column) {
        return getAdaptee().getTableCellEditorComponent(table.getBasicTable(), value, isSelected, row, column);
    }

    public Object getCellEditorValue() {
        return getAdaptee().getCellEditorValue();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return getAdaptee().isCellEditable(anEvent);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return getAdaptee().shouldSelectCell(anEvent);
    }

    public boolean stopCellEditing() {
        return getAdaptee().stopCellEditing();
    }

    public void cancelCellEditing() {
        getAdaptee().cancelCellEditing();
    }

    public void addCellEditorListener(final CellEditorListener l) {
        getAdaptee().addCellEditorListener(l);
    }

    public void removeCellEditorListener(final CellEditorListener l) {
        getAdaptee().removeCellEditorListener(l);
    }

}
