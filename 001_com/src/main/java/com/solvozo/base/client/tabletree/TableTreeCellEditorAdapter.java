/*
 * Lets a standard Swing TableCellEditor act as a TableTreeCellEditor. Each call is forwarded to
 * the wrapped editor. The tree-specific arguments are dropped, and the editor component is
 * requested against the tree's underlying basic table. The wrapped editor is checked when the
 * object is constructed and is final after that, so every later method dereferences it without
 * checking it again.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TableTreeCellEditorAdapter implements TableTreeCellEditor {

    /**
     * Fixed for the life of the adapter. All editing state and all listeners live in this object,
     * not in the adapter.
     */
    private final TableCellEditor adaptee;

    private static final String nullAdapteeMessage;

    static {
        // Reverses the XOR obfuscation of the string literal.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        nullAdapteeMessage = new String(chars).intern();
    }

    public TableTreeCellEditorAdapter(TableCellEditor adaptee) {
        // The adaptee is passed to AssertUtilities.assertNotNull before it is assigned. No later
        // method checks it again.
        AssertUtilities.assertNotNull(adaptee, nullAdapteeMessage);
        this.adaptee = adaptee;
    }

    /**
     * Every delegating method below goes through this getter instead of reading the field
     * directly.
     */
    public TableCellEditor getAdaptee() {
        return adaptee;
    }

    @Override
    public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, Object userObject, int row, int column) {
        // isExpanded, isLeaf and userObject are not forwarded. The Swing editor sees only
        // tree.getBasicTable() as its JTable, along with value, isSelected, row and column.
        return getAdaptee().getTableCellEditorComponent(tree.getBasicTable(), value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return getAdaptee().getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return getAdaptee().isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return getAdaptee().shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing() {
        // The result comes straight from the adaptee. Under the TableCellEditor contract, false
        // means the editor refused to stop, for example because its value is not valid.
        return getAdaptee().stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        getAdaptee().cancelCellEditing();
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        // The listener is registered on the adaptee, not on this adapter. Removing it therefore
        // also has to go through the adaptee, which is what removeCellEditorListener does.
        getAdaptee().addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        getAdaptee().removeCellEditorListener(l);
    }
}
