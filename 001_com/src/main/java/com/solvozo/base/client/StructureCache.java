package com.solvozo.base.client;

/**
 * Caches a tree model structure. The structure consists of whether a node is a leaf and how many children it has.
 * <p>
 * This cache needs to be filled by {@link #setStructure(boolean, int, int[])} and is afterwards updated by the
 * interface implementations {@link IServerTreeModelListener} and {@link IServerTableTreeModelListener}.
 * </p>
 */
public class StructureCache implements IServerTreeModelListener, IServerTableTreeModelListener {

	private static final int ROOT_DEPTH = 0;

	private HierarchicalCache cache = new HierarchicalCache();

	/**
	 * Sets the structure at the given description.
	 */
	public void setStructure(boolean leaf2, int childCount2, int[] description) {
		StructureEntry entry = new StructureEntry(leaf2, childCount2);
		this.cache.setValueAt(entry, description, ROOT_DEPTH);
	}

	/**
	 * @return <code>true</code> if the node is a leaf or its structure is not {@link #isStructureValid(int[]) valid}, otherwise <code>false</code>.
	 */
	public boolean isLeaf(int[] description) {
		boolean isLeaf = true;
		StructureEntry entry = getEntry(description);
		if (entry != null && cache.isValueAtValid(description, ROOT_DEPTH)) {
			isLeaf = entry.isLeaf2();
		}
		return isLeaf;
	}

	/**
	 * @return <code>number of children</code> if the node {@link #isStructureValid(int[]) exists} otherwise <code>0</code>.
	 */
	public int getChildCount(int[] description) {
		int childCount = 0;
		StructureEntry entry = getEntry(description);
		if (entry != null && cache.isValueAtValid(description, ROOT_DEPTH)) {
			childCount = entry.getChildCount2();
		}
		return childCount;
	}

	/**
	 * @return the cache entry for the structure or <code>null</code>.
	 */
	private StructureEntry getEntry(int[] description) {
		return (StructureEntry) cache.getValueAt(description, ROOT_DEPTH);
	}

	/**
	 * See: {@link com.solvozo.base.client.HierarchicalCache#getInvalidDescriptions(int[][], int[])}
	 */
	public int[][] getInvalidDescriptions(int[][] minimumDescriptions) {
		return cache.getInvalidDescriptions(minimumDescriptions, new int[1]);
	}

	@Override
	public void serverTreeNodesChanged(ServerTreeModelEvent event) {
	}

	@Override
	public void serverTreeNodesInserted(ServerTreeModelEvent event) {
		onNodesInserted(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTreeNodesRemoved(ServerTreeModelEvent event) {
		onNodesRemoved(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTreeStructureChanged(ServerTreeModelEvent nodeStructureEvent) {
		onStructureChanged(nodeStructureEvent.getDescription());
	}

	private void onNodesInserted(int[] description, int[] clientChildIndices) {
		cache.insertChildren(description, clientChildIndices);
		// Update the cached child count only if the parent's structure is known
		if (isStructureValid(description)) {
			setStructure(false/* leaf2 */, getChildCount(description) + clientChildIndices.length, description);
		}
	}

	private void onNodesRemoved(int[] description, int[] clientChildIndices) {
		cache.removeChildren(description, clientChildIndices);
		// Update the cached child count only if the parent's structure is known
		if (isStructureValid(description)) {
			setStructure(false/* leaf2 */, getChildCount(description) - clientChildIndices.length, description);
		}
	}

	private void onStructureChanged(int[] description) {
		if (description.length > 0) {
			cache.removeAllChildren(description);
			cache.invalidateValueAt(description, 0);
		} else {
			// Invalidation of root is 'the everything is invalid'.
			cache = new HierarchicalCache();
		}
	}

	public boolean isStructureValid(int[] description) {
		return cache.isValueAtValid(description, ROOT_DEPTH);
	}

	@Override
	public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent event) {
		onStructureChanged(event.getDescription());
	}

	@Override
	public void serverTableTreeNodesChanged(ServerTableTreeModelEvent event) {
	}

	@Override
	public void serverTableTreeNodesInserted(ServerTableTreeModelEvent event) {
		onNodesInserted(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent event) {
		onNodesRemoved(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTableTreeStructureChanged(ServerTableTreeModelEvent event) {
		// Invalidation of root is 'the everything is invalid'.
		cache = new HierarchicalCache();
	}


	private static class StructureEntry {

		private final boolean leaf;
		private final int childCount;
		private int cachedHash;

		StructureEntry(boolean leaf, int childCount) {
			this.leaf = leaf;
			this.childCount = childCount;
		}

		boolean isLeaf2() {
			return this.leaf;
		}

		int getChildCount2() {
			return this.childCount;
		}

		@Override
		public int hashCode() {
			if (this.cachedHash == 0) {
				int hash = 17;
				hash = 31 * hash + childCount;
				hash = 31 * hash + (leaf ? 1 : 0);
				this.cachedHash = hash;
			}
			return this.cachedHash;
		}

		@Override
		public boolean equals(Object that) {
			boolean result = false;
			if (this == that) {
				result = true;
			} else if (!(that instanceof StructureEntry)) {
				result = false;
			} else {
				StructureEntry thatEntry = (StructureEntry) that;
				result = this.childCount == thatEntry.childCount & this.leaf == thatEntry.leaf;
			}
			return result;
		}
	}
}
