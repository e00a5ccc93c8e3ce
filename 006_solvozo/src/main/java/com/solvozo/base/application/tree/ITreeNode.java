package com.solvozo.base.application.tree;

/**
 * The interface used by {@link DefaultTreeModel}.
 */
public interface ITreeNode {
    /**
     * Returns the child ITreeNode at index <code>childIndex</code>.
     */
    public ITreeNode getChildAt(int childIndex);

    /**
     * Returns the number of children <code>TreeNode</code>s the receiver contains.
     */
    public int getChildCount();

    /**
     * Returns the parent <code>TreeNode</code> of the receiver.
     */
    public ITreeNode getParent();

    /**
     * Returns the index of <code>node</code> in the receivers children. If the receiver does not contain <code>
     * node</code>, -1 will be returned.
     */
    public int getIndex(ITreeNode node);

    /**
     * Returns true if the receiver is a leaf.
     */
    public boolean isLeaf();
}
