package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.event.ITableTreeModelListener;
import com.solvozo.base.application.event.TableTreeModelEvent;
import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.shared.internal.IllegalArgumentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This abstract class provides access to its listeners for subclasses.
 */
public abstract class AbstractTableTreeModel implements ITableTreeModel, Serializable
{

	/**
	 * All of the <b><code>ITableTreeModelListener</code></b> objects.
	 */
	private List listeners = new ArrayList(1);

	/**
	 * Cached result of the class lookup in getColumnClass.
	 */
	static Class columnClass;

	private static String[] strings;

	static
	{
		String[] decoded = new String[6];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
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
					key = 6;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected AbstractTableTreeModel()
	{
	}

	public Class getColumnClass(int column)
	{
		if (columnClass == null)
		{
			columnClass = loadClass(strings[4]);
		}
		return columnClass;
	}

	public int getTreeColumn()
	{
		return 0;
	}

	public void addTableTreeModelListener(ITableTreeModelListener l)
	{
		listeners.add(l);
	}

	/**
	 * This removes the EventListener from the model. It should be tolerant of
	 * calls with EventListener's that weren't previously added.
	 */
	public void removeTableTreeModelListener(ITableTreeModelListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Return an array of all the <b><code>ITableTreeModelListener</code></b>
	 * 's added.
	 */
	public ITableTreeModelListener[] getTableTreeModelListeners()
	{
		return (ITableTreeModelListener[]) listeners.toArray(new ITableTreeModelListener[listeners.size()]);
	}

	/**
	 * 
	 * @throws UnsupportedOperationException An AbstractTableTreeModel is
	 *             "read-only", so setValueAt by default just throws an
	 *             {@link java.lang.UnsupportedOperationException}.
	 *             Subclasses that are not read-only should override this
	 *             method.
	 * 
	 */
	public void setValueAt(Object arg0, Object arg1, int arg2)
	{
		throw new UnsupportedOperationException(strings[5]);
	}

	/**
	 * Returns spreadsheet-style column names: A, B, ..., Z, AA, AB, ...
	 */
	public String getColumnName(int column)
	{
		String name = "";
		while (column >= 0)
		{
			name = new StringBuffer().append((char) (column % 26 + 65)).append(name).toString();
			column = column / 26 - 1;
		}
		return name;
	}

	/**
	 * This empty implementation is provided so users don't have to implement
	 * this method if their data model is not editable.
	 * 
	 * @see #getValueAt
	 * @see #setValueAt
	 * @see #isCellEditable
	 */
	public boolean isCellEditable(Object node, int columnIndex)
	{
		return false;
	}

	/**
	 * This implementation synchronously notifies all the
	 * listeners added with addTableTreeModelListener(). Subclasses may override
	 * this method to dispatch the event.
	 * 
	 * @see #nodeStructureChanged
	 */
	public void structureChanged()
	{

		TableTreeModelEvent e = new TableTreeModelEvent(this, new TreePath(getRoot()));

		// Guaranteed to return a non-null array
		Object[] listeners = this.listeners.toArray(new ITableTreeModelListener[this.listeners.size()]);

		// Notify the listeners in the order they were added
		for (int i = 0; i < listeners.length; i++)
		{
			((ITableTreeModelListener) listeners[i]).tableTreeStructureChanged(e);
		}
	}

	/**
	 * Invoke this method after you've changed how node is to be represented in
	 * the tree.
	 * 
	 * @see #nodesChanged
	 * @see #structureChanged
	 */
	public void nodeStructureChanged(TreePath path)
	{
		if (path == null)
		{
			throw new NullPointerException(strings[3]);
		}

		// Let the listeners know what happened
		TableTreeModelEvent tte = new TableTreeModelEvent(this, path);

		// Guaranteed to return a non-null array
		Object[] listeners = this.listeners.toArray(new ITableTreeModelListener[this.listeners.size()]);

		// Notify the listeners in the order they were added
		for (int i = 0; i < listeners.length; i++)
		{
			((ITableTreeModelListener) listeners[i]).tableTreeNodeStructureChanged(tte);
		}

	}

	/**
	 * Invoke this method if you've inserted nodes at the specified indices at
	 * the specified path in the tree.
	 * 
	 * @see #nodesChanged
	 * @see #nodesWereRemoved
	 */
	public void nodesWereInserted(TreePath path, int[] childIndices)
	{
		if (path == null || childIndices == null)
		{
			throw new NullPointerException(strings[2]);
		}

		if (childIndices.length > 0)
		{
			// Get array of children of nodes in path, updated to account
			// for the inserted nodes
			Object[] newChildren = getChildObjects(path, childIndices);

			TableTreeModelEvent tte = new TableTreeModelEvent(this, path, childIndices, newChildren);

			// Guaranteed to return a non-null array
			Object[] listeners = this.listeners.toArray(new ITableTreeModelListener[this.listeners.size()]);
			for (int i = 0; i < listeners.length; i++)
			{
				((ITableTreeModelListener) listeners[i]).tableTreeNodesInserted(tte);
			}
		}
	}

	/**
	 * Invoke this method if you've removed the nodes with the given childIndices
	 * from the specified path in the tree. The removed nodes, with an index
	 * corresponding to the index into childIndices, must be passed in
	 * <code>children</code>.
	 * <p>
	 * This method will initiate an event.
	 * 
	 * @see #nodesChanged
	 * @see #nodesWereInserted
	 */
	public void nodesWereRemoved(TreePath path, int[] childIndices, Object[] children)
	{
		if (path == null || childIndices == null || children == null)
		{
			throw new NullPointerException(strings[0]);
		}

		if (childIndices.length != children.length)
		{
			throw new IllegalArgumentException(strings[1]);
		}

		if (childIndices.length > 0)
		{
			// Let the listeners know what happened

			TableTreeModelEvent tte = new TableTreeModelEvent(this, path, childIndices, children);

			// Guaranteed to return a non-null array
			Object[] listeners = this.listeners.toArray(new ITableTreeModelListener[this.listeners.size()]);
			for (int i = 0; i < listeners.length; i++)
			{
				((ITableTreeModelListener) listeners[i]).tableTreeNodesRemoved(tte);
			}
		}
	}

	/**
	 * Invoke this method after you've changed how the children identified by
	 * childIndices are to be represented in the tree.
	 * 
	 * @see #nodesWereInserted
	 * @see #nodesWereRemoved
	 */
	public void nodesChanged(TreePath path, int[] childIndices)
	{
		if (path == null || childIndices == null)
		{
			throw new NullPointerException(strings[2]);
		}

		if (childIndices.length > 0)
		{
			// Get array of children of nodes in path
			Object[] changedChildren = getChildObjects(path, childIndices);

			TableTreeModelEvent tte = new TableTreeModelEvent(this, path, childIndices, changedChildren);

			fireNodesChanged(tte);
		}

	}

	/**
	 * Invoke this method if you've modified the node at the end of path.
	 * 
	 * @see #nodesChanged
	 * @see #nodesWereInserted
	 * @see #nodesWereRemoved
	 * @throws NullPointerException if <code>path</code> is <code>null</code>
	 */
	public void nodeChanged(TreePath path)
	{
		Object node = null;
		if (path == null)
		{
			throw new NullPointerException(strings[3]);
		}

		node = path.getLastPathComponent();

		if (node != getRoot())
		{
			TreePath parentPath = path.getParentPath();
			int treeColumn = getIndexOfChild(parentPath.getLastPathComponent(), node);
			nodesChanged(parentPath, new int[] { treeColumn });
		}
		else
		{
			TableTreeModelEvent tme = new TableTreeModelEvent(this, path, new int[0], null);

			fireNodesChanged(tme);
		}
	}

	/**
	 * Invoke this method if you've modified the value at column of node.
	 * 
	 * @see #nodesChanged
	 * @see #nodesWereInserted
	 * @see #nodesWereRemoved
	 * @throws NullPointerException if <code>path</code> is <code>null</code>
	 */
	public void nodeChanged(TreePath path, int column)
	{
		Object node = null;

		if (path == null)
		{
			throw new NullPointerException(strings[3]);
		}

		node = path.getLastPathComponent();

		if (node != getRoot())
		{
			TreePath parentPath = path.getParentPath();

			int treeColumn = getIndexOfChild(parentPath.getLastPathComponent(), node);

			// Let the listeners know what happened
			int[] childIndices = new int[] { treeColumn };
			Object[] children = new Object[] { node };

			TableTreeModelEvent tme = new TableTreeModelEvent(this, parentPath, childIndices, children, column);

			fireNodesChanged(tme);
		}
		else
		{
			TableTreeModelEvent tme = new TableTreeModelEvent(this, path, new int[0], null, column);

			fireNodesChanged(tme);
		}
	}

	/**
	 * Notifies all listeners that changes have occurred in the model.
	 * 
	 * @param tme TableTreeModelEvent describing changes to the model
	 */
	private void fireNodesChanged(TableTreeModelEvent tme)
	{
		ITableTreeModelListener[] listeners = (ITableTreeModelListener[]) this.listeners.toArray(new ITableTreeModelListener[this.listeners.size()]);

		for (int i = 0; i < listeners.length; i++)
		{
			((ITableTreeModelListener) listeners[i]).tableTreeNodesChanged(tme);
		}
	}

	/**
	 * Returns an array of the children, at the specified indices, of the
	 * node at the specified path.
	 */
	private Object[] getChildObjects(TreePath path, int[] childIndices)
	{
		Object[] children = new Object[childIndices.length];

		for (int counter = 0; counter < children.length; counter++)
		{
			children[counter] = getChild(path.getLastPathComponent(), childIndices[counter]);
		}
		return children;
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
