/*
 * Callbacks for table-tree model changes; each of the five methods receives a TableTreeModelEvent
 * with the affected path, child indices, children and column.
 */
package com.solvozo.base.application.event;

public interface ITableTreeModelListener extends IEventListener{

  public abstract void tableTreeStructureChanged(TableTreeModelEvent evt);
  public abstract void tableTreeNodeStructureChanged(TableTreeModelEvent evt);
  public abstract void tableTreeNodesInserted(TableTreeModelEvent evt);
  public abstract void tableTreeNodesRemoved(TableTreeModelEvent evt);
  public abstract void tableTreeNodesChanged(TableTreeModelEvent evt);

}
