/*
 * A do-nothing editor that fills the table, tree, table-tree and combo-box editor roles in one
 * object. Each editor getter returns this same instance. Every editing call either declines or
 * does nothing: isCellEditable is false, the values and components are null, and listeners are
 * dropped.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.ComboBoxEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * Provides a placeholder component for a table tree cell editor that will be assigned later on demand. See also
 * {@link PendingCellRendererComponent}.
 */
public class PendingCellEditorComponent implements IEditorComponent, TableTreeCellEditor, TableCellEditor,
        TreeCellEditor, ComboBoxEditor {
    /**
     * Created eagerly when the class loads and shared by every caller of getInstance.
     */
    private static final PendingCellEditorComponent instance = new PendingCellEditorComponent();

    /**
     * The implicit public constructor still exists, so other instances can be created besides this
     * one.
     */
    @Deprecated
    public static PendingCellEditorComponent getInstance() {
        return instance;
    }

    /**
     * Returns this, so whichever editor interface a caller asks for, it gets the same placeholder
     * back.
     */
    @Override
    public TableTreeCellEditor getTableTreeCellEditor() {
        return this;
    }

    @Override
    public TableCellEditor getTableCellEditor() {
        return this;
    }

    @Override
    public TreeCellEditor getTreeCellEditor() {
        return this;
    }

    @Override
    public ComboBoxEditor getComboBoxEditor() {
        return this;
    }

    /**
     * Always null, because nothing is ever edited.
     */
    @Override
    public Object getCellEditorValue() {
        return null;
    }

    /**
     * Returning false means a JTable or JTree asking this editor will not begin an edit.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return false;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return false;
    }

    /**
     * False reports that editing could not be stopped; callers should not treat it as a committed
     * value.
     */
    @Override
    public boolean stopCellEditing() {
        return false;
    }

    @Override
    public void cancelCellEditing() {
    }

    /**
     * Listeners are not stored, so no editingStopped or editingCanceled event is ever sent.
     */
    @Override
    public void addCellEditorListener(CellEditorListener l) {
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
    }

    /**
     * No editor component exists, so callers must cope with a null result from this and the two
     * methods below.
     */
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row) {
        return null;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return null;
    }

    @Override
    public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, Object element, int row, int column) {
        return null;
    }

    @Override
    public Component getEditorComponent() {
        return null;
    }

    /**
     * The combo-box item is discarded, so getItem returns null even right after setItem.
     */
    @Override
    public void setItem(Object anObject) {
    }

    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public void selectAll() {
    }

    /**
     * Action listeners are dropped, so no action event ever fires.
     */
    @Override
    public void addActionListener(ActionListener l) {
    }

    @Override
    public void removeActionListener(ActionListener l) {
    }
}
