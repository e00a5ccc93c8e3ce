/*
 * Callbacks a listener receives for a server tree, each mirroring the Swing TreeModelListener
 * notification of the same name but taking a ServerTreeModelEvent.
 */
package com.solvozo.base.client;

public interface IServerTreeModelListener {

    /**
     * A zero-length array has no elements to change, so this one instance can be shared wherever
     * an empty listener array is needed.
     */
    IServerTreeModelListener[] SERVER_TREE_MODEL_LISTENER_EMPTY_ARRAY = new IServerTreeModelListener[0];

    /**
     * @see javax.swing.event.TreeModelListener#treeStructureChanged(javax.swing.event.TreeModelEvent) 
     */
    void serverTreeStructureChanged(ServerTreeModelEvent e);

    /**
     * @see javax.swing.event.TreeModelListener#treeNodesRemoved(javax.swing.event.TreeModelEvent)
     */
    void serverTreeNodesRemoved(ServerTreeModelEvent e);

    /**
     * @see javax.swing.event.TreeModelListener#treeNodesInserted(javax.swing.event.TreeModelEvent) 
     */
    void serverTreeNodesInserted(ServerTreeModelEvent e);

    /**
     * @see javax.swing.event.TreeModelListener#treeNodesChanged(javax.swing.event.TreeModelEvent)
     */
    void serverTreeNodesChanged(ServerTreeModelEvent e);
}
