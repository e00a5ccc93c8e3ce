/*
 * Shows a small string tree in a JTableTree and checks which nodes become table rows, before and
 * after a node is expanded. A TableTreeCache of values keyed by row paths must shift later rows
 * down when rows that are not neighbours are removed. The test also checks that background and
 * foreground set on the table tree are returned on every call.
 */
package com.solvozo.base.client.tabletree;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.junit.Test;

import com.solvozo.base.client.ServerTableTreeModelEvent;
import com.solvozo.base.client.TableTreeCache;

/**
 * Client side: the table tree shows the visible nodes of its table tree model as table rows.
 */
public class TableTreeTreeTest {

    /** A table tree model of strings: each node is its own value in column 0. */
    private static final class Model implements TableTreeModel {
        /**
         * Child lists keyed by parent. A node without an entry is a leaf, and getChildCount gives
         * 0 for it.
         */
        final Map<Object, List<Object>> children = new HashMap<Object, List<Object>>();

        Model() {
            children.put("root", new ArrayList<Object>(Arrays.asList("a", "b")));
            children.put("a", new ArrayList<Object>(Arrays.asList("a1", "a2")));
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
        /**
         * Each node is its own cell value, so the table shows the node strings.
         */
        public Object getValueAt(Object node, int column) { return node; }
        public boolean isCellEditable(Object node, int column) { return false; }
        public void setValueAt(Object value, Object node, int column) { }
        /**
         * Listeners are not kept, so this model never reports changes.
         */
        public void addTableTreeModelListener(TableTreeModelListener l) { }
        public void removeTableTreeModelListener(TableTreeModelListener l) { }
    }

    @Test
    public void tableTreeShowsTheVisibleNodesAsTableRows() {
        Model model = new Model();
        JTableTree tableTree = new JTableTree(model);
        // The shown root and its children give 3 rows (root, a, b), with "a" at row 1. Expanding
        // "a" inserts a1 and a2 after it, giving 5 rows with "a1" at row 2.
        assertEquals(3, tableTree.getBasicTable().getRowCount());
        assertEquals("a", tableTree.getBasicTable().getValueAt(1, 0));
        tableTree.expandPath(new TreePath(new Object[] { "root", "a" }));
        assertEquals(5, tableTree.getBasicTable().getRowCount());
        assertEquals("a1", tableTree.getBasicTable().getValueAt(2, 0));
    }

    @Test
    public void removingRowsThatAreNotNeighboursKeepsTheCachedValuesOfTheRest() {
        TableTreeCache cache = new TableTreeCache();
        // Rows 0 to 4 hold "row0" to "row4", each keyed by a one-element path.
        for (int row = 0; row < 5; row++) {
            cache.setValueAt("row" + row, new int[] { row }, 0);
        }
        // Removes rows 1 and 3 under the root's empty path. The remaining rows 0, 2 and 4 move to
        // 0, 1 and 2, so "row2" is read at 1 and "row4" at 2.
        cache.serverTableTreeNodesRemoved(new ServerTableTreeModelEvent(new int[0], new int[] { 1, 3 }, 0));
        assertEquals("row2", cache.getValueAt(new int[] { 1 }, 0));
        assertEquals("row4", cache.getValueAt(new int[] { 2 }, 0));
    }

    @Test
    public void backgroundAndForegroundAreTheTablesOnEveryCall() {
        JTableTree tableTree = new JTableTree(new Model());
        tableTree.setBackground(Color.RED);
        tableTree.setForeground(Color.BLUE);
        // Each getter is called twice, so a second call must still return the colour the setter
        // gave.
        assertEquals(Color.RED, tableTree.getBackground());
        assertEquals(Color.RED, tableTree.getBackground());
        assertEquals(Color.BLUE, tableTree.getForeground());
        assertEquals(Color.BLUE, tableTree.getForeground());
    }
}
