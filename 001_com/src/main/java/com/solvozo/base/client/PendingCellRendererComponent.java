package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Provides a placeholder component for a table tree cell renderer which will be assigned later on demand.
 */
public class PendingCellRendererComponent implements IRendererComponent, TableCellRenderer, TableTreeCellRenderer,
        TreeCellRenderer, ListCellRenderer {

    private static final PendingCellRendererComponent instance = new PendingCellRendererComponent();

    @Deprecated
    public static PendingCellRendererComponent getInstance() {
        return instance;
    }

    @Override
    public TableTreeCellRenderer getTableTreeCellRenderer() {
        return this;
    }

    private JLabel label = new JLabel();

    @Override
    public TableCellRenderer getTableCellRenderer() {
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
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // a single space keeps the label from having a size of 0x0
        label.setText(" ");
        return label;
    }

    @Override
    public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, boolean hasFocus, Object userObject, int row, int column) {
        // a single space keeps the label from having a size of 0x0
        label.setText(" ");
        return label;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // a single space keeps the label from having a size of 0x0
        label.setText(" ");
        return label;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        label.setText(" ");
        return label;
    }

}
