/*
 * Keeps a client-side copy of a server tree model in which each node has one value. Nodes are
 * addressed by int[] descriptions of child indices, with the empty array naming the root. All
 * storage goes through a HierarchicalCache, with values kept in slot valueIndex. The listener
 * methods invalidate changed nodes, apply child inserts and removals, or clear subtrees on
 * structure changes.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

/**
 * Caches a tree model received from the server. It uses
 * {@code HierarchicalCache} to handle the individual nodes of this model.
 */
public class TreeCache implements IServerTreeModelListener {

    /** The index to use in {@code HierarchicalCache} for values. */
    private final static int valueIndex = 0;



    /** The actual encapsulated content. */
    private HierarchicalCache cache = new HierarchicalCache();


    public Object getValue(int[] description) {
        return cache.getValueAt(description, valueIndex);
    }

    public void setValue(Object value, int[] description) {
        cache.setValueAt(value, description, valueIndex);
    }

    public boolean isValueValid(int[] description) {
        return cache.isValueAtValid(description, valueIndex);
    }

    public void invalidateValue(int []  description) {
        cache.invalidateValueAt(description, valueIndex);
    }

    public Object getParent(int[] description) {
        return cache.getParent(description);
    }

    public Object getChildAt(int[] description, int index) {
        return cache.getChildAt(description, index);
    }

    public int getIndexOfChild(int[] description) {
        return cache.getIndexOfChild(description);
    }

    public TreePath getPathForDescription(int description[]) {
        return new TreePath(cache.getPathForDescription(description));
    }

    public int[] getDescriptionForNode(Object node) {
        return cache.getDescriptionForNode(node);
    }

    public int[][] getInvalidDescriptions(int[][] parentDescription) {
        // The second argument is a one-element array whose single entry is 0.
        return cache.getInvalidDescriptions(parentDescription, new int[1]);
    }

    // public implementations of IServerTreeModelListener relevant for this cache

    public void serverTreeNodesChanged(ServerTreeModelEvent e) {
        int[] changedIndices = e.getChildIndices();
        
        // An event without child indices concerns the root, addressed as new int[0].
        if (changedIndices == null || changedIndices.length == 0) {
            // change root node
            cache.invalidateValueAt(new int[0], valueIndex);
            return;
        }

        int[] parentDescription = e.getDescription();

        // Builds each child description from the parent path plus one slot. For example, parent
        // {2} with indices {1,3} gives {2,1} and then {2,3}.
        int[] description = new int[parentDescription.length + 1];
        System.arraycopy(parentDescription, 0, description, 0, parentDescription.length);
        
        for (int i = 0; i < changedIndices.length; i++) {
            description[description.length - 1] = changedIndices[i];
            cache.invalidateValueAt(description, valueIndex);
        }
    }

    public void serverTreeNodesInserted(ServerTreeModelEvent e) {
        cache.insertChildren(e.getDescription(), e.getChildIndices());
    }

    public void serverTreeNodesRemoved(ServerTreeModelEvent e) {
        cache.removeChildren(e.getDescription(), e.getChildIndices());
    }

    public void serverTreeStructureChanged(ServerTreeModelEvent e) {
        // A non-root description only clears that node's children; an empty description replaces
        // the whole cache.
        if (e.getDescription().length > 0) {
            cache.removeAllChildren(e.getDescription());
        } else {
            cache = new HierarchicalCache();
        }
    }

}
