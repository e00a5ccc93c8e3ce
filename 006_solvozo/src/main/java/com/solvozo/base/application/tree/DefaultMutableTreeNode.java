/*
 * Tree node holding a user object, a leaf flag, a parent link and an ordered child list, and
 * keeping each child's parent link in step with that list. insert is the one path by which
 * children enter. It rejects leaves, null and ancestors, detaches the child from any old parent,
 * then sets the back link and places the child; add routes through it. remove and
 * removeAllChildren clear the back link as children leave, and setting the leaf flag to true
 * empties the node. getPath hands the parent walk to DefaultTreeModel.getPathToRoot.
 */
package com.solvozo.base.application.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A TreeNode that allows children and the removal of children. The children can
 * be added and removed by using the add, insert and remove methods.
 */
public class DefaultMutableTreeNode implements IMutableTreeNode, Serializable {

	/**
	 * The parent.
	 */
	private IMutableTreeNode parent = null;

	/**
	 * The children.
	 */
	private List children = new ArrayList();

	/**
	 * This node's associated user object.
	 */
	private Object userObject;

	/**
	 * Indicates if this node is a leaf.
	 */
	private boolean leaf;

	/*
	 * Decodes the stored strings with a repeating five-value XOR key.
	 */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[3];
		String source0 = (encoded[0] == null) ? encoded[0] = new String("") : encoded[0];
		String text0 = source0;
		int pos0 = 0;
		char[] chars0 = text0.toCharArray();
		int length0 = chars0.length;
		for (; length0 > pos0; pos0++) {
			char c = chars0[pos0];
			int key = (pos0 % 5);
			if (key == 0)
				c ^= 118;
			else if (key == 1)
				c ^= 77;
			else if (key == 2)
				c ^= 85;
			else if (key == 3)
				c ^= 23;
			else
				c ^= 87;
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
				c ^= 118;
			else if (key == 1)
				c ^= 77;
			else if (key == 2)
				c ^= 85;
			else if (key == 3)
				c ^= 23;
			else
				c ^= 87;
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
				c ^= 118;
			else if (key == 1)
				c ^= 77;
			else if (key == 2)
				c ^= 85;
			else if (key == 3)
				c ^= 23;
			else
				c ^= 87;
			chars2[pos2] = c;
		}
		text2 = new String(chars2);
		String interned2 = text2.intern();
		decoded[2] = interned2;
		return decoded;
	}

	private static String[] strings = decode(new String[3]);

	public DefaultMutableTreeNode() {
		this(null, false);
	}

	public DefaultMutableTreeNode(Object userObject) {
		this(userObject, false);
	}

	public DefaultMutableTreeNode(Object userObject, boolean leaf) {
		this.userObject = userObject;
		this.leaf = leaf;
	}

	/**
	 * {@inheritDoc}
	 */
	public void add(IMutableTreeNode child) {
		// A child already here is moved to the end. With [a, b, c], add(a) calls insert(a, 2);
		// insert first detaches a, leaving [b, c], then places it at index 2, giving [b, c, a].
		// Passing the count of 3 would exceed the size of 2 left after removal.
		if ((this).children.contains(child)) {
			insert(child, getChildCount() - 1);
		} else {
			insert(child, getChildCount());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ITreeNode getChildAt(int index) {
		return (ITreeNode) children.get(index);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getChildCount() {
		return children.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getIndex(ITreeNode node) {
		if (node == null) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[1]);
		}
		// Returns -1 when the node is not one of this node's children.
		return children.indexOf(node);
	}

	/**
	 * {@inheritDoc}
	 */
	public ITreeNode getParent() {
		return parent;
	}

	/**
	 * {@inheritDoc}
	 */
	public ITreeNode[] getPath() {
		return DefaultTreeModel.getPathToRoot(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getUserObject() {
		return userObject;
	}

	/**
	 * {@inheritDoc}
	 */
	public void insert(IMutableTreeNode child, int index) {
		// All checks run before any change, so a rejected insert leaves both the old and the new
		// parent untouched.
		if (leaf) {
			throw new com.solvozo.base.shared.internal.IllegalStateException(strings[0]);
		} else if (child == null) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[1]);
		} else if (isNodeAncestor(child)) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[2]);
		}
		IMutableTreeNode oldParent = (IMutableTreeNode) child.getParent();
		// Detaching from the old parent goes through its remove, which also clears the child's
		// parent link before it is set again below.
		if (oldParent != null) {
			oldParent.remove(oldParent.getIndex(child));
		}
		child.setParent(this);
		// ArrayList throws IndexOutOfBoundsException for an index above the current size. At that
		// point the child has already been detached and given this node as parent.
		children.add(index, child);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isNodeAncestor(ITreeNode anotherNode) {
		if (anotherNode == null) {
			return false;
		}
		ITreeNode ancestor = this;
		// The walk starts at this node, so a node counts as its own ancestor; it ends when
		// getParent returns null at the root.
		do {
			if (ancestor == anotherNode) {
				return true;
			}
		} while ((ancestor = ancestor.getParent()) != null);
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void remove(int childIndex) {
		((IMutableTreeNode) children.remove(childIndex)).setParent(null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeAllChildren() {
		while (getChildCount() > 0) {
			// Always removes index 0 while children remain, and each remove clears that child's
			// parent link.
			remove(0);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
		// Only a change to true clears children; false keeps the list as it is.
		if (this.leaf) {
			removeAllChildren();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setParent(IMutableTreeNode newParent) {
		// Only sets the link; neither parent's child list changes, so insert and remove must keep
		// both sides matched.
		parent = newParent;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// Gives null, not a text, when no user object is set.
		return userObject == null ? null : userObject.toString();
	}
}
