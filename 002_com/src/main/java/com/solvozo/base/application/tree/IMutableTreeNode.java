package com.solvozo.base.application.tree;

/**
 * A tree node whose children, parent and user object can be changed.
 */
public interface IMutableTreeNode extends ITreeNode {
    /**
     * index is a child position; remove(int) takes the same positions.
     */
    void insert(IMutableTreeNode child, int index);

    void remove(int index);

    void setParent(IMutableTreeNode newParent);

    void setUserObject(Object userObject);
}
