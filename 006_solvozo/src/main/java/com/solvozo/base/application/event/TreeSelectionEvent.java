/*
 * Tree selection change held as parallel arrays, where addedFlags[i] tells whether paths[i] was
 * added to the selection. Dispatch calls valueChanged on an ITreeSelectionListener and skips other
 * listener types.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;

public class TreeSelectionEvent extends UlcEvent {

  private TreePath[] paths;
  private boolean[] addedFlags;

  private static String message;

  // the message is stored encoded and decoded at class load
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 87;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 29;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    message = new String(chars).intern();
  }

  public TreeSelectionEvent(Object source, TreePath path, boolean added) {
    // Wraps the single path and flag in one-element arrays, so both constructors share the same
    // storage.
    this(source, new TreePath[] { path }, new boolean[] { added });
  }

  public TreeSelectionEvent(Object source, TreePath[] paths, boolean[] addedFlags) {
    super(source);
    this.paths = paths;
    this.addedFlags = addedFlags;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public TreePath[] getPaths() {
    return paths;
  }

  /**
   * getPath and isAddedPath() read index 0, so at least one entry is needed.
   */
  public TreePath getPath() {
    return paths[0];
  }

  public boolean isAddedPath() {
    return addedFlags[0];
  }

  public boolean isAddedPath(TreePath path) {
    // Linear search with equals, so every element of paths must be non-null. The first match
    // decides, and a path not present throws with the class-load message.
    for (int i = 0; i < paths.length; i++) {
      if (paths[i].equals(path)) {
        return addedFlags[i];
      }
    }
    throw new com.solvozo.base.shared.internal.IllegalArgumentException(message);
  }

  public void dispatch(IEventListener listener) {

    if (!(listener instanceof ITreeSelectionListener))
      return;
    ITreeSelectionListener treeSelectionListener = (ITreeSelectionListener) listener;
    treeSelectionListener.valueChanged(this);

  }

  public int getCategory() {
    return 10;
  }

}
