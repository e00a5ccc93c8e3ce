package com.solvozo.base.application.tree;

import com.solvozo.base.application.event.ITreeModelListener;
import com.solvozo.base.application.event.TreeModelEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This abstract class defines the methods common to a data model for a tree. The
 * actual structure in which the items are stored is left open for subclasses.
 * An implementation needs to return appropriate values for the methods.
 */

public abstract class AbstractTreeModel implements ITreeModel, Serializable {

	private List listeners = new ArrayList(1);

	private Object[] getChildrenArray(TreePath parentPath, int[] idcs) {
		Object[] children = new Object[idcs.length];
		Object parent = parentPath.getLastPathComponent();
		for (int i = 0; i < idcs.length; i++) {
			children[i] = getChild(parent, idcs[i]);
		}
		return children;
	}

	/*
	 * Decodes the stored strings with a repeating five-value XOR key.
	 */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[5];
		String source0 = (encoded[0] == null) ? encoded[0] = new String("") : encoded[0];
		String text0 = source0;
		int pos0 = 0;
		char[] chars0 = text0.toCharArray();
		int length0 = chars0.length;
		for (; length0 > pos0; pos0++) {
			char c = chars0[pos0];
			int key = (pos0 % 5);
			if (key == 0)
				c ^= 21;
			else if (key == 1)
				c ^= 62;
			else if (key == 2)
				c ^= 70;
			else if (key == 3)
				c ^= 103;
			else
				c ^= 40;
			chars0[pos0] = c;
		}
		text0 = new String(chars0);
		String interned0 = text0.intern();
		decoded[0] = interned0;
		String source1 = (encoded[1] == null) ? encoded[1] = new String("") : encoded[1];
		String text1 = source1;
		int pos1 = 0;
		char[] chars1 = text1.toCharArray();
		int length1 = chars1.length;
		for (; length1 > pos1; pos1++) {
			char c = chars1[pos1];
			int key = (pos1 % 5);
			if (key == 0)
				c ^= 21;
			else if (key == 1)
				c ^= 62;
			else if (key == 2)
				c ^= 70;
			else if (key == 3)
				c ^= 103;
			else
				c ^= 40;
			chars1[pos1] = c;
		}
		text1 = new String(chars1);
		String interned1 = text1.intern();
		decoded[1] = interned1;
		String source2 = (encoded[2] == null) ? encoded[2] = new String("") : encoded[2];
		String text2 = source2;
		int pos2 = 0;
		char[] chars2 = text2.toCharArray();
		int length2 = chars2.length;
		for (; length2 > pos2; pos2++) {
			char c = chars2[pos2];
			int key = (pos2 % 5);
			if (key == 0)
				c ^= 21;
			else if (key == 1)
				c ^= 62;
			else if (key == 2)
				c ^= 70;
			else if (key == 3)
				c ^= 103;
			else
				c ^= 40;
			chars2[pos2] = c;
		}
		text2 = new String(chars2);
		String interned2 = text2.intern();
		decoded[2] = interned2;
		String source3 = (encoded[3] == null) ? encoded[3] = new String("") : encoded[3];
		String text3 = source3;
		int pos3 = 0;
		char[] chars3 = text3.toCharArray();
		int length3 = chars3.length;
		for (; length3 > pos3; pos3++) {
			char c = chars3[pos3];
			int key = (pos3 % 5);
			if (key == 0)
				c ^= 21;
			else if (key == 1)
				c ^= 62;
			else if (key == 2)
				c ^= 70;
			else if (key == 3)
				c ^= 103;
			else
				c ^= 40;
			chars3[pos3] = c;
		}
		text3 = new String(chars3);
		String interned3 = text3.intern();
		decoded[3] = interned3;
		String source4 = (encoded[4] == null) ? encoded[4] = new String("") : encoded[4];
		String text4 = source4;
		int pos4 = 0;
		char[] chars4 = text4.toCharArray();
		int length4 = chars4.length;
		for (; length4 > pos4; pos4++) {
			char c = chars4[pos4];
			int key = (pos4 % 5);
			if (key == 0)
				c ^= 21;
			else if (key == 1)
				c ^= 62;
			else if (key == 2)
				c ^= 70;
			else if (key == 3)
				c ^= 103;
			else
				c ^= 40;
			chars4[pos4] = c;
		}
		text4 = new String(chars4);
		String interned4 = text4.intern();
		decoded[4] = interned4;
		return decoded;
	}

	private static String[] strings = decode(new String[5]);

	private void fireTreeNodesChanged(TreeModelEvent eventArgs) {
		ITreeModelListener[] l = (ITreeModelListener[]) listeners.toArray(new ITreeModelListener[listeners.size()]);
		for (int i = 0; i < l.length; i++) {
			l[i].treeNodesChanged(eventArgs);
		}
	}

	protected AbstractTreeModel() {
	}

	/**
	 * {@inheritDoc}
	 */
	public void addTreeModelListener(ITreeModelListener l) {
		listeners.add(l);
	}

	/**
	 * Notifies the listeners that the node at the given path has changed. For
	 * a node other than the root this delegates to
	 * {@link #nodesChanged(TreePath, int[])} with the node's index in its
	 * parent.
	 * 
	 * @param node
	 *            the path of the changed node
	 */
	public void nodeChanged(TreePath node) {
		if (node == null) {
			throw new NullPointerException(strings[0]);
		}
		Object changedNode = node.getLastPathComponent();
		if (changedNode != getRoot()) {
			TreePath parentPath = node.getParentPath();
			int idx = getIndexOfChild(parentPath.getLastPathComponent(), changedNode);
			nodesChanged(parentPath, new int[] { idx });
		} else {
			fireTreeNodesChanged(new TreeModelEvent(this, node));
		}
	}

	/**
	 * Notifies the listeners that the children at the given indices of the
	 * given parent have changed. The event carries the child objects looked up
	 * at these indices. Nothing is sent if no indices are given.
	 * 
	 * @param parent
	 *            the parent path of the changed nodes
	 * @param childIdcs
	 *            the indices of the children which are changed
	 * 
	 */
	public void nodesChanged(TreePath parent, int[] childIdcs) {
		if (parent == null || childIdcs == null) {
			throw new NullPointerException(strings[2]);
		}
		if (childIdcs.length > 0) {
			Object[] children = getChildrenArray(parent, childIdcs);
			TreeModelEvent eventArgs = new TreeModelEvent(this, parent, childIdcs, children);
			fireTreeNodesChanged(eventArgs);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void nodeStructureChanged(TreePath treePath) {
		if (treePath == null) {
			throw new NullPointerException(strings[0]);
		}
		TreeModelEvent eventArgs = new TreeModelEvent(this, treePath);
		for (ITreeModelListener l : (ITreeModelListener[]) listeners.toArray(new ITreeModelListener[listeners.size()])) {
			l.treeStructureChanged(eventArgs);
		}
	}

	/**
	 * Build a TreeModelEvent passing the indices and the array of children
	 * objects gotten from the indices.
	 * 
	 * @param parent
	 *            the parent of the inserted nodes
	 * @param newIdcs
	 *            the indices of the child nodes that have been inserted. The
	 *            indices refer to the new inserted nodes.
	 */
	public void nodesWereInserted(TreePath parent, int[] newIdcs) {
		if (parent == null || newIdcs == null) {
			throw new NullPointerException(strings[2]);
		}
		if (newIdcs.length > 0) {
			Object[] children = getChildrenArray(parent, newIdcs);
			TreeModelEvent eventArgs = new TreeModelEvent(this, parent, newIdcs, children);
			for (ITreeModelListener l : (ITreeModelListener[]) listeners.toArray(new ITreeModelListener[listeners.size()])) {
				l.treeNodesInserted(eventArgs);
			}
		}
	}

	/**
	 * Build a TreeModelEvent passing the indices and the removed children.
	 * 
	 * @param parent
	 *            the parent of the removed nodes
	 * @param deletedIdcs
	 *            the indices of the child nodes that have been deleted
	 * @param removedChildren
	 *            the removed child nodes, one for each index
	 */
	public void nodesWereRemoved(TreePath parent, int[] deletedIdcs, Object[] removedChildren) {
		if (parent == null || deletedIdcs == null || removedChildren == null) {
			throw new NullPointerException(strings[3]);
		}
		if (deletedIdcs.length != removedChildren.length) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[4]);
		}
		if (deletedIdcs.length > 0) {
			TreeModelEvent eventArgs = new TreeModelEvent(this, parent, deletedIdcs, removedChildren);
			for (ITreeModelListener l : (ITreeModelListener[]) listeners.toArray(new ITreeModelListener[listeners.size()])) {
				l.treeNodesRemoved(eventArgs);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeTreeModelListener(ITreeModelListener l) {
		listeners.remove(l);
	}

	/**
	 * {@inheritDoc}
	 */
	public ITreeModelListener[] getTreeModelListeners() {
		return (ITreeModelListener[]) listeners.toArray(new ITreeModelListener[listeners.size()]);
	}

	/**
	 * {@inheritDoc}
	 */
	public void valueForPathChanged(TreePath treePath, Object newValue) {
		throw new UnsupportedOperationException(strings[1]);
	}

	public abstract int getIndexOfChild(Object parent, Object child);

	public abstract boolean isLeaf(Object node);

	public abstract int getChildCount(Object parent);

	public abstract Object getChild(Object parent, int index);

	public abstract Object getRoot();
}
