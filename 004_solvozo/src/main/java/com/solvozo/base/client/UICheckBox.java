/*
 * Wraps a Swing check box so one object serves as the renderer for tables, table trees, trees and
 * lists, and also hands out a cell editor for tables, trees and table trees. Every renderer call
 * goes through renderValue, which marks the inner check box as a template, sets its selection from
 * the cell value and returns the wrapper's basic component. The editor is created on first request
 * and is built around the same check box that getBasicCheckBox returns. Combo box editing is not
 * supported and throws.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class UICheckBox extends UIToggleButton implements IRendererComponent, IEditorComponent, TableCellRenderer, TableTreeCellRenderer, TreeCellRenderer, ListCellRenderer {
    /**
     * Filled by the static block below; index 0 is the string that renderValue compares String
     * values with, and index 1 is the message of the exception thrown by getComboBoxEditor.
     */
    private static String[] strings;

    // XOR-decoded string constants
    static {
        String[] decodedStrings = new String[2];
        decodedStrings[0] = "";
        decodedStrings[1] = "";

        // Each character is XORed with a key picked by its position modulo 5, so character 6 uses
        // position 1 and key 54; each result is interned before it is stored.
        for (int i = 0; i < decodedStrings.length; i++) {
            char[] chars = decodedStrings[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0: key = 53; break;
                    case 1: key = 54; break;
                    case 2: key = 69; break;
                    case 3: key = 65; break;
                    default: key = 41; break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decodedStrings[i] = new String(chars).intern();
        }
        strings = decodedStrings;
    }

    /**
     * Check box whose invalidate() returns at once while it is marked as a template, so changing
     * its state during rendering skips the superclass invalidation.
     */
    public class BasicCheckBox extends JCheckBox implements IComponentTemplate {
        private boolean template = false;

        @Override
        public void invalidate() {
            if (isTemplate()) {
                return;
            }
            super.invalidate();
        }

        @Override
        public void setIsTemplate(boolean template) {
            this.template = template;
        }

        @Override
        public boolean isTemplate() {
            return template;
        }
    }

    /**
     * DefaultCellEditor built on the wrapper's check box; for table trees it loads only the value
     * into the delegate and ignores selection, expansion, row and column.
     */
    private class CheckBoxCellEditor extends DefaultCellEditor implements TableTreeCellEditor {
        public CheckBoxCellEditor() {
            super(UICheckBox.this.getBasicCheckBox());
        }

        @Override
        public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, Object userObject, int row, int column) {
            delegate.setValue(value);
            return getBasicComponent();
        }
    }

    /**
     * Created on first use by getCellEditor and then shared by the table, tree and table-tree
     * editor getters.
     */
    private CheckBoxCellEditor cellEditor;

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicCheckBox();
    }

    public BasicCheckBox getBasicCheckBox() {
        return (BasicCheckBox) getBasicObject();
    }

    /**
     * Every renderer getter returns this instance, so all views paint with the one inner check
     * box.
     */
    @Override
    public TableCellRenderer getTableCellRenderer() {
        return this;
    }

    @Override
    public TableTreeCellRenderer getTableTreeCellRenderer() {
        return this;
    }

    @Override
    public TreeCellRenderer getTreeCellRenderer() {
        return this;
    }

    @Override
    public ListCellRenderer getListCellRenderer() {
        return this;
    }

    @Override
    public TableCellEditor getTableCellEditor() {
        return getCellEditor();
    }

    @Override
    public TreeCellEditor getTreeCellEditor() {
        return getCellEditor();
    }

    @Override
    public TableTreeCellEditor getTableTreeCellEditor() {
        return getCellEditor();
    }

    private CheckBoxCellEditor getCellEditor() {
        if (cellEditor == null) {
            cellEditor = new CheckBoxCellEditor();
        }
        return cellEditor;
    }

    /**
     * The template flag is set on every call and is not cleared here, so invalidate() stays a
     * no-op for the rendering box.
     */
    private Component renderValue(Object value) {
        getBasicCheckBox().setIsTemplate(true);
        {
            boolean selected = false;
            // Boolean.TRUE selects the box and returns at once; a String selects it only when it
            // equals strings[0]; null or any other type leaves it unselected.
            if (value instanceof Boolean) {
                selected = ((Boolean) value).booleanValue();
                getButton().setSelected(selected);
                return getBasicComponent();
            }
            else if (value instanceof String) {
                selected = value.equals(strings[0]);
            }
            getButton().setSelected(selected);
        }
        return getBasicComponent();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return renderValue(value);
    }

    @Override
    public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean selected, boolean expanded, boolean leaf, Object userObject, int row, int column) {
        return renderValue(value);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        return renderValue(value);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return renderValue(value);
    }

    @Override
    public ComboBoxEditor getComboBoxEditor() {
        // Always throws, with strings[1] as the message, because no combo box editor is offered.
        throw new com.solvozo.base.shared.internal.IllegalStateException(strings[1]);
    }
}
