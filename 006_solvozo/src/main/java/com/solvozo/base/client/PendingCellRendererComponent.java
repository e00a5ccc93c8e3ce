/*
 * Provides one shared renderer object for tables, trees, lists and table-trees, with each
 * IRendererComponent getter returning that same instance. Every render call ignores the value and
 * state it is given and returns the same label showing a single space. Every cell it handles is
 * therefore drawn blank whatever its value.
 */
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

public class PendingCellRendererComponent implements IRendererComponent, TableCellRenderer, TableTreeCellRenderer, TreeCellRenderer, ListCellRenderer {
    private static final PendingCellRendererComponent instance = new PendingCellRendererComponent();
    /**
     * One label serves every cell and every view. Swing paints a renderer component straight after
     * it is returned, so reusing it works as long as rendering stays on the event thread.
     */
    private JLabel label = new JLabel();

    private PendingCellRendererComponent() {
    }

    public static PendingCellRendererComponent getInstance() {
        return instance;
    }

    @Override // com.solvozo.base.client.IRendererComponent
    public TableCellRenderer getTableCellRenderer() {
        return this;
    }

    @Override // com.solvozo.base.client.IRendererComponent
    public TreeCellRenderer getTreeCellRenderer() {
        return this;
    }

    @Override // com.solvozo.base.client.IRendererComponent
    public ListCellRenderer getListCellRenderer() {
        return this;
    }

    @Override // com.solvozo.base.client.IRendererComponent
    public TableTreeCellRenderer getTableTreeCellRenderer() {
        return this;
    }

    @Override // javax.swing.table.TableCellRenderer
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A single space rather than empty text keeps the label one text line tall, so views that
        // size rows from the renderer still get a normal height. The text is set again on each
        // call because the label is shared.
        this.label.setText(" ");
        return this.label;
    }

    @Override // javax.swing.tree.TreeCellRenderer
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        this.label.setText(" ");
        return this.label;
    }

    @Override // javax.swing.ListCellRenderer
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.label.setText(" ");
        return this.label;
    }

    @Override // com.solvozo.base.client.tabletree.TableTreeCellRenderer
    public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean selected, boolean expanded, boolean leaf, boolean hasFocus, Object node, int row, int column) {
        this.label.setText(" ");
        return this.label;
    }
}
