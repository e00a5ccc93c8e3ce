/*
 * Renders a cell of the tree column in two layers: the tree's expand handle and icon first, then
 * the component from a wrapped TableCellRenderer, shifted right by the tree's cell offset for that
 * row. getTableCellRendererComponent records the row and the inner component and returns this
 * object, so the paint call that follows draws from that recorded state. setTableCellRenderer must
 * be called before the first render, because cellRenderer starts out null.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TreeColumnCellRenderer extends JComponent implements TableCellRenderer
{
  /** Serial Version UID */
  private static final long serialVersionUID = 1L;
  private final TableTreeTree tree;
  /**
   * Null until setTableCellRenderer is called; getTableCellRendererComponent dereferences it
   * without a check.
   */
  private TableCellRenderer cellRenderer;
  /**
   * Row and inner component from the most recent getTableCellRendererComponent call; paint and
   * getToolTipText read them.
   */
  private int row;
  private Component rendererComponent;

  public TreeColumnCellRenderer(final TableTreeTree tree)
  {
    AssertUtilities.assertNotNull(tree, strings[0]);
    this.tree = tree;
  }

  @Override
  public void invalidate()
  {
    // do nothing
  }

  @Override
  public String getToolTipText(final MouseEvent event)
  {
    // Tooltips come from the inner component last rendered, when it is a JComponent, so a
    // renderer's per-cell tooltip still shows through this wrapper.
    if (rendererComponent instanceof JComponent)
    {
      return ((JComponent) rendererComponent).getToolTipText(event);
    }
    else
    {
      return super.getToolTipText(event);
    }
  }

  @Override
  public void paint(final Graphics graphics)
  {
    // Handle and icon are drawn at the cell's own origin, before the coordinate shift.
    tree.paintTreeHandleAndIcon(graphics, row, getHeight(), rendererComponent);
    // Example: with an offset of 20 and a cell width of 200, the inner component is sized to 180
    // and drawn starting at x = 20.
    graphics.translate(tree.getTableCellOffset(row), 0);
    if (rendererComponent != null)
    {
      rendererComponent.setSize(getWidth() - tree.getTableCellOffset(row), getHeight());
      rendererComponent.validate();
      rendererComponent.paint(graphics);
    }
    // The shift is undone so the caller gets the Graphics back with its original origin.
    graphics.translate(-tree.getTableCellOffset(row), 0);
  }

  @Override
  public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
      final boolean hasFocus, final int row, final int column)
  {
    this.row = row;
    // The wrapped renderer receives the original arguments; only its result is kept, and this
    // component is returned in its place.
    rendererComponent = cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    return this;
  }

  public void setTableCellRenderer(final TableCellRenderer cellRenderer)
  {
    AssertUtilities.assertNotNull(cellRenderer, strings[1]);
    this.cellRenderer = cellRenderer;
  }

  public Component getRendererComponent()
  {
    return rendererComponent;
  }

  public TableTreeTree getTableTreeTree()
  {
    return tree;
  }

  private static final String[] strings;
  static
  {
    strings = new String[] { decode(""), decode("") };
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
          key = 114;
          break;
        case 1:
          key = 38;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 90;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
