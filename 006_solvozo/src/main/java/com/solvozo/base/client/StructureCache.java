/*
 * Tracks, for each tree node named by its index path, whether it is a leaf and how many children
 * it has. The entries live in column ROOT_INDEX of a HierarchicalCache. Events from both the tree
 * and the table-tree models keep it current: an insertion or removal shifts the cached hierarchy
 * and adjusts a node's child count if its entry is still valid, and a structure change drops
 * children or replaces the whole cache. Queries return fallback values when no valid entry exists.
 */
package com.solvozo.base.client;

public class StructureCache implements IServerTreeModelListener, IServerTableTreeModelListener {

    /**
     * The only column used, holding one NodeInfo per node.
     */
    private static final int ROOT_INDEX = 0;

    private HierarchicalCache hierarchy = new HierarchicalCache();

    public void setStructure(boolean isLeaf, int childCount, int[] description) {
        // Replaces any earlier entry for the node with a new NodeInfo.
        hierarchy.setValueAt(new NodeInfo(isLeaf, childCount), description, ROOT_INDEX);
    }

    private static class NodeInfo {

        private boolean leaf;

        private int childCount;

        public NodeInfo(boolean leaf, int childCount) {
            this.leaf = leaf;
            this.childCount = childCount;
        }

        public boolean isLeaf() {
            return leaf;
        }

        public int getChildCount() {
            return childCount;
        }
    }

    /**
     * A node with no entry, or only an invalidated one, is reported as a leaf (true).
     */
    public boolean isLeaf(int[] description) {
        NodeInfo nodeInfo = (NodeInfo) hierarchy.getValueAt(description, ROOT_INDEX);
        if (nodeInfo != null) {
            if (hierarchy.isValueAtValid(description, ROOT_INDEX)) {
                return nodeInfo.isLeaf();
            }
        }
        return true;
    }

    /**
     * Returns 0 unless a valid entry exists.
     */
    public int getChildCount(int[] description) {
        NodeInfo nodeInfo = (NodeInfo) hierarchy.getValueAt(description, ROOT_INDEX);
        if (nodeInfo != null) {
            if (hierarchy.isValueAtValid(description, ROOT_INDEX)) {
                return nodeInfo.getChildCount();
            }
        }
        return 0;
    }

    /**
     * Checks only column ROOT_INDEX when picking which of the given paths lack valid entries.
     */
    public int[][] getInvalidDescriptions(int[][] descriptions) {
        return hierarchy.getInvalidDescriptions(descriptions, new int[] {
            ROOT_INDEX
        });
    }

    public void serverTreeNodesChanged(ServerTreeModelEvent stme) {
        // does not modify structure
    }

    public void serverTreeNodesInserted(ServerTreeModelEvent stme) {
        addChildren(stme.getDescription(), stme.getChildIndices());
    }

    public void serverTreeNodesRemoved(ServerTreeModelEvent stme) {
        removeChildren(stme.getDescription(), stme.getChildIndices());
    }

    public void serverTreeStructureChanged(ServerTreeModelEvent stme) {
        resetStructure(stme.getDescription());
    }

    /**
     * The hierarchy is shifted first, then a still-valid count is raised by the number of inserted
     * indices: a count of 3 with childIndices {1,4} becomes 5, and the node is marked as not a
     * leaf.
     */
    private void addChildren(int[] description, int[] childIndices) {
        hierarchy.insertChildren(description, childIndices);
        if (isStructureValid(description)) {
            setStructure(false, getChildCount(description) + childIndices.length, description);
        }
    }

    /**
     * Mirrors addChildren: a valid count of 5 with two removed indices becomes 3. The leaf flag is
     * set to false even if the count reaches 0.
     */
    private void removeChildren(int[] description, int[] childIndices) {
        hierarchy.removeChildren(description, childIndices);
        if (isStructureValid(description)) {
            setStructure(false, getChildCount(description) - childIndices.length, description);
        }
    }

    /**
     * For a non-root node, the children are dropped and the node's own entry is invalidated, so
     * its next query falls back to the defaults. An empty path means the root, so the whole cache
     * is replaced.
     */
    private void resetStructure(int[] description) {
        if (description.length > 0) {
            hierarchy.removeAllChildren(description);
            hierarchy.invalidateValueAt(description, ROOT_INDEX);
        } else {
            hierarchy = new HierarchicalCache();
        }
    }

    public boolean isStructureValid(int[] description) {
        return hierarchy.isValueAtValid(description, ROOT_INDEX);
    }

    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent stme) {
        resetStructure(stme.getDescription());
    }

    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent stme) {
        // does not modify structure
    }

    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent stme) {
        addChildren(stme.getDescription(), stme.getChildIndices());
    }

    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent stme) {
        removeChildren(stme.getDescription(), stme.getChildIndices());
    }

    /**
     * Discards everything, whatever the event's path, unlike the per-node reset above.
     */
    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent stme) {
        hierarchy = new HierarchicalCache();
    }
}
