/*
 * Receives change notifications from a table tree model, one method per kind of change, each given
 * a TableTreeModelEvent.
 */
package com.solvozo.base.client.tabletree;

public interface TableTreeModelListener {

    /**
     * A shared zero-length array that can stand for an empty listener list.
     */
    TableTreeModelListener[] TABLE_TREE_MODEL_LISTENER_EMPTY_ARRAY = new TableTreeModelListener[0];

    void tableTreeStructureChanged(TableTreeModelEvent event);

    void tableTreeNodeStructureChanged(TableTreeModelEvent event);

    void tableTreeNodesInserted(TableTreeModelEvent event);

    void tableTreeNodesRemoved(TableTreeModelEvent event);

    void tableTreeNodesChanged(TableTreeModelEvent event);
}
