/*
 * Describes a table-tree model change as a parent TreePath, the affected child indices and
 * children, and a column. Every constructor ends in the five-argument TreePath constructor.
 * Object[] paths are wrapped in a new TreePath, and column defaults to ALL_COLUMNS.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;

import java.util.EventObject;

public class TableTreeModelEvent extends EventObject {

  public static final int ALL_COLUMNS = -1;

  //~ Instance fields ------------------------------------------------------------------------------------------------------------

  private TreePath treePath;
  private int[] childIndices;
  private Object[] children;
  private int column;

  //~ Constructors ---------------------------------------------------------------------------------------------------------------

  public TableTreeModelEvent(Object source) {
    // The cast picks the TreePath overload. With a bare null, both five-argument constructors
    // would match, and the call would not compile.
    this(source, (TreePath)null, null, null, ALL_COLUMNS);
  }

  public TableTreeModelEvent(Object source, TreePath treePath, int[] childIndices, Object[] children) {
    this(source, treePath, childIndices, children, ALL_COLUMNS);
  }

  public TableTreeModelEvent(Object source, Object[] path, int[] childIndices, Object[] children) {
    this(source, new TreePath(path), childIndices, children, ALL_COLUMNS);
  }

  /**
   * Path-only constructors leave childIndices and children null.
   */
  public TableTreeModelEvent(Object source, Object[] path) {
    this(source, new TreePath(path), null, null, ALL_COLUMNS);
  }

  public TableTreeModelEvent(Object source, TreePath treePath) {
    this(source, treePath, null, null, ALL_COLUMNS);
  }

  public TableTreeModelEvent(Object source, Object[] path, int[] childIndices, Object[] children, int column) {
    this(source, new TreePath(path), childIndices, children, column);
  }

  public TableTreeModelEvent(Object source, TreePath treePath, int[] childIndices, Object[] children, int column) {
    super(source);
    this.treePath = treePath;
    this.childIndices = childIndices;
    this.children = children;
    this.column = column;
  }

  //~ Methods --------------------------------------------------------------------------------------------------------------------

  public int getColumn() {
    return column;
  }

  /**
   * Returns the stored array itself, so a caller's changes affect this event; getChildren, by
   * contrast, hands out a copy.
   */
  public int[] getChildIndices() {
    return childIndices;
  }

  public Object[] getChildren() {
    // Null children stay null. Otherwise a shallow copy of the same length is returned, so the
    // element objects are still shared.
    if (children == null) {
      return null;
    }

    Object[] result = new Object[children.length];
    System.arraycopy(children, 0, result, 0, result.length);
    return result;
  }

  public TreePath getTreePath() {
    return treePath;
  }

}
