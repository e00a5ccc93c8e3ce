/*
 * A header bound to one ULCTableTree, fixed at construction and never reassigned. It stores no
 * column model of its own; getColumnModel reads it from the table tree on each call. When
 * uploading state, it first sends the inherited header state and then the table tree reference
 * under a decoded key.
 */
package com.solvozo.base.application.tabletree;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.application.ULCAbstractHeader;
import com.solvozo.base.application.ULCTableTree;
import com.solvozo.base.server.IDispatcher;

public class ULCTableTreeHeader extends ULCAbstractHeader {
  private static final long serialVersionUID = 1L;

  /**
   * Final, and checked in the constructor, so every method can dereference it without a null
   * check.
   */
  private final ULCTableTree tableTree;

  public ULCTableTree getTableTree() {
    return tableTree;
  }

  public ULCTableTreeColumnModel getColumnModel() {
    // Delegating on each call means the header follows whatever column model the table tree
    // returns at that moment.
    return tableTree.getColumnModel();
  }

  private static final String[] messages = { decode(""), decode(""), decode("") };

  /**
   * Decodes an encoded string constant with a repeating five-value XOR key.
   */
  private static String decode(final String encoded) {
    // Same position-based XOR as the other classes, with this class's own keys; for example, index
    // 3 gives 3 % 5 = 3 and key 72.
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 92;
          break;
        case 1:
          key = 28;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 72;
          break;
        default:
          key = 30;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  protected String typeString() {
    return messages[0];
  }

  @Override
  protected void uploadStateUI() {
    // The superclass state is uploaded before the table tree entry, so the inherited header state
    // goes first.
    super.uploadStateUI();
    setStateUI(messages[1], tableTree);
  }

  /**
   * Constructs a <code>ULCTableTreeHeader</code>.
   * 
   * @param tableTree
   *            the table tree this header belongs to; must not be null.
   */
  public ULCTableTreeHeader(final ULCTableTree tableTree) {
    // The assertion runs before the field is assigned, using messages[2] as its message.
    AssertUtilities.assertNotNull(tableTree, messages[2]);
    this.tableTree = tableTree;
  }

  @Override
  protected IDispatcher createDispatcher() {
    return new ULCTableTreeHeaderDispatcher();
  }

  protected class ULCTableTreeHeaderDispatcher extends ULCAbstractHeaderDispatcher {

    private static final long serialVersionUID = 1L;

    protected ULCTableTreeHeaderDispatcher() {
    }

  }

}
