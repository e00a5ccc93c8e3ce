/*
 * Four callbacks, each taking a ServerTreeModelEvent, for changed, inserted and removed nodes and
 * structure changes.
 */
package com.solvozo.base.client;

public interface IServerTreeModelListener {

	public void serverTreeNodesChanged(ServerTreeModelEvent se);

	public void serverTreeNodesInserted(ServerTreeModelEvent se);

	public void serverTreeNodesRemoved(ServerTreeModelEvent se);

	public void serverTreeStructureChanged(ServerTreeModelEvent se);

}
