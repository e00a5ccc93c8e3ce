package com.solvozo.base.server;

/**
 * The structure of a tree model as the expansion model reads it.
 */
public interface ITreeStructureModel {

    boolean isNull();

    Object getRoot();

    /**
     * index runs from 0 to getChildCount(parent) - 1.
     */
    Object getChild(Object parent, int index);

    int getChildCount(Object parent);

    boolean isLeaf(Object node);

    int getIndexOfChild(Object parent, Object child);
}
