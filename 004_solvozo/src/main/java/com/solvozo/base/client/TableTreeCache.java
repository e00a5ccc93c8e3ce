package com.solvozo.base.client;

import javax.swing.tree.TreePath;

/**
 * Class <code>TableTreeCache</code> is a <code>HierarchicalCache</code> with table features.
 *
 */

public class TableTreeCache implements IServerTableTreeModelListener
{
	
	/**
	 * Contains the cache per se
	 */
	
	private HierarchicalCache cache;
	
	public TableTreeCache()
	{
		cache = new HierarchicalCache();
	}
	
	/**
	 * Returns the value of the cache item at description and treeColumn.
	 * @param description The identifier for a certain <code> TreeNode </code>
	 * @param treeColumn The column
	 * @return value at description and treeColumn
	 */
	
	public Object getValueAt(int[] description, int treeColumn)
	{
		return cache.getValueAt(description, treeColumn);
	}
	
	/**
	 * Sets the value for the cache item at description and treeColumn.
	 * @param value The value to be set
	 * @param description The identifier for a certain <code> TreeNode </code>
	 * @param treeColumn The column
	 */
	
	public void setValueAt(Object value, int[] description, int treeColumn)
	{
		cache.setValueAt(value, description, treeColumn);
	}
	
	/**
	 * Returns true if the value is valid, false otherwise.
	 * @param description
	 * @param treeColumn
	 * @return value at description and treeColumn is valid
	 */
	
	public boolean isValueAtValid(int[] description, int treeColumn)
	{
		return cache.isValueAtValid(description, treeColumn);
	}
	
	/**
	 * Invalidates the value at the given description and column.
	 * @param description A description of a valid <code> TreeNode </code>
	 * @param column The column of the value being invalidated
	 */

	public void invalidateValueAt(int[] description, int column)
	{
		cache.invalidateValueAt(description, column);
	}
	
	/**
	 * Returns the cache item at the i-th position for the cache item at description.
	 * @param description The identifier for a certain <code> TreeNode </code>
	 * @param child The position where the <code> TreeNode </code> is to be found
	 * @return The cache item at position <code> child </code> for description
	 */

	
	public Object getChildAt(int[] description, int child)
	{
		return cache.getChildAt(description, child);
	}
	
	/**
	 * Returns the parent of the given description.
	 * @param description
	 * @return parent of description
	 */
	
	public Object getParent(int[] description)
	{
		return cache.getParent(description);
	}
	
	/**
	 * Returns the index of the child description.
	 * @param description
	 * @return index of child description
	 */

	public int getIndexOfChild(int[] description)
	{
		return cache.getIndexOfChild(description);
	}
	
	/**
	 * Inserts new children at insertionPoints to the tree structure.
	 * @param parentDescription
	 * @param insertionPoints
	 */

	public void insertChildren(int[] parentDescription, int[] insertionPoints)
	{
		cache.insertChildren(parentDescription, insertionPoints);
	}
	
	/**
	 * Removes removalPoints from the tree structure.
	 * @param parentDescription
	 * @param removalPoints
	 */

	public void removeChildren(int[] parentDescription, int[] removalPoints)
	{
		cache.removeChildren(parentDescription, removalPoints);
	}

	/**
	 * Inserts new children at insertionPoints to the tree structure.
	 * @param description The identifier for a certain <code> TreeNode </code>
	 * @param firstInsertion The leftmost position where the <code> TreeNode </code> is to be inserted
	 * @param lastInsertion The rightmost position where the <code> TreeNode </code> is to be inserted
	 */

	public void insertChildren(int[] description, int firstInsertion, int lastInsertion)
	{
		cache.insertChildren(description, firstInsertion, lastInsertion);
	}

	/**
	 * Removes the children between firstRemoval and lastRemoval from the tree structure.
	 * @param description e.g. root
	 * @param firstRemoval e.g. root.child0
	 * @param lastRemoval e.g. root.child1
	 */

	public void removeChildren(int[] description, int firstRemoval, int lastRemoval)
	{
		cache.removeChildren(description, firstRemoval, lastRemoval);
	}

	/**
	 * Removes all children of the given node from the tree structure.
	 * @param description The identifier for a certain <code> TreeNode </code>
	 */

	public void removeAllChildren(int[] description)
	{
		cache.removeAllChildren(description);
	}

	/**
	 * Returns the invalid columns for the given descriptions.
	 * @param descriptions 
	 * @param requestedColumns 
	 * @return all invalid columns for the given <code> descriptions </code>
	 */
	public int[] getInvalidColumns(int[][] descriptions, int[] requestedColumns)
	{
		return cache.getInvalidColumns(descriptions, requestedColumns);
	}

	/**
	 * Manages the invalid descriptions
	 * @param descriptions
	 * @param requestedColumns
	 * @return invalid descriptions
	 */

	public int[][] getInvalidDescriptions(int[][] descriptions, int[] requestedColumns)
    {
    	return cache.getInvalidDescriptions(descriptions, requestedColumns);
    }
    
	/**
	 * A <code> TreePath </code> identifies a node between a series 
	 * of parent-child relationships. This method returns such a path
	 * @param description An identifier of the searched node
	 * @return The <code> TreePath </code> identifying the unique path
	 */
	
	public TreePath getPathForDescription(int[] description)
	{
		return new TreePath(cache.getPathForDescription(description));
	}

	/**
	 * The inverse function of <code> getPathForDescription </code>
	 * @param node Any node in a table tree
	 * @return The unique identifier of this node
	 */

	public int[] getDescriptionForNode(Object node)
	{
		return cache.getDescriptionForNode(node);
	}

	@Override
	public void serverTableTreeNodeStructureChanged(
			ServerTableTreeModelEvent event) 
	{
		if (event.getDescription().length >0) cache.removeAllChildren(event.getDescription());
		else cache = new HierarchicalCache();
	}

	@Override
	public void serverTableTreeNodesChanged(ServerTableTreeModelEvent event) 
	{
		int[] childIndices = event.getChildIndices();
		
		int column = event.getColumn();
		
		if (childIndices == null || childIndices.length == 0)
		{
			if (column != -1)
			{
				cache.invalidateValueAt(new int[] {} , column);
				
			} else cache.invalidateAllValues(new int[] {});
	
		} else 
		{
			int[] parentDescription = event.getDescription();

			int[] description = new int[parentDescription.length + 1];

			System.arraycopy(parentDescription, 0, description, 0,
					parentDescription.length);

			for (int i = 0; i < childIndices.length; i++) 
			{
				description[description.length - 1] = childIndices[i];
				if (column == -1) 
				{
					cache.invalidateAllValues(description);
				} else
				{
					cache.invalidateValueAt(description, column);
				}
			}
		}
	}

	@Override
	public void serverTableTreeNodesInserted(ServerTableTreeModelEvent event) 
	{
		cache.insertChildren(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent event) 
	{
		cache.removeChildren(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTableTreeStructureChanged(ServerTableTreeModelEvent event) 
	{
		cache = new HierarchicalCache();
	}

}
