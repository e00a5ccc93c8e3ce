package com.solvozo.base.client.tabletree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Job 14, client side: the tree of a table tree shows the rows of its table tree model, expands them, follows the
 * model's insert events, and puts deeper rows' cell content further right.
 */
public class TableTreeTreeTest {

    /** A table tree model of strings: each node is its own value in column 0. */
    private static final class Model implements TableTreeModel {
        final Map<Object, List<Object>> children = new HashMap<Object, List<Object>>();
        final List<TableTreeModelListener> listeners = new ArrayList<TableTreeModelListener>();

        Model() {
            children.put("root", new ArrayList<Object>(Arrays.asList("a", "b")));
            children.put("a", new ArrayList<Object>(Arrays.asList("a1", "a2")));
        }

        void insert(Object parent, Object child) {
            children.get(parent).add(child);
            TableTreeModelEvent e = new TableTreeModelEvent(this, new TreePath(new Object[] { "root", parent }),
                    new int[] { children.get(parent).size() - 1 }, new Object[] { child });
            for (TableTreeModelListener l : listeners) {
                l.tableTreeNodesInserted(e);
            }
        }

        public Object getRoot() { return "root"; }
        public Object getChild(Object parent, int index) { return children.get(parent).get(index); }
        public int getChildCount(Object parent) { return children.containsKey(parent) ? children.get(parent).size() : 0; }
        public boolean isLeaf(Object node) { return !children.containsKey(node); }
        public int getIndexOfChild(Object parent, Object child) { return children.get(parent).indexOf(child); }
        public int getColumnCount() { return 1; }
        public String getColumnName(int column) { return "name"; }
        public Class getColumnClass(int column) { return String.class; }
        public int getTreeColumn() { return 0; }
        public Object getValueAt(Object node, int column) { return node; }
        public boolean isCellEditable(Object node, int column) { return false; }
        public void setValueAt(Object value, Object node, int column) { }
        public void addTableTreeModelListener(TableTreeModelListener l) { listeners.add(l); }
        public void removeTableTreeModelListener(TableTreeModelListener l) { listeners.remove(l); }
    }

    @Test
    public void rowsFollowExpansionAndInserts() {
        Model model = new Model();
        TableTreeTree tree = new TableTreeTree(model);
        assertEquals(3, tree.getRowCount());
        tree.expandRow(1);
        assertEquals(5, tree.getRowCount());
        assertEquals("a2", tree.getPathForRow(3).getLastPathComponent());

        model.insert("a", "a3");
        assertEquals(6, tree.getRowCount());
        assertEquals("a3", tree.getPathForRow(4).getLastPathComponent());
        assertTrue(tree.getTableCellOffset(2) > tree.getTableCellOffset(1));
    }

    @Test
    public void tableTreeShowsTheVisibleNodesAsTableRows() {
        Model model = new Model();
        JTableTree tableTree = new JTableTree(model);
        assertEquals(3, tableTree.getBasicTable().getRowCount());
        assertEquals("a", tableTree.getBasicTable().getValueAt(1, 0));
        tableTree.expandPath(new TreePath(new Object[] { "root", "a" }));
        assertEquals(5, tableTree.getBasicTable().getRowCount());
        assertEquals("a1", tableTree.getBasicTable().getValueAt(2, 0));
    }

    @Test
    public void hiddenIconsMoveTheCellContentLeft() {
        TableTreeTree tree = new TableTreeTree(new Model());
        int withIcon = tree.getTableCellOffset(1);
        tree.setShowsIcons(false);
        assertTrue(tree.getTableCellOffset(1) < withIcon);
    }
}
