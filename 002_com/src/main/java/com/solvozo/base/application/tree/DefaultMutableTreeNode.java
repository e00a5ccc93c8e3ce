/*
 * Keeps one node of a mutable tree: a parent reference, an ordered child list, a user object and a
 * leaf flag. Structural changes go through insert, which refuses leaf nodes, null nodes and nodes
 * that would close a cycle. It detaches the node from its old parent through that parent's
 * getIndex and remove, then sets the back-reference before storing the child. add builds on
 * insert, and the removal methods clear the child's parent, so links stay matched on both sides.
 * getPath walks the parent links through DefaultTreeModel.getPathToRoot.
 */
package com.solvozo.base.application.tree;

import com.valnevo.common.AssertUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a mutable node in the tree model.
 * 
 * 
 *          <ul>
 *          <li>{@link IMutableTreeNode} </li>
 *          </ul>
 */
public class DefaultMutableTreeNode implements IMutableTreeNode {

    private static final long serialVersionUID = 1L;

    /**
     * Null while the node is a root or detached; changed through setParent, which insert and
     * remove call on the child.
     */
    private IMutableTreeNode parent = null;

    private final List<IMutableTreeNode> children = new ArrayList<>();

    private Object userObject;

    /**
     * While true, insert throws and setLeaf(true) has already emptied the child list.
     */
    private boolean leaf;

    // Messages are stored masked and unmasked once when the class is loaded.
    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * XORs each character with a key picked by its position modulo 5, so the key cycle repeats
     * every five characters, and interns the result; runs once while MESSAGES is initialised.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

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

    @Override
    public void add(IMutableTreeNode node) {
        // A node that is already a child is first removed by insert, so count - 1 is then the last
        // slot: with children [a, b, c], add(a) leaves [b, c] and inserts at 2, giving [b, c, a].
        if (!children.contains(node)) {
            insert(node, getChildCount());
        } else {
            insert(node, getChildCount() - 1);
        }
    }

    @Override
    public ITreeNode getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public int getIndex(ITreeNode node) {
        AssertUtilities.assertNotNull(node, MESSAGES[0]);
        // Gives -1 when the node is not a direct child.
        return children.indexOf(node);
    }

    @Override
    public ITreeNode getParent() {
        return parent;
    }

    @Override
    public ITreeNode[] getPath() {
        return DefaultTreeModel.getPathToRoot(this);
    }

    @Override
    public Object getUserObject() {
        return userObject;
    }

    @Override
    public void insert(IMutableTreeNode node, int index) {

        if (leaf) {
            throw new IllegalStateException(MESSAGES[2]);
        }

        AssertUtilities.assertNotNull(node, MESSAGES[0]);

        // isNodeAncestor is true for this node itself and any node above it, so inserting such a
        // node would make the parent chain loop.
        if (isNodeAncestor(node)) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        IMutableTreeNode oldParent = (IMutableTreeNode) node.getParent();

        // Detaching first keeps the old parent's list from holding a node whose parent is now this
        // node; when the old parent is this node, the given index counts positions after that
        // removal.
        if (oldParent != null) {
            int oldIndex = oldParent.getIndex(node);
            oldParent.remove(oldIndex);
        }
        node.setParent(this);
        children.add(index, node);
    }

    @Override
    public boolean isLeaf() {
        return leaf;
    }

    public boolean isNodeAncestor(ITreeNode anotherNode) {
        if (anotherNode == null) {
            return false;
        }
        // Starting at this node makes node == this count as an ancestor as well.
        ITreeNode ancestor = this;
        do {
            if (ancestor == anotherNode) {
                return true;
            }
        } while ((ancestor = ancestor.getParent()) != null);

        return false;
    }

    @Override
    public void remove(int index) {
        // The removed child's parent is cleared so it stands detached; an index outside the list
        // throws from ArrayList.
        children.remove(index).setParent(null);
    }

    @Override
    public void removeAllChildren() {

        // Repeatedly removing index 0 empties the list front to back, clearing each child's parent
        // on the way.
        while (getChildCount() > 0) {
            remove(0);
        }
    }

    @Override
    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
        // Turning a node into a leaf drops its existing children, so a leaf never keeps any.
        if (this.leaf) {
            removeAllChildren();
        }
    }

    @Override
    public void setParent(IMutableTreeNode parent) {
        this.parent = parent;
    }

    @Override
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    @Override
    public String toString() {
        // Yields null rather than a text when no user object is set.
        return (userObject == null) ? null : userObject.toString();
    }
}
