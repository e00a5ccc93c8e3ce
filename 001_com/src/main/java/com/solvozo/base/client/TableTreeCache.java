/*
 * Keeps client-side cell values for a table tree in a HierarchicalCache, addressed by a
 * description (an int path of child indices from the root) plus a column. Most methods delegate
 * one-to-one. The listener methods turn server events into invalidation, child insertion or
 * removal, or a full reset that replaces the cache field, after which every method uses the new,
 * empty instance. getInvalidDescriptions and getInvalidColumns then tell the caller which nodes
 * and columns need fetching again.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

/**
 * Cache for use in {@link IServerTableTreeModelListener}, stores row and column infos from the delegate TableTreeModel.
 * This class is based on {@link HierarchicalCache} and implements {@link IServerTableTreeModelListener}.
 */
public class TableTreeCache implements IServerTableTreeModelListener {

	private HierarchicalCache cache;

	public TableTreeCache() {
		this.cache = new HierarchicalCache();
	}

	public Object getValueAt(int[] description, int column) {
		return cache.getValueAt(description, column);
	}

	public void setValueAt(Object newValue, int[] description, int column) {
		cache.setValueAt(newValue, description, column);
	}

	public boolean isValueAtValid(int[] description, int column) {
		return cache.isValueAtValid(description, column);
	}

	public void invalidateValueAt(int[] description, int column) {
		cache.invalidateValueAt(description, column);
	}

	public Object getChildAt(int[] parentDescription, int childIndex) {
		return cache.getChildAt(parentDescription, childIndex);
	}

	public Object getParent(int[] description) {
		return cache.getParent(description);
	}

	public int getIndexOfChild(int[] description) {
		return cache.getIndexOfChild(description);
	}

	public void insertChildren(int[] parentDescription, int[] childIndices) {
		cache.insertChildren(parentDescription, childIndices);
	}

	public void removeChildren(int[] parentDescription, int[] childIndices) {
		cache.removeChildren(parentDescription, childIndices);
	}

	public void insertChildren(int[] parentDescription, int index, int count) {
		cache.insertChildren(parentDescription, index, count);
	}

	public void removeChildren(int[] parentDescription, int index, int count) {
		cache.removeChildren(parentDescription, index, count);
	}

	public void removeAllChildren(int[] parentDescription) {
		cache.removeAllChildren(parentDescription);
	}

	/**
	 * See: {@link HierarchicalCache#getInvalidDescriptions(int[][], int[])}
	 */
	public int[][] getInvalidDescriptions(int[][] minimumDescriptions, int[] direction) {
		return cache.getInvalidDescriptions(minimumDescriptions, direction);
	}

	public int[] getInvalidColumns(int[][] columnRanges, int[] direction) {
		return cache.getInvalidColumns(columnRanges, direction);
	}

	/**
	 * Wraps the node path from the cache in a Swing TreePath, whose constructor rejects a null or
	 * empty array.
	 */
	public TreePath getPathForDescription(int[] description) {
		return new TreePath(cache.getPathForDescription(description));
	}

	public int[] getDescriptionForNode(Object node) {
		return cache.getDescriptionForNode(node);
	}

	@Override
	public void serverTableTreeNodesChanged(ServerTableTreeModelEvent serverEvent) {
		int[] childIndices = serverEvent.getChildIndices();
		int column = serverEvent.getColumn();
		// Without child indices the change applies to the root node
		if (childIndices == null || childIndices.length == 0) {
			if (column != ServerTableTreeModelEvent.ALL_COLUMNS) {
				cache.invalidateValueAt(new int[0], column);
			} else {
				cache.invalidateAllValues(new int[0]);
			}
			return;
		}
		int[] parentDescription = serverEvent.getDescription();
		// Builds one child description and reuses it: for parent {0, 2} and child indices {1, 4},
		// the loop passes {0, 2, 1} and then {0, 2, 4}.
		int[] description = new int[parentDescription.length + 1];
		System.arraycopy(parentDescription, 0, description, 0, parentDescription.length);
		for (int i = 0; i < childIndices.length; i++) {
			description[description.length - 1] = childIndices[i];
			// A single column invalidates one cell per child; ALL_COLUMNS invalidates every value
			// of that child.
			if (column != ServerTableTreeModelEvent.ALL_COLUMNS) {
				cache.invalidateValueAt(description, column);
			} else {
				cache.invalidateAllValues(description);
			}
		}
	}

	@Override
	public void serverTableTreeNodesInserted(ServerTableTreeModelEvent serverEvent) {
		cache.insertChildren(serverEvent.getDescription(), serverEvent.getChildIndices());
	}

	@Override
	public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent serverEvent) {
		cache.removeChildren(serverEvent.getDescription(), serverEvent.getChildIndices());
	}

	@Override
	public void serverTableTreeStructureChanged(ServerTableTreeModelEvent serverEvent) {
		// the structure is unknown, reset
		cache = new HierarchicalCache();
	}

	@Override
	public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent event) {
		// For a non-root node only its children are dropped, so its own cached values survive; a
		// root change resets the whole cache, as serverTableTreeStructureChanged does.
		if (event.getDescription().length > 0) {
			cache.removeAllChildren(event.getDescription());
		} else {
			// Invalidation of root is 'the everything is invalid'.
			cache = new HierarchicalCache();
		}
	}

}
