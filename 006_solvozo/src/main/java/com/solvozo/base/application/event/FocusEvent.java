/*
 * Focus event whose id selects the IFocusListener callback that dispatch invokes: id 1 calls
 * focusGained, id 2 calls focusLost, and listeners of other types are skipped.
 */
package com.solvozo.base.application.event;

public class FocusEvent extends UlcEvent {

  /**
   * Stays -1 when the one-argument constructor is used, and dispatch then calls neither callback.
   */
  private int id = -1;

  private static String message;

  // the message is stored encoded and decoded at class load
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 119;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 122;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 103;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    message = new String(chars).intern();
  }

  public FocusEvent(Object source) {
    super(source);
  }

  /**
   * Only ids 1 and 2 are accepted. The id is stored first, and any other value then throws with
   * the message built at class load.
   */
  public FocusEvent(Object source, int id) {
    super(source);
    this.id = id;
    if (!(id == 1 || id == 2)) {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(message);
    }
  }

  public void dispatch(IEventListener listener) {

    if (!(listener instanceof IFocusListener))
      return;
    IFocusListener focusListener = (IFocusListener) listener;

    if (getId() == 1) {
      focusListener.focusGained(this);
    }
    if (getId() == 2) {
      focusListener.focusLost(this);
    }
  }

  public int getId() {
    return id;
  }

  public int getCategory() {
    return 3;
  }

}
