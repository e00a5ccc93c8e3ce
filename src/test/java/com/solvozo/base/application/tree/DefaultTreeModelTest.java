/*
 * Checks that DefaultTreeModel edits nodes and reports each insert and removal to its listeners
 * with the child indices involved. The listener logs each callback with its index, and for a
 * removal also the removed child, so order and positions are checked together. Removing the root
 * is expected to fail.
 */
package com.solvozo.base.application.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.solvozo.base.application.event.ITreeModelListener;
import com.solvozo.base.application.event.TreeModelEvent;

/**
 * Tree models change their nodes and tell their listeners (the model adapters).
 */
public class DefaultTreeModelTest {

    @Test
    public void insertAndRemoveNotifyListenersWithIndices() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultTreeModel model = new DefaultTreeModel(root);
        final List<String> seen = new ArrayList<String>();
        model.addTreeModelListener(new ITreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                seen.add("changed");
            }

            public void treeNodesInserted(TreeModelEvent e) {
                seen.add("inserted" + e.getChildIndices()[0]);
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                // Joins the index with the removed node; the expected "removed1a" shows the node
                // prints as its user object.
                seen.add("removed" + e.getChildIndices()[0] + e.getChildren()[0]);
            }

            public void treeStructureChanged(TreeModelEvent e) {
                seen.add("structure");
            }
        });
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
        DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
        // a goes in at 0, then b also goes in at 0 and pushes a to index 1, so each insert event
        // carries index 0.
        model.insertNodeInto(a, root, 0);
        model.insertNodeInto(b, root, 0);
        assertSame(b, model.getChild(root, 0));
        assertEquals(1, model.getIndexOfChild(root, a));
        // a is removed from index 1, so the event reports index 1 and child a; b, the one child
        // left, stays at 0.
        model.removeNodeFromParent(a);
        assertEquals(1, model.getChildCount(root));
        // With no changed or structure entry, inserts and removals are shown to use only their own
        // callbacks.
        assertEquals("[inserted0, inserted0, removed1a]", seen.toString());
    }

    @Test(expected = com.solvozo.base.shared.internal.IllegalArgumentException.class)
    public void removingTheRootIsRefused() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        // The root has no parent to be removed from, so the model refuses with the project's own
        // IllegalArgumentException, not java.lang's.
        new DefaultTreeModel(root).removeNodeFromParent(root);
    }
}
