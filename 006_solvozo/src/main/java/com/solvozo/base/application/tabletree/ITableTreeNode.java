/*
 * Read-only node contract: links to parent and children, plus one value per column, which
 * DefaultTableTreeModel delegates to.
 */
package com.solvozo.base.application.tabletree;

public interface ITableTreeNode
{

    public ITableTreeNode getChildAt(int index);

    public int getChildCount();

    public ITableTreeNode getParent();

    public int getIndex(ITableTreeNode node);

    public Object getValueAt(int column);

    public boolean isLeaf();

}
