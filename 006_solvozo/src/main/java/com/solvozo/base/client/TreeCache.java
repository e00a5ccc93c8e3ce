/*
 * Caches one value per tree node, stored in column ROOT_INDEX of a HierarchicalCache and keyed by
 * the node's path of child indices. The accessors pass through to that cache, while the listener
 * methods keep it in step with the server tree. Changed nodes are invalidated, inserted or removed
 * children shift the hierarchy, and structure changes drop a node's children or the whole cache.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

public class TreeCache implements IServerTreeModelListener {

    private static final int ROOT_INDEX = 0;

    private HierarchicalCache cache = new HierarchicalCache();

    public Object getValue(int[] description) {
        return cache.getValueAt(description, ROOT_INDEX);
    }

    public void setValue(Object nodeInfo, int[] description) {
        cache.setValueAt(nodeInfo, description, ROOT_INDEX);
    }

    public boolean isValueValid(int[] description) {
        return cache.isValueAtValid(description, ROOT_INDEX);
    }

    public void invalidateValue(int[] description) {
        cache.invalidateValueAt(description, ROOT_INDEX);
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
        return cache.getInvalidDescriptions(descriptions, new int[] {
            ROOT_INDEX
        });
    }

    /**
     * Forms each child path by appending one index to a copy of the parent path and reusing that
     * array. For example, {1} with childIndices {0,4} invalidates {1,0} and then {1,4}.
     */
    public void serverTreeNodesChanged(ServerTreeModelEvent stme) {
        int[] description = stme.getDescription();
        int[] childIndices = stme.getChildIndices();

        if (childIndices != null) {
            int[] childDescription = new int[description.length + 1];
            System.arraycopy(description, 0, childDescription, 0, description.length);
            for (int i = 0; i < childIndices.length; i++) {
                childDescription[childDescription.length - 1] = childIndices[i];
                cache.invalidateValueAt(childDescription, ROOT_INDEX);
            }
        } else {
            // A null childIndices invalidates the root's value, not the value of the node named by
            // the description.
            cache.invalidateValueAt(new int[0], ROOT_INDEX);
        }

    }

    public void serverTreeNodesInserted(ServerTreeModelEvent stme) {
        cache.insertChildren(stme.getDescription(), stme.getChildIndices());
    }

    public void serverTreeNodesRemoved(ServerTreeModelEvent stme) {
        cache.removeChildren(stme.getDescription(), stme.getChildIndices());
    }

    /**
     * For a non-root node, the children are removed while the node's own value stays; an empty
     * path replaces the cache.
     */
    public void serverTreeStructureChanged(ServerTreeModelEvent stme) {
        if (stme.getDescription().length > 0) {
            cache.removeAllChildren(stme.getDescription());
        } else {
            cache = new HierarchicalCache();
        }
    }

}
