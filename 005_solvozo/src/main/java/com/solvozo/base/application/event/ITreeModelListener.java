/*
 * A serializable listener with four tree-model callbacks, for nodes changed, inserted or removed
 * and for a structure change, each receiving a TreeModelEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface ITreeModelListener extends IEventListener, Serializable {

    public void treeNodesChanged(TreeModelEvent e);

    public void treeNodesInserted(TreeModelEvent e);

    public void treeNodesRemoved(TreeModelEvent e);

    public void treeStructureChanged(TreeModelEvent e);
}
