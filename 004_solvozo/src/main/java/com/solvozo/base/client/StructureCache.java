/*
 * Caches each tree node's leaf flag and child count as one StructureInfo in column 0 of a
 * HierarchicalCache, keyed by an int[] path whose empty form is the root. Callers fill entries
 * with setStructure and read them back through isLeaf and getChildCount. Tree and table-tree
 * events keep the counts in step with insertions and removals, and invalidate or discard entries
 * on structure changes.
 */
package com.solvozo.base.client;

public class StructureCache implements IServerTreeModelListener, IServerTableTreeModelListener
{
    private static final int VALUE_COLUMN = 0;
    
    private HierarchicalCache cache = new HierarchicalCache();
    
    public StructureCache()
    {
    }
    
    public void setStructure(boolean leaf, int childCount, int[] description)
    {
        StructureInfo info = new StructureInfo(leaf, childCount);
        cache.setValueAt(info, description, VALUE_COLUMN);
    }
    
    public boolean isLeaf(int[] description)
    {
        StructureInfo info = (StructureInfo)cache.getValueAt(description, VALUE_COLUMN);
        // An absent or invalidated entry reads as a leaf. getChildCount likewise answers 0 for
        // such nodes, and getInvalidDescriptions lists them.
        return (info == null || !cache.isValueAtValid(description, VALUE_COLUMN)) || info.isLeaf();
    }
    
    public int getChildCount(int[] description)
    {
        StructureInfo info = (StructureInfo)cache.getValueAt(description, VALUE_COLUMN);
        return (info == null || !cache.isValueAtValid(description, VALUE_COLUMN)) ? 0 : info.getChildCount();
    }
    
    public int[][] getInvalidDescriptions(int[][] descriptions)
    {
        return cache.getInvalidDescriptions(descriptions, new int[] {VALUE_COLUMN});
    }

	/**
	 * Value changes are ignored because only insertions, removals and structure changes alter what
	 * this cache stores.
	 */
	@Override
	public void serverTreeNodesChanged(ServerTreeModelEvent event) {
	}

	@Override
	public void serverTreeNodesInserted(ServerTreeModelEvent event) {
		onChildrenInserted(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTreeNodesRemoved(ServerTreeModelEvent event) {
		onChildrenRemoved(event.getDescription(), event.getChildIndices());
		
	}

	@Override
	public void serverTreeStructureChanged(ServerTreeModelEvent event) {
		onStructureChanged(event.getDescription());
	}
    
	private void onChildrenInserted(int[] description, int[] childIndices)
	{
		cache.insertChildren(description, childIndices);
		// The count is adjusted only when it is already known and valid; otherwise the node stays
		// unknown until set again. For example, a cached count of 3 with childIndices {1, 4}
		// becomes 5, and the node is stored as a non-leaf.
		if (isStructureValid(description))
		{
			setStructure(false, getChildCount(description) + childIndices.length, 
					description);
		}
	}
	
	private void onChildrenRemoved(int[] description, int[] childIndices)
	{
		cache.removeChildren(description, childIndices);
		if (isStructureValid(description))
		{
			// Mirrors insertion: a valid count of 5 with two removed indices becomes 3.
			setStructure(false, 
					getChildCount(description) - childIndices.length, 
					description);
		}
	}
	
	private void onStructureChanged(int[] description)
	{
		if (description.length > 0)
		{
			// Both the subtree and the node's own entry are dropped, so its count and its children
			// must be set again.
			cache.removeAllChildren(description);
			cache.invalidateValueAt(description, VALUE_COLUMN);
		} else
		{
			// the root changed: replace the whole cache by an empty one
			cache = new HierarchicalCache();
		}
	}
	
    
    public boolean isStructureValid(int[] description)
    {
        return cache.isValueAtValid(description, VALUE_COLUMN);
    }
	
	private static class StructureInfo
	{
		private boolean leaf;

		private int childCount;

		public StructureInfo(boolean leaf, int childCount)
		{
			this.leaf = leaf;
			this.childCount = childCount;
		}

		public boolean isLeaf()
		{
			return leaf;
		}

		public int getChildCount()
		{
			return childCount;
		}
	}

	@Override
	public void serverTableTreeNodeStructureChanged(
			ServerTableTreeModelEvent event) {
		onStructureChanged(event.getDescription());
		
	}

	@Override
	public void serverTableTreeNodesChanged(ServerTableTreeModelEvent event) {
	}

	@Override
	public void serverTableTreeNodesInserted(ServerTableTreeModelEvent event) {
		onChildrenInserted(event.getDescription(), event.getChildIndices());
		
	}

	@Override
	public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent event) {
		onChildrenRemoved(event.getDescription(), event.getChildIndices());
	}
    
	@Override
	public void serverTableTreeStructureChanged(
			ServerTableTreeModelEvent event) {
		// The whole cache is discarded, whatever description the event carries.
		cache = new HierarchicalCache();
	}
}
