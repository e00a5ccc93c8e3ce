/*
 * Serves tree structure to AbstractTreeModel by casting its Object arguments to ITreeNode and
 * asking the nodes themselves, so only the root is stored here. The mutating helpers change the
 * nodes first and then fire the matching notification. Each notification's TreePath is built by
 * getPathToRoot, which walks parent links upward. The node-based notification methods turn an
 * ITreeNode into that path and pass it to the TreePath-based versions in the superclass.
 */
package com.solvozo.base.application.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DefaultTreeModel is a tree model built from {@link ITreeNode} instances.
 */
public class DefaultTreeModel extends AbstractTreeModel
{
    /**
     * Never null, because both the constructor and setRoot reject null.
     */
    private ITreeNode rootNode;
    private static String[] messages;

    static
    {
        messages = new String[] { decode(""), decode("") };
    }

    /**
     * Decodes an obfuscated message string.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultTreeModel(ITreeNode root)
    {
        if (root == null)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);

        this.rootNode = root;
    }

    public Object getChild(Object parent, int index)
    {
        // Arguments that are not ITreeNode instances fail here with ClassCastException.
        return ((ITreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent)
    {
        return ((ITreeNode) parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        return ((ITreeNode) parent).getIndex((ITreeNode) child);
    }

    public static ITreeNode[] getPathToRoot(ITreeNode node)
    {
        List pathNodes = new ArrayList();
        // Collects the node and then each parent up to the node with no parent, independent of
        // this model's root. For R above A above B, getPathToRoot(B) gathers [B, A, R] and the
        // reverse returns [R, A, B].
        pathNodes.add(node);

        do
        {
            node = (ITreeNode) node.getParent();
            if (node == null)
                break;
            pathNodes.add(node);
        } while (true);

        Collections.reverse(pathNodes);
        return (ITreeNode[]) pathNodes.toArray(new ITreeNode[pathNodes.size()]);
    }

    public Object getRoot()
    {
        return rootNode;
    }

    public void insertNodeInto(IMutableTreeNode newChild, IMutableTreeNode parent, int index)
    {
        // Inserts before notifying, so listeners find the new child already in place at index.
        parent.insert(newChild, index);
        nodesWereInserted(parent, new int[] { index });
    }

    public boolean isLeaf(Object node)
    {
        return ((ITreeNode) node).isLeaf();
    }

    public void nodeChanged(ITreeNode node)
    {
        super.nodeChanged(new TreePath(getPathToRoot(node)));
    }

    public void nodesChanged(ITreeNode node, int childIndices[])
    {
        super.nodesChanged(new TreePath(getPathToRoot(node)), childIndices);
    }

    public void nodeStructureChanged(ITreeNode node)
    {
        super.nodeStructureChanged(new TreePath(getPathToRoot(node)));
    }

    public void nodesWereInserted(ITreeNode node, int[] childIndices)
    {
        super.nodesWereInserted(new TreePath(getPathToRoot(node)), childIndices);
    }

    public void nodesWereRemoved(ITreeNode node, int[] childIndices, Object[] removedChildren)
    {
        super.nodesWereRemoved(new TreePath(getPathToRoot(node)), childIndices, removedChildren);
    }

    public void removeNodeFromParent(IMutableTreeNode node)
    {
        IMutableTreeNode parent = (IMutableTreeNode) node.getParent();

        if (parent == null)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[0]);

        // The index is read before removal, because after remove the node can no longer be found
        // among the parent's children.
        int index = parent.getIndex(node);
        parent.remove(index);
        nodesWereRemoved(parent, new int[] { index }, new Object[] { node });

    }

    public void setRoot(ITreeNode node)
    {
        if (node == null)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);

        this.rootNode = node;
        // Notifies with a path that holds the new root and any parents it has.
        nodeStructureChanged(node);
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
        // The last path component must be an IMutableTreeNode, and its user object is replaced
        // with newValue.
        IMutableTreeNode node = (IMutableTreeNode) path.getLastPathComponent();
        node.setUserObject(newValue);
        // Resolves to the TreePath overload inherited from AbstractTreeModel, since path is
        // already a TreePath.
        nodeChanged(path);
    }

}
