package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.AbstractColumn;
import com.solvozo.base.server.IDispatcher;

public class ULCTableTreeColumn extends AbstractColumn {
  private static final long serialVersionUID = 1L;

  private ITableTreeCellRenderer cellRenderer;
  private ITableTreeCellEditor cellEditor;
  private ITableTreeCellRenderer headerRenderer;

  private static final String[] stateNames = { decode(""), decode(""), decode(""), decode("") };

  /**
   * Decodes an encoded string constant with a repeating five-value XOR key.
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 64;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  protected String typeString() {
    return stateNames[0];
  }

  @Override
  protected void uploadStateUI() {
    super.uploadStateUI();
    setStateUI(stateNames[3], cellRenderer != null);
    setStateUI(stateNames[2], cellEditor != null);
    setStateUI(stateNames[1], headerRenderer != null);
  }

  /**
   * Constructs a <code>ULCTableTreeColumn</code>.
   */
  public ULCTableTreeColumn() {
    this(0, 75, null, null);
  }

  /**
   * Constructs a <code>ULCTableTreeColumn</code>.
   * 
   * @param modelIndex
   *            the index of the column in the model.
   */

  public ULCTableTreeColumn(final int modelIndex) {
    this(modelIndex, 75, null, null);
  }

  /**
   * Constructs a <code>ULCTableTreeColumn</code>.
   * 
   * @param modelIndex
   *            the index of the column in the model
   * @param width
   *            the column width
   */

  public ULCTableTreeColumn(final int modelIndex, final int width) {
    this(modelIndex, width, null, null);
  }

  /**
   * Constructs a <code>ULCTableTreeColumn</code>.
   * 
   * @param modelIndex
   *            the index of the column in the model.
   * @param width
   *            the column width.
   * @param cellRenderer
   *            the cell renderer for the column.
   * @param cellEditor
   *            the cell editor for the column.
   */

  public ULCTableTreeColumn(final int modelIndex, final int width, final ITableTreeCellRenderer cellRenderer, final ITableTreeCellEditor cellEditor) {
    super(modelIndex, width);
    this.cellRenderer = cellRenderer;
    this.cellEditor = cellEditor;
    headerRenderer = null;
  }

  /**
   * Sets the header renderer.
   * 
   * @param headerRenderer
   *            the header renderer.
   */
  public void setHeaderRenderer(final ITableTreeCellRenderer headerRenderer) {
    this.headerRenderer = headerRenderer;
    setStateUI(stateNames[1], headerRenderer != null);
  }

  /**
   * Returns the header renderer.
   * 
   * @return the header renderer.
   */
  public ITableTreeCellRenderer getHeaderRenderer() {
    return headerRenderer;
  }

  /**
   * Sets the cell renderer.
   * 
   * @param cellRenderer
   *            the new cell renderer.
   */

  public void setCellRenderer(final ITableTreeCellRenderer cellRenderer) {
    this.cellRenderer = cellRenderer;
    setStateUI(stateNames[3], cellRenderer != null);
  }

  /**
   * Returns the cell renderer.
   * 
   * @return the cell renderer.
   */
  public ITableTreeCellRenderer getCellRenderer() {
    return cellRenderer;
  }

  /**
   * Sets the cell editor.
   * 
   * @param cellEditor
   *            the new cell editor.
   */
  public void setCellEditor(final ITableTreeCellEditor cellEditor) {
    this.cellEditor = cellEditor;
    setStateUI(stateNames[2], cellEditor != null);
  }

  /**
   * Returns the cell editor.
   * 
   * @return cellEditor the cell editor.
  */
  public ITableTreeCellEditor getCellEditor() {
    return cellEditor;
  }

  @Override
  protected IDispatcher createDispatcher() {
    return new ULCTableTreeColumnDispatcher();
  }

  protected class ULCTableTreeColumnDispatcher extends AbstractColumnDispatcher {
    private static final long serialVersionUID = 1L;

    protected ULCTableTreeColumnDispatcher() {
    }

  }

}
