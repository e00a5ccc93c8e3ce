/*
 * Caches one value per tree node in column 0 of a HierarchicalCache, keyed by an int[] path whose
 * empty form is the root. Parent, child and path lookups go straight to that cache. Server tree
 * events keep it current: changed nodes lose their values, inserted and removed children are
 * passed on, and a structure change drops a node's children or, at the root, replaces the whole
 * cache.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

/**
 * Class <code>TreeCache</code> is a <code>HierarchicalCache</code> with one column.
 *
 */
public class TreeCache implements IServerTreeModelListener
{
	
	/**
	 * The underlying cache
	 */
	private HierarchicalCache cache = new HierarchicalCache();

	/**
	 * The only column being used
	 */
	private static final int VALUE_COLUMN = 0;

	public Object getValue(int[] description)
	{
		return cache.getValueAt(description, VALUE_COLUMN);
	}
	
	public void setValue(Object value, int[] description)
	{
		cache.setValueAt(value, description, VALUE_COLUMN);
	}
	
	public boolean isValueValid(int[] description) 
	{
		return cache.isValueAtValid(description, VALUE_COLUMN);
	}
	
	public void invalidateValue(int[] description)
	{
		cache.invalidateValueAt(description, VALUE_COLUMN);
	}
	
	public Object getParent(int[] description)
	{
		return cache.getParent(description);
	}
	
	public Object getChildAt(int[] description, int childIndex)
	{
		return cache.getChildAt(description, childIndex);
	}
	
	public int getIndexOfChild(int[] description)
	{
		return cache.getIndexOfChild(description);
	}

	public TreePath getPathForDescription(int[] description)
	{
		return new TreePath(cache.getPathForDescription(description));
	}
	
	public int[] getDescriptionForNode(Object node)
	{
		return cache.getDescriptionForNode(node);		
	}
	
	public int[][] getInvalidDescriptions(int[][] descriptions)
	{
		return cache.getInvalidDescriptions(descriptions, new int[] {VALUE_COLUMN});
	}

	@Override
	public void serverTreeNodesChanged(ServerTreeModelEvent event) 
	{
		int[] childIndices = event.getChildIndices();
		
		if (childIndices == null || childIndices.length == 0)
		{
			// With no child indices only the root's value is invalidated, whatever node the event
			// describes.
			cache.invalidateValueAt(new int[] {} /* root */, VALUE_COLUMN);
		} else
		{
			int[] parentDescription = event.getDescription();
			
			int[] description = new int[parentDescription.length + 1];
			
			// The parent path is copied once and only the last slot changes per child. For
			// example, parent {2,0} with children {1,3} gives {2,0,1} and then {2,0,3}.
			System.arraycopy(parentDescription, 0, description, 0, parentDescription.length);
			
			for (int i = 0; i < childIndices.length; i++)
			{
				description[description.length - 1] = childIndices[i];
				
				cache.invalidateValueAt(description, VALUE_COLUMN);
			}
		}
	}

	@Override
	public void serverTreeNodesInserted(ServerTreeModelEvent event) 
	{
		cache.insertChildren(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTreeNodesRemoved(ServerTreeModelEvent event) 
	{
		cache.removeChildren(event.getDescription(), event.getChildIndices());
	}

	@Override
	public void serverTreeStructureChanged(ServerTreeModelEvent event) 
	{
		// A non-root node loses only its children; its own value stays cached and valid.
		if (event.getDescription().length >0) 
		{
			cache.removeAllChildren(event.getDescription());
			return;
		} else cache = new HierarchicalCache();
	}

}
