/*
 * Provides the listener bookkeeping and change notification shared by table-tree models, while a
 * subclass supplies the tree shape and cell values through the abstract methods. A subclass
 * reports edits by calling structureChanged, nodeStructureChanged, nodesWereInserted,
 * nodesWereRemoved, nodesChanged or nodeChanged. Each of these builds a TableTreeModelEvent and
 * hands it to the registered listeners. Inserted and changed children are fetched back through
 * getChild, so those calls must come after the model already holds the change. Cells are read-only
 * by default, and column names follow a fixed lettering rule.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.event.ITableTreeModelListener;
import com.solvozo.base.application.event.TableTreeModelEvent;
import com.solvozo.base.application.tree.TreePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableTreeModel implements ITableTreeModel, Serializable {

  /**
   * Registered listeners in the order they were added. A listener added twice is stored twice and
   * so notified twice, while removal drops only its first occurrence.
   */
  private List listenerList = new ArrayList(1);

  protected AbstractTableTreeModel() {
    super();
  }

  public abstract Object getRoot();

  public abstract Object getValueAt(Object node, int columnIndex);

  public abstract int getColumnCount();

  public abstract Object getChild(Object parent, int index);

  public abstract int getIndexOfChild(Object parent, Object child);

  public abstract int getChildCount(Object parent);

  public abstract boolean isLeaf(Object node);

  /**
   * Ignores columnIndex, so every column reports the same class. The cache is the static
   * columnClass, so one lookup is shared by all model instances.
   */
  public Class getColumnClass(int columnIndex) {
    // the column class is resolved by name once and cached
    if (columnClass == null) {
      columnClass = loadClass(messages[0]);
    }
    return columnClass;
  }
  
  public int getTreeColumn() {
    return 0;
  }

  public void addTableTreeModelListener(ITableTreeModelListener l) {
    listenerList.add(l);
  }

  public void removeTableTreeModelListener(ITableTreeModelListener l) {
    listenerList.remove(l);
  }

  public ITableTreeModelListener[] getTableTreeModelListeners() {
    // Returns a fresh array, so callers that change it do not alter the registered list.
    return (ITableTreeModelListener[]) listenerList.toArray(new ITableTreeModelListener[listenerList.size()]);
  }

  public void setValueAt(Object value, Object node, int columnIndex) {
    // Always throws, which matches isCellEditable always returning false in this base model.
    throw new UnsupportedOperationException(messages[3]);
  }

  /**
   * Builds spreadsheet-style letters in bijective base 26, where the subtraction after each
   * division leaves no zero digit. For 27: 27%26=1 gives 'B', then 27/26-1=0 gives 'A', then
   * 0/26-1=-1 ends the loop, giving "AB". Likewise 0 gives "A", 25 gives "Z" and 26 gives "AA". A
   * negative index skips the loop and returns an empty string.
   */
  public String getColumnName(int columnIndex) {
    String columnName = "";
    while (columnIndex >= 0) {
      columnName = (char) (columnIndex % 26 + 65) + columnName;
      columnIndex = columnIndex / 26 - 1;
    }
    return columnName;
  }

  public boolean isCellEditable(Object node, int columnIndex) {
    return false;
  }
  
  public void structureChanged() {
    // The whole tree is reported as changed, using a path that holds only the root.
    TableTreeModelEvent event = new TableTreeModelEvent(this, new TreePath(getRoot()));
    // Listeners are copied to an array first, so a listener that adds or removes listeners while
    // handling the event does not disturb this loop.
    ITableTreeModelListener[] listeners = (ITableTreeModelListener[]) listenerList.toArray(new ITableTreeModelListener[listenerList.size()]);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].tableTreeStructureChanged(event);
    }
  }

  public void nodeStructureChanged(TreePath path) {
    // A null path is rejected before any event is built.
    if (path == null) {
      throw new NullPointerException(messages[1]);
    }

    TableTreeModelEvent event = new TableTreeModelEvent(this, path);
    ITableTreeModelListener[] listeners = (ITableTreeModelListener[]) listenerList.toArray(new ITableTreeModelListener[listenerList.size()]);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].tableTreeNodeStructureChanged(event);
    }
  }

  public void nodesWereInserted(TreePath parentPath, int[] indices) {
    if (parentPath == null || indices == null) {
      throw new NullPointerException(messages[2]);
    }

    // An empty indices array is accepted but fires nothing.
    if (indices.length > 0) {
      // Children are looked up now through getChild, so the model must already contain them at
      // these indices.
      Object[] children = getChildren(parentPath, indices);
      TableTreeModelEvent event = new TableTreeModelEvent(this, parentPath, indices, children);
      ITableTreeModelListener[] listeners = (ITableTreeModelListener[]) listenerList.toArray(new ITableTreeModelListener[listenerList.size()]);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].tableTreeNodesInserted(event);
      }
    }
  }

  /**
   * The caller supplies the removed nodes, one per index, because after removal getChild can no
   * longer reach them at those indices.
   */
  public void nodesWereRemoved(TreePath parentPath, int[] indices, Object[] children) {
    if (parentPath == null || indices == null || children == null) {
      throw new NullPointerException(messages[5]);
    }

    // Pairs indices[i] with children[i]; unequal lengths are rejected before anything is fired.
    if (indices.length != children.length) {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[4]);
    }

    if (indices.length > 0) {
      TableTreeModelEvent event = new TableTreeModelEvent(this, parentPath, indices, children);
      ITableTreeModelListener[] listeners = (ITableTreeModelListener[]) listenerList.toArray(new ITableTreeModelListener[listenerList.size()]);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].tableTreeNodesRemoved(event);
      }
    }
  }

  public void nodesChanged(TreePath parentPath, int[] indices) {
    if (parentPath == null || indices == null) {
      throw new NullPointerException(messages[2]);
    }

    if (indices.length > 0) {
      Object[] children = getChildren(parentPath, indices);
      fireTableTreeNodesChanged(new TableTreeModelEvent(this, parentPath, indices, children));
    }
  }

  /**
   * A non-root node is reported through its parent as a single-index change, and nodesChanged
   * fetches it back with getChild. The root has no parent, so its event carries only its own path.
   */
  public void nodeChanged(TreePath path) {
    Object node = null;
    if (path == null) {
      throw new NullPointerException(messages[1]);
    }
    node = path.getLastPathComponent();

    if (node != getRoot()) {
      TreePath parentPath = path.getParentPath();
      int index = getIndexOfChild(parentPath.getLastPathComponent(), node);
      nodesChanged(parentPath, new int[] { index });
    } else {
      fireTableTreeNodesChanged(new TableTreeModelEvent(this, path));
    }
  }

  /**
   * Routes events the same way as nodeChanged(TreePath), but passes eventType into the event. It
   * also puts the node itself in the children array instead of looking it up again. For the root,
   * the index and child arrays are null.
   */
  public void nodeChanged(TreePath path, int eventType) {
    Object node = null;
    if (path == null) {
      throw new NullPointerException(messages[1]);
    }
    node = path.getLastPathComponent();

    if (node != getRoot()) {
      TreePath parentPath = path.getParentPath();
      int index = getIndexOfChild(parentPath.getLastPathComponent(), node);
      fireTableTreeNodesChanged(new TableTreeModelEvent(this, parentPath, new int[] { index }, new Object[] { node }, eventType));
    } else {
      fireTableTreeNodesChanged(new TableTreeModelEvent(this, path, null, null, eventType));
    }
  }

  private void fireTableTreeNodesChanged(TableTreeModelEvent event) {
    ITableTreeModelListener[] listeners = (ITableTreeModelListener[]) listenerList.toArray(new ITableTreeModelListener[listenerList.size()]);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].tableTreeNodesChanged(event);
    }
  }

  /**
   * Resolves each index against the last component of path, keeping the order of indices. For
   * example, indices {2,0} give {child 2, child 0}.
   */
  private Object[] getChildren(TreePath path, int[] indices) {
    Object[] children = new Object[indices.length];
    for (int i = 0; i < children.length; i++) {
      children[i] = getChild(path.getLastPathComponent(), indices[i]);
    }
    return children;
  }

  public static boolean flag;
  static Class columnClass;

  // message strings are stored masked and unmasked at class load
  private static String[] messages = new String[6];
  static {
    {
      char cs[] = "".toCharArray();
      // Each character is XORed in place with the key for its position before the array becomes
      // the interned message.
      for (int i = 0, len = cs.length; i < len; i++) {
        cs[i] ^= mask(i);
      }
      messages[0] = new String(cs).intern();
    }
    {
      char cs[] = "".toCharArray();
      for (int i = 0, len = cs.length; i < len; i++) {
        cs[i] ^= mask(i);
      }
      messages[1] = new String(cs).intern();
    }
    {
      char cs[] = "".toCharArray();
      for (int i = 0, len = cs.length; i < len; i++) {
        cs[i] ^= mask(i);
      }
      messages[2] = new String(cs).intern();
    }
    {
      char cs[] = "".toCharArray();
      for (int i = 0, len = cs.length; i < len; i++) {
        cs[i] ^= mask(i);
      }
      messages[3] = new String(cs).intern();
    }
    {
      char cs[] = "".toCharArray();
      for (int i = 0, len = cs.length; i < len; i++) {
        cs[i] ^= mask(i);
      }
      messages[4] = new String(cs).intern();
    }
    {
      char cs[] = "".toCharArray();
      for (int i = 0, len = cs.length; i < len; i++) {
        cs[i] ^= mask(i);
      }
      messages[5] = new String(cs).intern();
    }
  }

  /**
   * The key cycles through five values chosen by i % 5. Because XOR is its own inverse, applying
   * the same key again turns each char back.
   */
  private static char mask(int i) {
    switch (i % 5) {
      case 0:
        return 119;
      case 1:
        return 121;
      case 2:
        return 110;
      case 3:
        return 78;
      default:
        return 77;
    }
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error, so getColumnClass needs
   * no throws clause.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
