/*
 * A Swing proxy whose check box (built in createBasicObject) acts as its own renderer for tables,
 * table-trees, trees and lists, and also backs a lazily built cell editor that shares the same
 * check box. Every renderer call funnels into prepareRendererComponent, which marks the check box
 * as a template, sets its selected state from the cell value and hands back that one shared
 * component. Because the template flag suppresses invalidate unless UIProxy.flowFlag is set,
 * stamping the check box for many cells does not invalidate the component. Combo box editing is
 * not supported and throws.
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
     * Created on the first editor request and then returned by the table, tree and table-tree
     * editor getters alike, so all three share one instance.
     */
    private CellEditor cellEditor;

    // Strings are stored XOR-encoded and decoded when the class is loaded.
    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    /**
     * XORs each character with one of five constant keys picked by its index modulo 5, so index 7
     * uses the key for 7 % 5 = 2, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The one check box that every renderer method and the cell editor use; getBasicCheckBox
        // casts the basic object back to this type.
        return new BasicCheckBox();
    }

    /**
     * Returns the {@link BasicCheckBox} instance.
     */
    public BasicCheckBox getBasicCheckBox() {
        return (BasicCheckBox) getBasicObject();
    }

    public TableCellRenderer getTableCellRenderer() {
        return this;
    }

    public TableTreeCellRenderer getTableTreeCellRenderer() {
        return this;
    }

    public TreeCellRenderer getTreeCellRenderer() {
        return this;
    }

    public ListCellRenderer getListCellRenderer() {
        return this;
    }

    /**
     * CellEditor extends DefaultCellEditor, which implements both TableCellEditor and
     * TreeCellEditor, so one object serves this getter and the tree and table-tree ones.
     */
    public TableCellEditor getTableCellEditor() {
        return lazyCellEditor();
    }

    public TreeCellEditor getTreeCellEditor() {
        return lazyCellEditor();
    }

    public ComboBoxEditor getComboBoxEditor() {
        // Fails on every call, using STRINGS[0] as the message.
        throw new IllegalStateException(STRINGS[0]);
    }

    public TableTreeCellEditor getTableTreeCellEditor() {
        return lazyCellEditor();
    }

    /**
     * Only the value is used; the same component is returned for every cell, so each call
     * overwrites the state set for the previous cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        return prepareRendererComponent(value);
    }

    public Component getTableTreeCellRendererComponent(JTableTree jTableTree, Object value, boolean selected,
            boolean expanded, boolean leaf, boolean hasFocus, Object userObject, int row, int column) {
        return prepareRendererComponent(value);
    }

    public Component getTreeCellRendererComponent(JTree jTree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        return prepareRendererComponent(value);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        return prepareRendererComponent(value);
    }

    private CellEditor lazyCellEditor() {
        // When UIProxy.flowFlag is set and no editor exists yet, this returns null.
        if (!UIProxy.flowFlag && cellEditor == null) {
            cellEditor = new CellEditor();
        }
        return cellEditor;
    }

    /**
     * Without flowFlag, a Boolean selects by its value (Boolean.FALSE clears), a String selects
     * only when equal to STRINGS[1], and anything else, including null, clears. With flowFlag, any
     * Boolean selects whatever its value.
     */
    private Component prepareRendererComponent(Object value) {
        getBasicCheckBox().setIsTemplate(true);
        boolean h = UIProxy.flowFlag;
        boolean selected = false;
        if (h) {
            selected = value instanceof Boolean;
        } else if (value instanceof Boolean) {
            selected = ((Boolean) value).booleanValue();
            getButton().setSelected(selected);
            return getBasicComponent();
        } else if (value instanceof String) {
            selected = value.equals(STRINGS[1]);
        }
        getButton().setSelected(selected);
        return getBasicComponent();
    }

    /**
     * Passes the shared check box to DefaultCellEditor, so editing uses the delegate
     * DefaultCellEditor sets up for a JCheckBox; the table-tree method feeds the value through
     * that delegate.
     */
    private class CellEditor extends DefaultCellEditor implements TableTreeCellEditor {
        public CellEditor() {
            super(getBasicCheckBox());
        }

        public Component getTableTreeCellEditorComponent(JTableTree jTree, Object value, boolean selected,
                boolean expanded, boolean leaf, Object userObject, int row, int column) {
            delegate.setValue(value);
            return getBasicComponent();
        }
    }

    /**
     * If this check box is used as cell renderer then it is a template.
     */
    public class BasicCheckBox extends JCheckBox implements IComponentTemplate {

        /**
         * Starts false; every renderer call sets it to true before updating the selection.
         */
        private boolean template = false;

        @Override
        public void invalidate() {
            // Skips invalidation while the check box serves as a renderer template, unless
            // UIProxy.flowFlag is set.
            if (UIProxy.flowFlag || !isTemplate()) {
                super.invalidate();
            }
        }

        /**
         * sets the template property of the component
         *
         * @param plate if true, the component is a template
         */
        public void setIsTemplate(boolean plate) {
            this.template = plate;
        }

        /**
         * returns if the component is a template
         */
        public boolean isTemplate() {
            return template;
        }
    }
}
