/*
 * Keeps a client-side copy of a server table tree, where each node has several column values.
 * Nodes are addressed by int[] descriptions, with the empty array naming the root. Reads, writes
 * and structure edits go to a HierarchicalCache held in a field. The listener methods turn server
 * events into invalidations, child inserts and removals, or a full replacement of that
 * HierarchicalCache.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

/**
 * Caches data about a table tree received from the server. It uses
 * {@code HierarchicalCache} to handle the individual nodes of this model.
 */
public class TableTreeCache implements IServerTableTreeModelListener {

    /** The actual encapsulated content. */
    private HierarchicalCache cache = new HierarchicalCache();


    /**
     * The description is an array of child indices, and column selects which of the node's values
     * is read.
     */
    public Object getValueAt(int[] description, int column) {
        return cache.getValueAt(description, column);
    }

    public void setValueAt(Object value, int[] description, int column) {
        cache.setValueAt(value, description, column);
    }

    public boolean isValueAtValid(int[] description, int column) {
        return cache.isValueAtValid(description, column);
    }

    public void invalidateValueAt(int []  description, int column) {
        cache.invalidateValueAt(description, column);
    }

    public Object getChildAt(int[] description, int index) {
        return cache.getChildAt(description, index);
    }

    public Object getParent(int[] description) {
        return cache.getParent(description);
    }

    public int getIndexOfChild(int[] description) {
        return cache.getIndexOfChild(description);
    }

    public void insertChildren(int[] parentDescription, int[] indices) {
        cache.insertChildren(parentDescription, indices);
    }

    public void removeChildren(int[] parentDescription, int[] indices) {
        cache.removeChildren(parentDescription, indices);
    }

    public void insertChildren(int[] parentDescription, int start, int end) {
        cache.insertChildren(parentDescription, start, end);
    }

    public void removeChildren(int[] parentDescription, int start, int end) {
        cache.removeChildren(parentDescription, start, end);
    }

    public void removeAllChildren(int [] parentDescription) {
        cache.removeAllChildren(parentDescription);
    }

    public int[][] getInvalidDescriptions(int[][] parentDescription, int[] indices) {
        return cache.getInvalidDescriptions(parentDescription, indices);
    }

    public int[] getInvalidColumns(int[][] tmpDescriptions, int[] tmpColumns) {
        return cache.getInvalidColumns(tmpDescriptions, tmpColumns);
    }

    /**
     * The cache returns the node path, which is wrapped as a Swing TreePath.
     */
    public TreePath getPathForDescription(int[] description) {
        return new TreePath(cache.getPathForDescription(description));
    }

    public int[] getDescriptionForNode(Object node) {
        return cache.getDescriptionForNode(node);
    }

    // public implementations of IServerTableTreeModelListener relevant for this cache

    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent e) {
        // These indices are relative to the parent named by e.getDescription().
        int[] changedIndices = e.getChildIndices();
        int column = e.getColumn();
        
        // With no child indices, the event concerns the root, which is addressed as new int[0].
        if (changedIndices == null || changedIndices.length == 0) {
            // change root node
            if (column != -1) {
                cache.invalidateValueAt(new int[0], column);
            } else {
                cache.invalidateAllValues(new int[0]);
            }
            return;
        }

        int[] parentDescription = e.getDescription();

        // The child description is the parent's path plus one slot. For example, parent {1,4} with
        // indices {0,2} gives {1,4,0} and then {1,4,2}.
        int[] description = new int[parentDescription.length + 1];
        System.arraycopy(parentDescription, 0, description, 0, parentDescription.length);
        
        for (int i = 0; i < changedIndices.length; i++) {
            // The same array is refilled on each pass, changing only its last entry.
            description[description.length - 1] = changedIndices[i];
            
            if (column != -1) {
                cache.invalidateValueAt(description, column);
            } else {
                cache.invalidateAllValues(description);
            }
        }
    }

    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent e) {
        cache.insertChildren(e.getDescription(), e.getChildIndices());
    }

    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent e) {
        cache.removeChildren(e.getDescription(), e.getChildIndices());
    }

    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent e) {
        // Any structure change replaces the whole cache here, whatever the event's description.
        cache = new HierarchicalCache();
    }
    
    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent e) {
    	// Below the root, only that node's children are cleared; at the root, the cache is
    	// replaced.
    	if (e.getDescription().length > 0) {
    		cache.removeAllChildren(e.getDescription());
    	} else {
    		cache = new HierarchicalCache();
    	}
    }

}
