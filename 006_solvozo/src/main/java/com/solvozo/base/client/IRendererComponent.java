/*
 * Supplies renderer objects of four kinds: Swing table, tree and list cell renderers plus a
 * TableTreeCellRenderer, one getter each.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public interface IRendererComponent {

	public TableCellRenderer getTableCellRenderer();

	public TreeCellRenderer getTreeCellRenderer();

	public ListCellRenderer getListCellRenderer();

    public TableTreeCellRenderer getTableTreeCellRenderer();
}
