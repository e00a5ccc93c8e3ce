/*
 * Supplies the Swing header for a table tree and turns header clicks into client events.
 * postInitializeState gives the header the JTableTree basic table's column model, so both show the
 * same columns, and installs the click handler. It reads tableTree, so setTableTree must be called
 * before it. A click is resolved to a UITableTreeColumn through the table tree's column model and
 * sent with the mouse modifiers via fireEventULC.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

public class UITableTreeHeader extends UIAbstractHeader {
  public class BasicTableTreeHeader extends JTableHeader {
    private static final long serialVersionUID = 1L;
  }

  private UITableTree tableTree;

  @Override
  protected Object createBasicObject(Object basicParameter[]) {
    return new BasicTableTreeHeader();
  }

  public BasicTableTreeHeader getBasicTableTreeHeader() {
    return (BasicTableTreeHeader) getBasicObject();
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    JTableTree JTableTree = (JTableTree) tableTree.getBasicComponent();
    getBasicTableTreeHeader().setColumnModel(JTableTree.getBasicTable().getColumnModel());
    getBasicTableTreeHeader().addMouseListener(new HeaderMouseClickHandler());
  }

  private class HeaderMouseClickHandler extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
      final int column = getBasicTableTreeHeader().columnAtPoint(e.getPoint());
      // columnAtPoint gives -1 when the click is outside every column, and such clicks send
      // nothing.
      if (column != -1) {
        final UITableTreeColumn uiColumn = tableTree.getColumnModel().getColumn(column);
        fireActionPerformedULC(e.getModifiers(), uiColumn);
      }
    }

  }

  public void setTableTree(UITableTree tableTree) {
    this.tableTree = tableTree;
  }

  protected void fireActionPerformedULC(int modifiers, UITableTreeColumn column) {
    fireEventULC(strings[0], strings[1], new Object[] { modifiers, column });
  }

  private static final String strings[];
  static {
    int[] key = { 41, 50, 29, 117, 42 };
    strings = new String[] { decode("", key), decode("", key) };
  }

  // XORs each character with the key entry at the same position modulo the key length
  private static String decode(String encoded, int[] key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }

}
