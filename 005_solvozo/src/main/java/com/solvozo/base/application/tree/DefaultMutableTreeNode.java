package com.solvozo.base.application.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A generic implementation of {@link IMutableTreeNode}, basically a node in a tree. For information
 * on node-related concepts (for example what the root is) see the
 * {@link com.solvozo.base.application.tree.ITreeNode} API.
 * <p>
 * Internally a list contains all of the children of this node.
 * 
 * @see ITreeNode
 * @see DefaultTreeModel
 * @see TreePath
 */

public class DefaultMutableTreeNode implements IMutableTreeNode, Serializable {

    /**
     * the parent of this node
     * 
     * @see #getParent()
     * @see #setParent(IMutableTreeNode)
     */
	private IMutableTreeNode parent = null;

    /**
     * the children of this node
     * 
     * @see #getChildAt
     * @see #getChildCount
     * @see #getIndex(ITreeNode)
     */
    private List children = new ArrayList();

    /**
     * the data for this node; this value can be null.
     */
    private Object userObject;

    /**
     * reports if this node is a leaf or not
     */
    private boolean leaf;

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

    public void add(IMutableTreeNode newChild) {
        if (!children.contains(newChild)) {
            insert(newChild, getChildCount());
        } else {
            insert(newChild, getChildCount() - 1);
        }
    }

    public ITreeNode getChildAt(int index) {
        return (ITreeNode) children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }
    
    public int getIndex(ITreeNode aChild) {
        if (aChild == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[0]);
        } 
        return children.indexOf(aChild);
    }

    public ITreeNode getParent() {
        return parent;
    }

    public ITreeNode[] getPath() {
        return DefaultTreeModel.getPathToRoot(this);
    }

    public Object getUserObject() {
        return userObject;
    }

    public void insert(IMutableTreeNode newChild, int childIndex) {
        if (!this.leaf) {
            if (newChild == null) {
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[0]);
            } else if (this.isNodeAncestor(newChild)) {
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[2]);
            }
            IMutableTreeNode oldParent = (IMutableTreeNode) newChild.getParent();
            if (oldParent != null)
                oldParent.remove(oldParent.getIndex(newChild));

            newChild.setParent(this);
            children.add(childIndex, newChild);
        } else
            throw new com.solvozo.base.shared.internal.IllegalStateException(stringTable[1]);
    }

    public boolean isLeaf() {
        return leaf;
    }

    public boolean isNodeAncestor(ITreeNode anotherNode) {
        if (anotherNode == null)
            return false;

        ITreeNode ancestor = this;
        do {
            if (ancestor == anotherNode)  return true;
            ancestor = ancestor.getParent();
        } while (ancestor != null);

        return false;
    }

    public void remove(int childIndex) {
        IMutableTreeNode child = (IMutableTreeNode) children.remove(childIndex);
        child.setParent(null);
    }

    public void removeAllChildren() {
        while (getChildCount() > 0) {
            remove(0);
        }
    }

    public void setLeaf(boolean isLeaf) {
        leaf = isLeaf;
        if (leaf) {
            removeAllChildren();
        }
    }

    public void setParent(IMutableTreeNode newParent) {
        parent = newParent;
    }

    public void setUserObject(Object newUserObject) {
        userObject = newUserObject;
    }

    public String toString() {
        if (userObject == null) {
            return null;
        } else {
            return userObject.toString();
        }
    }

    private static String[] stringTable;
    
    static {
        String[] as = new String[3];
        as[0] = "".intern();
        as[1] = "".intern();
        as[2] = "".intern();
        stringTable = as;
    }
}
