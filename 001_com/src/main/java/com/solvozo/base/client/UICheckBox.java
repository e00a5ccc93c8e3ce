/*
 * Makes one check box serve as its own renderer for tables, table trees, trees and lists, and
 * lazily supplies a single DefaultCellEditor built on the same check box for editing. Every
 * renderer call goes through prepareRendererComponent, which marks the check box as a template,
 * sets its selection from the cell value and returns the shared component, so every cell is
 * painted with the same instance. Asking for a combo box editor throws instead.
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

/**
 * Check box component.
 * 
 */
public class UICheckBox extends UIToggleButton implements IRendererComponent, IEditorComponent, TableCellRenderer, TableTreeCellRenderer, TreeCellRenderer, ListCellRenderer {

    /**
     * Created on the first editor request and reused afterwards, so table, tree and table-tree
     * editing share one editor.
     */
    private CheckBoxCellEditor cellEditor;

    @Override
    protected Object createBasicObject(final Object[] creationParameters) {
        return new BasicCheckBox();
    }

    @Override
    public TableCellRenderer getTableCellRenderer() {
        return this;
    }

    public class BasicCheckBox extends JCheckBox implements IComponentTemplate {
        private static final long serialVersionUID = 1L;

        /**
         * Override {@link #invalidate()} to be a no-op if the check box is configured
         * to be a template, do nothing.
         */
        @Override
        public void invalidate() {
            // Template check boxes skip invalidation, so reconfiguring the shared renderer for
            // each cell does not invalidate its container hierarchy.
            if (!isTemplate()) {
                super.invalidate();
            }
        }

        @Override
        public void setIsTemplate(boolean value) {
            isTemplate = value;
        }

        @Override
        public boolean isTemplate() {
            return isTemplate;
        }

        /**
         * Starts false and becomes true the first time the check box renders a cell; no code in
         * this class sets it back.
         */
        private boolean isTemplate = false;
    }

    public BasicCheckBox getBasicCheckBox() {
        return (BasicCheckBox) getBasicObject();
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
    public ComboBoxEditor getComboBoxEditor() {
        // Always throws IllegalStateException, so a check box cannot act as a combo box editor.
        throw new IllegalStateException(strings[1]);
    }

    @Override
    public TableTreeCellEditor getTableTreeCellEditor() {
        return getCellEditor();
    }

    /**
     * Cell renderer implementation for tables.
     * 
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, Object, boolean,
     *      boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Selection, focus and position are ignored here and in the other renderers; only the
        // value decides the rendered state.
        return prepareRendererComponent(value);
    }

    /**
     * Cell renderer implementation for table trees.
     */
    @Override
    public Component getTableTreeCellRendererComponent(final JTableTree tree, final Object value, final boolean isSelected, final boolean expanded,
            final boolean leaf, final boolean hasFocus, final Object userObject, final int row, final int column) {
        return prepareRendererComponent(value);
    }

    /**
     * Cell renderer implementation for trees.
     */
    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded, final boolean leaf,
            final int row, final boolean hasFocus) {
        return prepareRendererComponent(value);
    }

    /**
     * Cell renderer implementation for lists.
     * 
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        return prepareRendererComponent(value);
    }

    /* lazy create cell editor */
    private CheckBoxCellEditor getCellEditor() {
        // Not synchronized; the first call creates the editor and later calls return that same
        // one.
        if (cellEditor == null) {
            cellEditor = new CheckBoxCellEditor();
        }
        return cellEditor;
    }

    private Component prepareRendererComponent(Object value) {
        // Boolean values map directly, for example Boolean.TRUE selects the box; a String selects
        // it only when it equals strings[0]; null and any other type leave it unselected.
        boolean b = false;
        // The check box is marked as a template before its selection changes, so invalidate calls
        // made while rendering are ignored.
        getBasicCheckBox().setIsTemplate(true);
        if (value instanceof Boolean) {
            b = ((Boolean) value).booleanValue();
        } else if (value instanceof String) {
            b = value.equals(strings[0]);
        }
        getButton().setSelected(b);
        return getBasicComponent();
    }

    /* default cell editor implementation for check box component */
    private class CheckBoxCellEditor extends DefaultCellEditor implements TableTreeCellEditor {

        private static final long serialVersionUID = 1L;

        public CheckBoxCellEditor() {
            // The editor wraps the check box from getBasicCheckBox, the same object the renderers
            // mark as a template, so editing and rendering share one Swing component.
            super(getBasicCheckBox());
        }

        /**
         * Prepares component of this editor for editing cell values.
         */
        @Override
        public Component getTableTreeCellEditorComponent(final JTableTree tree, final Object value, final boolean isSelected, final boolean expanded,
                final boolean leaf, final Object userObject, final int row, final int column) {
            // delegate is the EditorDelegate that DefaultCellEditor set up for the check box;
            // setValue updates its selection the same way the table and tree editor paths of
            // DefaultCellEditor do.
            delegate.setValue(value);
            return getBasicComponent();
        }
    }

    // @formatter:off

private static final String[] strings = new String[2];
static {
    // strings[0] is the text that renders a String cell as checked, and strings[1] is the message
    // of the combo box editor exception.
    final String[] encoded = { "", "" };
    final byte[] key = { 23, 84, 96, 104, 120 };
    for (int s = 0; s < encoded.length; s++) {
        final char[] chars = encoded[s].toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        strings[s] = new String(chars).intern();
    }
} }
// @formatter:on
