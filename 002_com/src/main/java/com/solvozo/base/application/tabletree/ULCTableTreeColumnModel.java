/*
 * A column model restricted to table tree columns: it passes adding, removing, looking up and
 * indexing columns to the inherited abstract column operations, typed as ULCTableTreeColumn. It
 * reports a type string held in a decoded constant and creates its own dispatcher.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.AbstractColumnModel;
import com.solvozo.base.server.IDispatcher;

public class ULCTableTreeColumnModel extends AbstractColumnModel {
  private static final long serialVersionUID = 1L;

  private static final String typeName = decode("");

  /**
   * Decodes an encoded string constant with a repeating five-value XOR key.
   */
  private static String decode(final String encoded) {
    // Each character is XORed with a key picked by its position modulo 5; for example, position 7
    // gives 7 % 5 = 2 and key 124. Applying the same XOR again restores the input.
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 109;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 70;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded results share one String instance.
    return new String(chars).intern();
  }

  @Override
  protected String typeString() {
    return typeName;
  }

  public void addColumn(final ULCTableTreeColumn column) {
    addAbstractColumn(column);
  }

  public void removeColumn(final ULCTableTreeColumn column) {
    removeAbstractColumn(column);
  }

  public ULCTableTreeColumn getColumn(final int index) {
    // The cast throws ClassCastException if the column stored at this index is not a
    // ULCTableTreeColumn.
    return (ULCTableTreeColumn) getAbstractColumn(index);
  }

  public int getColumnIndex(final ULCTableTreeColumn column) {
    return getAbstractColumnIndex(column);
  }

  @Override
  protected IDispatcher createDispatcher() {
    // The inner dispatcher adds nothing to AbstractColumnModelDispatcher.
    return new ULCTableTreeColumnModelDispatcher();
  }

  protected class ULCTableTreeColumnModelDispatcher extends AbstractColumnModelDispatcher {
    private static final long serialVersionUID = 1L;

    protected ULCTableTreeColumnModelDispatcher() {
    }

  }
}
