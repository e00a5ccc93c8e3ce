/*
 * Supplies editor objects of four kinds: Swing table, tree and combo-box editors plus a
 * TableTreeCellEditor, one getter each.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeCellEditor;

import javax.swing.ComboBoxEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

public interface IEditorComponent {

	public TableCellEditor getTableCellEditor();

	public TableTreeCellEditor getTableTreeCellEditor();

	public TreeCellEditor getTreeCellEditor();

	public ComboBoxEditor getComboBoxEditor();
}
