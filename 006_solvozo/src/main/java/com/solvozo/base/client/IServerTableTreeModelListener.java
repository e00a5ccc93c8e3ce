/*
 * Five callbacks, each taking a ServerTableTreeModelEvent: whole structure changed, nodes changed,
 * inserted or removed, and one node's structure changed.
 */
package com.solvozo.base.client;

public interface IServerTableTreeModelListener {

    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent se);

    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent se);

    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent se);

    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent se);

    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent se);

}
