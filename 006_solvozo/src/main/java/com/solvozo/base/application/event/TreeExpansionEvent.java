/*
 * Expansion event carrying a TreePath and an id that chooses the ITreeExpansionListener callback:
 * id 1 calls treeCollapsed, id 2 calls treeExpanded. Other listener types are ignored.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;

public class TreeExpansionEvent extends UlcEvent {


  /**
   * Left at -1 by the two-argument constructor, which makes dispatch call neither callback.
   */
  private int id = -1;
  private TreePath path;

  private static String message;

  // the message is stored encoded and decoded at class load
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 31;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 117;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    message = new String(chars).intern();
  }

  public TreeExpansionEvent(Object source, TreePath path) {
    super(source);
    this.path=path;
  }

  /**
   * Only ids 1 and 2 pass. Both path and id are stored before the check throws with the class-load
   * message.
   */
  public TreeExpansionEvent(Object source, int id, TreePath path) {
    super(source);
    this.id = id;
    this.path = path;
    if(!(id == 1 || id == 2)) {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(message);
    }
  }

  public void dispatch(IEventListener listener) {
    if (!(listener instanceof ITreeExpansionListener))
      return;
    ITreeExpansionListener expansionListener = (ITreeExpansionListener) listener;

    // Id 1 maps to collapse and id 2 to expansion, the reverse of a first-then-second reading.
    if(getId() == 1) {
      expansionListener.treeCollapsed(this);
    }
    if(getId() == 2) {
      expansionListener.treeExpanded(this);
    }
  }

  public int getId() {
    return id;
  }

  public TreePath getPath() {
    return path;
  }

  public int getCategory() {
    return 5;
  }
}
