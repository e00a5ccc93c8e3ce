/*
 * Supplies one shared editor object that fills the table, tree, table-tree and combo-box editor
 * roles at once, with each IEditorComponent getter handing back that same instance. It never
 * produces an editing component or a value. It ignores every listener, action and item it is
 * given, so callers must accept null components, a null value and a refusal to edit.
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

public class PendingCellEditorComponent implements IEditorComponent, TableTreeCellEditor, TableCellEditor, TreeCellEditor, ComboBoxEditor {
    /**
     * Created eagerly when the class loads, and the private constructor makes it the only
     * instance. It holds no state, so it can be shared by any number of tables, trees and combo
     * boxes.
     */
    private static final PendingCellEditorComponent instance = new PendingCellEditorComponent();

    private PendingCellEditorComponent() {
    }

    public static PendingCellEditorComponent getInstance() {
        return instance;
    }

    @Override // com.solvozo.base.client.IEditorComponent
    public TableTreeCellEditor getTableTreeCellEditor() {
        return this;
    }

    @Override // com.solvozo.base.client.IEditorComponent
    public TableCellEditor getTableCellEditor() {
        return this;
    }

    @Override // com.solvozo.base.client.IEditorComponent
    public TreeCellEditor getTreeCellEditor() {
        return this;
    }

    @Override // com.solvozo.base.client.IEditorComponent
    public ComboBoxEditor getComboBoxEditor() {
        return this;
    }

    /**
     * Always null, because no editing component is ever created whose value could be read.
     */
    @Override // javax.swing.CellEditor
    public Object getCellEditorValue() {
        return null;
    }

    /**
     * Returns null like the other component factories below, so a caller must check for null
     * before adding the result to a container.
     */
    @Override // com.solvozo.base.client.tabletree.TableTreeCellEditor
    public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean isSelected, boolean isExpanded, boolean leaf, Object node, int row, int column) {
        return null;
    }

    @Override // javax.swing.table.TableCellEditor
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return null;
    }

    @Override // javax.swing.tree.TreeCellEditor
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        return null;
    }

    /**
     * Returning false for every event tells Swing's JTable and JTree not to start an edit, so
     * those views do not go on to ask for an editing component.
     */
    @Override // javax.swing.CellEditor
    public boolean isCellEditable(EventObject anEvent) {
        return false;
    }

    /**
     * Listeners are not stored, so nothing is ever notified of a stopped or cancelled edit and no
     * references to them are kept.
     */
    @Override // javax.swing.CellEditor
    public void addCellEditorListener(CellEditorListener l) {
    }

    @Override // javax.swing.CellEditor
    public void cancelCellEditing() {
    }

    @Override // javax.swing.CellEditor
    public void removeCellEditorListener(CellEditorListener l) {
    }

    @Override // javax.swing.CellEditor
    public boolean shouldSelectCell(EventObject anEvent) {
        return false;
    }

    @Override // javax.swing.CellEditor
    public boolean stopCellEditing() {
        return false;
    }

    @Override // javax.swing.ComboBoxEditor
    public Component getEditorComponent() {
        return null;
    }

    @Override // javax.swing.ComboBoxEditor
    public void setItem(Object anObject) {
    }

    @Override // javax.swing.ComboBoxEditor
    public Object getItem() {
        return null;
    }

    @Override // javax.swing.ComboBoxEditor
    public void selectAll() {
    }

    @Override // javax.swing.ComboBoxEditor
    public void addActionListener(ActionListener l) {
    }

    @Override // javax.swing.ComboBoxEditor
    public void removeActionListener(ActionListener l) {
    }
}
