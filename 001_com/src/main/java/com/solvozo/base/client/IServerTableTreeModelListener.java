package com.solvozo.base.client;

/**
 * The listener that's notified when a server-side tree or table changes.
 */
public interface IServerTableTreeModelListener {
    /**
     * The empty array of IServerTableTreeModelListener.
     */
    public static final IServerTableTreeModelListener[] SERVER_TABLE_TREE_MODEL_LISTENER_EMPTY_ARRAY = new IServerTableTreeModelListener[0];
    
    /**
     * Invoked after the tree structure has changed.
     */
    void serverTableTreeStructureChanged(ServerTableTreeModelEvent evt);

    /**
     * Invoked after some tree nodes have changed.
     */
    void serverTableTreeNodesChanged(ServerTableTreeModelEvent evt);

    /**
     * Invoked after some tree nodes have been inserted.
     */
    void serverTableTreeNodesInserted(ServerTableTreeModelEvent evt);

    /**
     * Invoked after some tree nodes have been removed.
     */
    void serverTableTreeNodesRemoved(ServerTableTreeModelEvent evt);
    
    /**
     * Invoked after a single node and its children were changed.
     */
	void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent evt);
}
