/*
 * Keeps one node of a mutable tree: an optional user object, a leaf flag, a parent link and an
 * ordered child list. Every child attachment goes through insert, which refuses leaf parents, null
 * children and cycles, detaches the child from its old parent, then sets the child's parent link
 * and stores it, so parent links and child lists stay in step. Removal clears the child's parent
 * link, and getPath walks those links through DefaultTreeModel.getPathToRoot.
 */
package com.solvozo.base.application.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DefaultMutableTreeNode implements a {@link IMutableTreeNode} interface with
 * support from {@link Serializable}.
 * 
 * @see Serializable
 */
public class DefaultMutableTreeNode implements IMutableTreeNode, Serializable
{
    private IMutableTreeNode parentNode = null;
    /**
     * Ordered children, each an IMutableTreeNode whose parent link points back to this node while
     * it is held here.
     */
    private List children = new ArrayList();
    private Object userObject;
    /**
     * When true, insert refuses children, and setLeaf(true) also empties the list.
     */
    private boolean leaf;
    private static String[] messages;

    static
    {
        messages = new String[] { decode(""), decode(""), decode("") };
    }

    /**
     * Decodes an obfuscated message string.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // resulting string is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultMutableTreeNode()
    {
        this(null, false);
    }

    public DefaultMutableTreeNode(Object userObject)
    {
        this(userObject, false);
    }

    public DefaultMutableTreeNode(Object userObject, boolean leaf)
    {
        this.userObject = userObject;
        this.leaf = leaf;
    }

    public void add(IMutableTreeNode newChild)
    {
        // A child already held here is moved to the end: with children [a, b, c], add(a) calls
        // insert(a, 2), which first detaches a to leave [b, c] and then puts it at index 2, giving
        // [b, c, a].
        if (!children.contains(newChild))
            insert(newChild, getChildCount());
        else
            insert(newChild, getChildCount() - 1);
    }

    public ITreeNode getChildAt(int index)
    {
        return (ITreeNode) children.get(index);
    }

    public int getChildCount()
    {
        return children.size();
    }

    public int getIndex(ITreeNode node)
    {
        if (node == null)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[0]);
        // Returns -1 when the node is not among the children.
        return children.indexOf(node);
    }

    public ITreeNode getParent()
    {
        return parentNode;
    }

    public ITreeNode[] getPath()
    {
        return DefaultTreeModel.getPathToRoot(this);
    }

    public Object getUserObject()
    {
        return userObject;
    }

    public void insert(IMutableTreeNode newChild, int childIndex)
    {
        if (this.leaf)
            throw new com.solvozo.base.shared.internal.IllegalStateException(messages[1]);

        if (newChild == null)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[0]);

        // Rejects this node itself and any of its ancestors, because attaching one of them below
        // this node would form a cycle.
        if (this.isNodeAncestor(newChild))
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[2]);

        IMutableTreeNode oldParent = (IMutableTreeNode) newChild.getParent();

        // Detaching first keeps a node in at most one child list; when the old parent is this
        // node, the list shrinks by one before childIndex is applied.
        if (oldParent != null)
            oldParent.remove(oldParent.getIndex(newChild));

        newChild.setParent(this);

        // List.add accepts an index from 0 up to the current child count inclusive.
        children.add(childIndex, newChild);
    }

    public boolean isLeaf()
    {
        return leaf;
    }

    public boolean isNodeAncestor(ITreeNode anotherNode)
    {
        if (anotherNode == null)
            return false;
        ITreeNode ancestor = this;
        // The walk starts at this node, so a node counts as its own ancestor.
        do
        {
            if (ancestor == anotherNode)
                return true;
        } while ((ancestor = ancestor.getParent()) != null);

        return false;
    }

    public void remove(int index)
    {
        IMutableTreeNode node = (IMutableTreeNode) children.remove(index);
        // Clearing the back link makes the removed node read as parentless.
        node.setParent(null);

    }

    public void removeAllChildren()
    {
        // Index 0 is removed once per original child, because the remaining indices shift down
        // after each removal.
        for (int i = getChildCount(); i > 0; i--)
        {
            remove(0);
        }
    }

    public void setLeaf(boolean leaf)
    {
        this.leaf = leaf;
        // Turning a node into a leaf drops all its children, each of which loses its parent link.
        if (this.leaf)
            removeAllChildren();

    }

    public void setParent(IMutableTreeNode parentNode)
    {
        this.parentNode = parentNode;
    }

    public void setUserObject(Object userObject)
    {
        this.userObject = userObject;
    }

    public String toString()
    {
        // Returns null rather than text when no user object is set.
        if (userObject == null)
            return null;
        return userObject.toString();
    }

}
