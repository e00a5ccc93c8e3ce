package com.solvozo.base.application.tabletree;

import com.solvozo.base.shared.internal.IllegalArgumentException;
import com.solvozo.base.shared.internal.IllegalStateException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is a generic IMutableTableTreeNode implementation that may be used in
 * conjunction with the {@link DefaultTableTreeModel} class. Only nodes that are not
 * leaves may have children, and only children added via insert (or add) have parents.
 */
public class DefaultMutableTableTreeNode implements IMutableTableTreeNode, Serializable
{
	/**
	 * parent of this node or null if this node doesn't have a parent.
	 */
	private IMutableTableTreeNode parent = null;

	/**
	 * Children of this node.
	 */
	private List children = new ArrayList();

	/**
	 * Values of this node. A ITableTreeModel can handle one value per column.
	 */
	private Object[] values;
	private boolean[] editable;
	
	/**
	 * type of this node.
	 */
	private boolean leaf;

	private static String[] strings;

	static
	{
		String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		strings = decoded;
	}

	// Strings are stored XOR-encoded with a five-character key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 82;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public DefaultMutableTableTreeNode( Object[] values) {
		this(values, new boolean[values.length], false);
	}

	public DefaultMutableTableTreeNode( Object[] values, boolean[] editable) {
		this(values, editable, false);
	}

	public DefaultMutableTableTreeNode( Object[] values, boolean leaf) {
		this(values, new boolean[values.length], leaf);
	}
	
	public DefaultMutableTableTreeNode( Object[] values, boolean[] editable, boolean leaf) {
		super();
		this.values = values;
		this.editable = editable;
		this.leaf = leaf;
	}

	/* (non-Javadoc)
	 * @see com.solvozo.base.application.tabletree.ITableTreeNode#getValueAt(int)
	 */
	public Object getValueAt(int column)
	{
		return values[column];
	}
	
	/* (non-Javadoc)
	 * @see com.solvozo.base.application.tabletree.IMutableTableTreeNode#setValueAt(java.lang.Object, int)
	 */
	public void setValueAt(Object aValue, int column)
	{
		values[column] = aValue;
	}
	
	/* (non-Javadoc)
	 * @see com.solvozo.base.application.tabletree.ITableTreeNode#isLeaf()
	 */
	public boolean isLeaf()
	{
		return leaf;
	}

	/* (non-Javadoc)
	 * @see com.solvozo.base.application.tabletree.IMutableTableTreeNode#setLeaf(boolean)
	 */
	public void setLeaf(boolean isLeaf)
	{
		leaf = isLeaf;
		if (leaf) {
			removeAllChildren();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return Arrays.asList(values).toString();
	}
	
	public void setParent(IMutableTableTreeNode parent)
	{
		this.parent = parent;
	}
	
	public ITableTreeNode getParent()
	{
		return parent;
	}
	
	public ITableTreeNode getChildAt(int index)
	{
		return (ITableTreeNode) children.get(index);
	}
	
	public int getChildCount()
	{
		return children.size();
	}
	
	public void add(IMutableTableTreeNode newChild)
	{
		if (children.contains(newChild)) {
			insert(newChild, getChildCount() - 1);
		} else {
			insert(newChild, getChildCount());
		}
	}
	
	public void insert(IMutableTableTreeNode newChild, int childIndex)
	{
		if (isLeaf())
			throw new IllegalStateException(strings[0]);
		if (newChild == null)
			throw new IllegalArgumentException(strings[1]);
		if (isNodeAncestor(newChild)) {
			throw new IllegalArgumentException(strings[2]);
		}
		
		IMutableTableTreeNode oldParent = (IMutableTableTreeNode) newChild.getParent();
		if (oldParent != null) {
			oldParent.remove(oldParent.getIndex(newChild));
		}
		newChild.setParent(this);
		children.add(childIndex, newChild);
	}

	/**
	 * Returns true if node is this node or one of its ancestors.
	 */
	public boolean isNodeAncestor(ITableTreeNode node)
	{
		if (node == null) {
		    return false;
		}
		
		ITableTreeNode ancestor = this;
		
		do {
		    if (ancestor == node) {
		    	return true;
		    }		    
		} while((ancestor = ancestor.getParent()) != null);

		return false;	}
	
	public void remove(int childIndex) {
		IMutableTableTreeNode child = (IMutableTableTreeNode) children.remove(childIndex);
		child.setParent(null);
	}
	
	public int getIndex(ITableTreeNode aChild)
	{
		if (aChild == null) {
		    throw new IllegalArgumentException(strings[1]);
		}
		return children.indexOf(aChild);
	}

	public boolean isCellEditable(int column)
	{
		return editable[column];
	}
	
	/**
	 * Removes all children from this node.
	 */    
	public void removeAllChildren() {
	    while (getChildCount() > 0) {
	        remove(0);
	    }
	}
	

	/**
	 * Returns the path from the root to this node.
	 */
	public ITableTreeNode[] getPath()
	{
		return DefaultTableTreeModel.getPathToRoot(this);
	}

}
