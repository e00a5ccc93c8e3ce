/*
 * Records, per int node path, whether a node is a leaf and how many children it has, and keeps
 * that in step with server tree and table-tree events. Entries live in a HierarchicalCache, always
 * addressed at level ROOT_LEVEL. Insert and remove events adjust a parent's count only while its
 * entry is valid. Structure events invalidate a subtree or replace the whole cache. Lookups on
 * missing or invalid paths fall back to leaf true and count 0.
 */
package com.solvozo.base.client;

public class StructureCache implements IServerTreeModelListener, IServerTableTreeModelListener {

	private static class CacheEntry {

		private final boolean leaf;
		private final int childCount;

		/**
		 * Holds the cached hashCode; 0 means not yet computed, so a result of exactly 0 is
		 * recomputed on each call.
		 */
		private int hash;

		CacheEntry(boolean leaf, int childCount) {
			this.leaf = leaf;
			this.childCount = childCount;
		}

		boolean getLeaf() {
			return leaf;
		}

		int getChildCount2() {
			return childCount;
		}

		/**
		 * Uses only childCount and leaf, matching equals; e.g. leaf true with childCount 3 gives
		 * 17*31+3=530, then 530*31+1=16431.
		 */
		@Override
		public int hashCode() {
			if (hash == 0) {
				int hash = 17;
				hash = 31 * hash + childCount;
				hash = 31 * hash + (leaf ? 1 : 0);
				this.hash = hash;
			}
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof CacheEntry)) {
				return false;
			}
			CacheEntry that = (CacheEntry) obj;
			return childCount == that.childCount && leaf == that.leaf;
		}
	}

	private static final int ROOT_LEVEL = 0;
	private HierarchicalCache cache = new HierarchicalCache();

	/**
	 * Always stores a fresh entry rather than changing one, since CacheEntry fields are final.
	 */
	public void setStructure(boolean leaf, int childCount, int[] description) {
		CacheEntry entry = new CacheEntry(leaf, childCount);
		cache.setValueAt(entry, description, ROOT_LEVEL);
	}

	/**
	 * Needs both a non-null entry and a valid slot; otherwise it returns true, so an unknown node
	 * looks like a leaf.
	 */
	public boolean isLeaf(int[] description) {
		CacheEntry entry = findEntry(description);
		if (entry != null && cache.isValueAtValid(description, ROOT_LEVEL)) {
			return entry.getLeaf();
		}
		return true;
	}

	/**
	 * Returns 0 for unknown or invalidated paths, matching the fallback in isLeaf.
	 */
	public int getChildCount(int[] description) {
		CacheEntry entry = findEntry(description);
		if (entry != null && cache.isValueAtValid(description, ROOT_LEVEL)) {
			return entry.getChildCount2();
		}
		return 0;
	}

	private CacheEntry findEntry(int[] description) {
		// The cast holds because setStructure is this class's only writer of cache values.
		Object value = cache.getValueAt(description, ROOT_LEVEL);
		return (CacheEntry) value;
	}

	public int[][] getInvalidDescriptions(int[][] possiblyInvalidDescriptions) {
		// Delegates to the cache with a new one-element int array on each call.
		return cache.getInvalidDescriptions(possiblyInvalidDescriptions, new int[1]);
	}

	/**
	 * Ignored, because a content change does not alter the leaf flag or the child count kept here.
	 */
	@Override
	public void serverTreeNodesChanged(ServerTreeModelEvent e) {
	}

	@Override
	public void serverTreeNodesInserted(ServerTreeModelEvent e) {
		onNodesInserted(e.getDescription(), e.getChildIndices());
	}

	@Override
	public void serverTreeNodesRemoved(ServerTreeModelEvent e) {
		onNodesRemoved(e.getDescription(), e.getChildIndices());
	}

	@Override
	public void serverTreeStructureChanged(ServerTreeModelEvent e) {
		invalidateStructure(e.getDescription());
	}

	/**
	 * Child slots are updated first; then, only if the parent's entry is valid, it is rewritten as
	 * a non-leaf with its count raised by the number inserted, e.g. 2 children plus indices {0,3}
	 * gives 4.
	 */
	private void onNodesInserted(int[] description, int[] childIndices) {
		cache.insertChildren(description, childIndices);
		if (!isStructureValid(description)) {
			return;
		}
		setStructure(false, getChildCount(description) + childIndices.length, description);
	}

	/**
	 * Mirrors insertion: e.g. 5 children minus indices {1,2} gives 3; the entry is written as
	 * non-leaf even when the count reaches 0.
	 */
	private void onNodesRemoved(int[] description, int[] childIndices) {
		cache.removeChildren(description, childIndices);
		if (!isStructureValid(description)) {
			return;
		}
		setStructure(false, getChildCount(description) - childIndices.length, description);
	}

	private void invalidateStructure(int[] description) {
		// An empty path addresses the root. For any other path, the node's cached children are
		// dropped and its own slot is marked invalid, so lookups fall back to leaf true and count
		// 0.
		if (!(description.length > 0)) {
			// clear all
			cache = new HierarchicalCache();
		} else {
			cache.removeAllChildren(description);
			cache.invalidateValueAt(description, ROOT_LEVEL);
		}
	}

	public boolean isStructureValid(int[] description) {
		return cache.isValueAtValid(description, ROOT_LEVEL);
	}

	@Override
	public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent e) {
		invalidateStructure(e.getDescription());
	}

	@Override
	public void serverTableTreeNodesChanged(ServerTableTreeModelEvent e) {
	}

	@Override
	public void serverTableTreeNodesInserted(ServerTableTreeModelEvent e) {
		onNodesInserted(e.getDescription(), e.getChildIndices());
	}

	@Override
	public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent e) {
		onNodesRemoved(e.getDescription(), e.getChildIndices());
	}

	/**
	 * Unlike the node-level event, this discards every cached path whatever the event's
	 * description.
	 */
	@Override
	public void serverTableTreeStructureChanged(ServerTableTreeModelEvent e) {
		cache = new HierarchicalCache();
	}
}
