/*
 * Caches node values of a tree mirrored from a server, keyed by descriptions: arrays of child
 * indices leading from the root, so the child at index i of node d has description d followed by
 * i. Value accessors delegate to a HierarchicalCache starting at depth 0, and the server tree
 * listener callbacks keep that cache in step by invalidating, inserting, removing or discarding
 * entries.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

public class TreeCache implements IServerTreeModelListener {

    /**
     * Depth at which every depth-taking cache lookup starts.
     */
    private final static int rootDepth = 0;
    /**
     * Not final: a structure change at the root replaces it with an empty cache.
     */
    private HierarchicalCache cache = new HierarchicalCache();

    public Object getValue(int[] description) {
        return cache.getValueAt(description, rootDepth);
    }

    public void setValue(Object value, int[] description) {
        cache.setValueAt(value, description, rootDepth);
    }

    public boolean isValueValid(int[] description) {
        return cache.isValueAtValid(description, rootDepth);
    }

    public void invalidateValue(int[] description) {
        cache.invalidateValueAt(description, rootDepth);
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

    public TreePath getPathForDescription(int[] description) {
        return new TreePath(cache.getPathForDescription(description));
    }

    public int[] getDescriptionForNode(Object node) {
        return cache.getDescriptionForNode(node);
    }

    public int[][] getInvalidDescriptions(int[][] descriptions) {
        int oneElementArray[] = new int[1];
        return cache.getInvalidDescriptions(descriptions, oneElementArray);
    }

    @Override
    public void serverTreeNodesChanged(ServerTreeModelEvent event) {
        int[] childIndices = event.getChildIndices();
        // Null or empty child indices are handled by one invalidation at the empty description
        // instead of one per child.
        if (childIndices == null || (childIndices != null && childIndices.length == 0)) {
            // Invalidate the whole tree
            cache.invalidateValueAt(new int[0], rootDepth);
            return;
        }
        int[] description = event.getDescription();

        // One array of parent length plus one is reused: the parent prefix is copied once and only
        // the last slot changes per child; for description {2,0} and indices {1,3} this
        // invalidates {2,0,1}, then {2,0,3}.
        int[] nodeDescription = new int[description.length + 1];
        System.arraycopy(description, 0, nodeDescription, 0, description.length);
        for (int i = 0; i < childIndices.length; i++) {

            nodeDescription[nodeDescription.length - 1] = childIndices[i];
            cache.invalidateValueAt(nodeDescription, rootDepth);
        }


    }

    @Override
    public void serverTreeNodesInserted(ServerTreeModelEvent event) {
        cache.insertChildren(event.getDescription(), event.getChildIndices());

    }

    @Override
    public void serverTreeNodesRemoved(ServerTreeModelEvent event) {

        cache.removeChildren(event.getDescription(), event.getChildIndices());

    }

    @Override
    public void serverTreeStructureChanged(ServerTreeModelEvent event) {
        // A non-root node only drops its children, while a root change (empty description) swaps
        // in a fresh cache, discarding every entry.
        if (event.getDescription().length > 0) {
            cache.removeAllChildren(event.getDescription());
        } else {
            cache = new HierarchicalCache();
        }
    }

}
