/*
 * Contract for a tree whose nodes carry table columns. Nodes are untyped objects reached from
 * getRoot through getChild and getChildCount. Each cell value is addressed by node and column
 * index. Listeners can be added and removed to hear of model changes.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.event.ITableTreeModelListener;

public interface ITableTreeModel extends IHasChangedSource
{

    public int getColumnCount();

    public String getColumnName(int column);

    public Class getColumnClass(int column);

    public int getTreeColumn();

    public boolean isCellEditable(Object node, int column);

    public Object getValueAt(Object node, int column);

    public void setValueAt(Object value, Object node, int column);

    public Object getRoot();

    public Object getChild(Object parent, int index);

    public int getChildCount(Object parent);

    public boolean isLeaf(Object node);

    public int getIndexOfChild(Object parent, Object child);

    public void addTableTreeModelListener(ITableTreeModelListener listener);

    public void removeTableTreeModelListener(ITableTreeModelListener listener);

}
