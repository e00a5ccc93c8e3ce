/*
 * Adapts a TableTreeCellEditor so it can serve as a Swing TableCellEditor on a table-tree's table.
 * getTableCellEditorComponent turns the table row into tree facts (the node on that row, whether
 * it is expanded, whether the model calls it a leaf) and passes them to the wrapped editor. Every
 * other method forwards unchanged through getDelegate.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

class TableTreeCellEditorAdapter2 implements TableCellEditor
{
  private final static String message;
  static
  {
    message = decode("");
  }

  // strings are stored XOR-encoded with a five-character key
  private static String decode(final String encoded)
  {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      final int key;
      switch (i % 5)
      {
        case 0:
          key = 112;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 32;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private final TableTreeCellEditor editor;

  public TableTreeCellEditorAdapter2(final TableTreeCellEditor editor)
  {
    // The wrapped editor is checked for null once, here, so the forwarding methods never test it
    // again.
    AssertUtilities.assertNotNull(editor, message);
    this.editor = editor;
  }

  @Override
  public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
      final int row, final int column)
  {
    // The cast throws ClassCastException for any other JTable, so this adapter can only be
    // installed on a TableTreeTable.
    final TableTreeTable tableTree = (TableTreeTable) table;
    final JTableTree tree = tableTree.getTableTree();
    // The last component of the row's path is the node shown on that row; it is used for the leaf
    // test on the tree model and is also handed to the editor.
    final Object lastPathComponent = tree.getPathForRow(row).getLastPathComponent();
    // The table row index is used directly as the tree row, so the two row numberings must match
    // one to one.
    return getDelegate().getTableTreeCellEditorComponent(tree, value, isSelected, tree.isExpanded(row), tree.getModel().isLeaf(lastPathComponent), lastPathComponent, row, column);
  }

  @Override
  public Object getCellEditorValue()
  {
    return getDelegate().getCellEditorValue();
  }

  @Override
  public boolean isCellEditable(final EventObject anEvent)
  {
    return getDelegate().isCellEditable(anEvent);
  }

  @Override
  public boolean shouldSelectCell(final EventObject anEvent)
  {
    return getDelegate().shouldSelectCell(anEvent);
  }

  @Override
  public boolean stopCellEditing()
  {
    return getDelegate().stopCellEditing();
  }

  @Override
  public void cancelCellEditing()
  {
    getDelegate().cancelCellEditing();
  }

  @Override
  public void addCellEditorListener(final CellEditorListener l)
  {
    getDelegate().addCellEditorListener(l);
  }

  @Override
  public void removeCellEditorListener(final CellEditorListener l)
  {
    getDelegate().removeCellEditorListener(l);
  }

  /**
   * Package-private; every forwarding method goes through this accessor, so it is the single place
   * that picks the editor being adapted.
   */
  TableTreeCellEditor getDelegate()
  {
    return editor;
  }
}
