/*
 * Caches values per node and per column for a table-tree, where a node is named by its path of
 * child indices. Storage and navigation (parents, children, paths, invalid cells) are delegated to
 * a HierarchicalCache. Listener methods turn server model events into invalidations, child
 * insertions or removals, or a full reset. After a reset the old cache is dropped, so earlier
 * lookups do not carry over.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

public class TableTreeCache implements IServerTableTreeModelListener {

    private HierarchicalCache cache = new HierarchicalCache();

    public Object getValueAt(int[] description, int column) {
        return cache.getValueAt(description, column);
    }

    public void setValueAt(Object value, int[] description, int column) {
        cache.setValueAt(value, description, column);
    }

    public boolean isValueAtValid(int[] description, int column) {
        return cache.isValueAtValid(description, column);
    }

    public void invalidateValueAt(int[] description, int column) {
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

    public void insertChildren(int[] description, int[] childIndices) {
        cache.insertChildren(description, childIndices);
    }

    public void removeChildren(int[] description, int[] childIndices) {
        cache.removeChildren(description, childIndices);
    }

    public void insertChildren(int[] description, int firstIndex, int lastIndex) {
        cache.insertChildren(description, firstIndex, lastIndex);
    }

    public void removeChildren(int[] description, int firstIndex, int lastIndex) {
        cache.removeChildren(description, firstIndex, lastIndex);
    }

    public void removeAllChildren(int[] description) {
        cache.removeAllChildren(description);
    }

    public int[][] getInvalidDescriptions(int[][] descriptions, int[] invalidColumns) {
        return cache.getInvalidDescriptions(descriptions, invalidColumns);
    }

    public int[] getInvalidColumns(int[][] descriptions, int[] columns) {
        return cache.getInvalidColumns(descriptions, columns);
    }

    /**
     * Wraps the node array returned by the cache into a Swing TreePath.
     */
    public TreePath getPathForDescription(int[] description) {
        return new TreePath(cache.getPathForDescription(description));
    }

    public int[] getDescriptionForNode(Object node) {
        return cache.getDescriptionForNode(node);
    }

    /**
     * Builds one child path by copying the parent path and leaving a final slot that is
     * overwritten for each child. For example, description {0,2} with childIndices {1,3}
     * invalidates {0,2,1} and then {0,2,3}.
     */
    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent stme) {
        int[] description = stme.getDescription();
        int[] childIndices = stme.getChildIndices();

        // a column of -1 stands for all columns
        int column = stme.getColumn();
        if (childIndices != null) {
            int[] childDescription = new int[description.length + 1];
            System.arraycopy(description, 0, childDescription, 0, description.length);
            for (int i = 0; i < childIndices.length; i++) {
                childDescription[childDescription.length - 1] = childIndices[i];
                if (column == -1) {
                    cache.invalidateAllValues(childDescription);
                } else {
                    cache.invalidateValueAt(childDescription, column);
                }
            }
        } else {
            // Without child indices, the root's values (the empty path) are invalidated instead of
            // those of the node in the description.
            if (column != -1) {
                cache.invalidateValueAt(new int[0], column);
            } else {
                cache.invalidateAllValues(new int[0]);
            }
        }
    }

    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent stme) {
        cache.insertChildren(stme.getDescription(), stme.getChildIndices());
    }

    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent stme) {
        cache.removeChildren(stme.getDescription(), stme.getChildIndices());
    }

    /**
     * Any structure change discards the entire cache.
     */
    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent stme) {
        cache = new HierarchicalCache();
    }

    /**
     * For a non-root node, only its children are dropped and its own column values stay cached. An
     * empty path means the root, so the whole cache is replaced.
     */
    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent stme) {
        if (stme.getDescription().length > 0) {
            cache.removeAllChildren(stme.getDescription());
        } else {
            cache = new HierarchicalCache();
        }
    }
}
