/*
 * Renders a tree-column cell by wrapping the component of another table renderer.
 * getTableCellRendererComponent saves the row and the wrapped component and returns this object.
 * Its paint draws the tree handle and icon, then paints the wrapped component shifted right by the
 * tree's cell offset and narrowed by it. With a width of 300 and an offset of 40, the wrapped
 * component is 260 wide and painted from x 40. setTableCellRenderer must be called before each
 * lookup, which TableTreeTable.getCellRenderer does.
 */
package com.solvozo.base.client.tabletree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TreeColumnCellRenderer extends JComponent implements TableCellRenderer {
    private final TableTreeTree tree;
    private TableCellRenderer tableCellRenderer;
    private int row;
    private Component rendererComponent;

    public TreeColumnCellRenderer(TableTreeTree tree) {
        this.tree = tree;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        // Tooltips come from the wrapped component when it can supply them, since that component
        // holds the cell's content.
        if (rendererComponent instanceof JComponent) { 
            return ((JComponent) rendererComponent).getToolTipText(e);
        } else {
            return super.getToolTipText(e);
        }
    }

    @Override
    public void invalidate() {}

    @Override
    public void paint(Graphics g) {
        tree.paintTreeHandleAndIcon(g, row, getHeight(), rendererComponent);

        g.translate(tree.getTableCellOffset(row), 0);
        if (rendererComponent != null) {
            rendererComponent.setSize(getWidth() - tree.getTableCellOffset(row), getHeight());
            rendererComponent.validate();
            rendererComponent.paint(g);
        }
        // The translation is undone so later painting with the same Graphics is not shifted.
        g.translate(-tree.getTableCellOffset(row), 0);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // The row is kept for paint, because the table paints the returned component after this
        // call and passes no row to it.
        this.row = row;
        rendererComponent = tableCellRenderer.getTableCellRendererComponent(table,
                                                                            value,
                                                                            isSelected,
                                                                            hasFocus,
                                                                            row,
                                                                            column);
        return this;
    }

    public void setTableCellRenderer(TableCellRenderer tableCellRenderer) {
        this.tableCellRenderer = tableCellRenderer;
    }

    
    public Component getRendererComponent() {
      return rendererComponent;
    }
    
}
