/*
 * Wraps a Swing table header for a table tree. After state initialization it shares the column
 * model of the tree's inner table. Clicks on a column are turned into an action event that carries
 * the id returned by getColumnOid. setTableTree must be called before postInitializeState, because
 * that step reads tableTree.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

public class UITableTreeHeader extends UIAbstractHeader {

    private UITableTree tableTree;

    protected Object createBasicObject(Object[] arguments) {
        return new BasicTableTreeHeader();
    }

    public BasicTableTreeHeader getBasicTableTreeHeader() {
        return (BasicTableTreeHeader) getBasicObject();
    }

    protected void postInitializeState() {
        super.postInitializeState();
        // tableTree is null until setTableTree runs, and in that case this line throws a
        // NullPointerException.
        JTableTree basicComponent = (JTableTree) tableTree.getBasicComponent();
        // Sharing the inner table's column model keeps the header's columns in the same order and
        // width as the table's columns.
        getBasicTableTreeHeader().setColumnModel(basicComponent.getBasicTable().getColumnModel());
        getBasicTableTreeHeader().addMouseListener(new ColumnClickListener());
    }

    public void setTableTree(UITableTree uiTableTree) {
        tableTree = uiTableTree;
    }

    public class BasicTableTreeHeader extends JTableHeader {
    }

    private class ColumnClickListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            int columnAtPoint = getBasicTableTreeHeader().columnAtPoint(e.getPoint());
            // columnAtPoint returns -1 when the click lies outside every column, for example to
            // the right of the last one, and such clicks fire nothing.
            if (columnAtPoint == -1) {
                return;
            }
            // The view index from columnAtPoint is mapped through getColumnOid before firing, so
            // listeners receive that id rather than the screen position.
            int columnIndex = tableTree.getColumnOid(columnAtPoint);
            fireActionPerformedULC(e.getModifiers(), columnIndex);
        }
    }
}
