/*
 * A serializable listener with five table-tree callbacks: a whole-structure change, a
 * node-structure change, and nodes inserted, removed or changed. Each receives a
 * TableTreeModelEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface ITableTreeModelListener extends IEventListener, Serializable {
    void tableTreeStructureChanged(TableTreeModelEvent e);

    public void tableTreeNodeStructureChanged(final TableTreeModelEvent e);

    void tableTreeNodesInserted(TableTreeModelEvent e);

    void tableTreeNodesRemoved(TableTreeModelEvent e);

    public void tableTreeNodesChanged(final TableTreeModelEvent e);
}
