package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;

import java.util.EventObject;

/**
 * Encapsulates information describing changes to a tree model, and
 * used to notify tree model listeners of the change.
 * 
 * The TreeModelEvent for tree structure events is used like follows:
 * 
 * (tree structure events are events that do not contain any node changes but
 * rather represent that sibling nodes have been added/removed)
 * 
 * <pre>
 * nodes inserted:
 *   treePath           - path to the parent node of the inserted nodes
 *   childIndices - indices of the inserted nodes
 *   children         - inserted nodes
 * nodes removed:
 *   treePath           - path to the parent node of the removed nodes
 *   childIndices - indices of the removed nodes
 *   children         - removed nodes
 * tree structure changed:
 *   treePath           - path to the node that is a new root
 *   childIndices - empty array
 *   children         - null
 * </pre>
 * 
 * The changes completely define the structural changes of the tree.
 * 
 */
public class TreeModelEvent extends EventObject {

  //~ Instance fields ------------------------------------------------------------------------------------------------------------

  private TreePath treePath;
  private int[] childIndices;
  private Object[] children;

  //~ Constructors ---------------------------------------------------------------------------------------------------------------

  public TreeModelEvent(Object source, Object[] path, int[] childIndices, Object[] children) {
    this(source, new TreePath(path), childIndices, children);
  }

  public TreeModelEvent(Object source, TreePath path, int[] childIndices, Object[] children) {
    super(source);
    this.treePath = path;
    this.childIndices = childIndices;
    this.children = children;
  }

  public TreeModelEvent(Object source, Object[] path) {
    this(source, new TreePath(path), new int[0], null);
  }

  public TreeModelEvent(Object source, TreePath path) {
    this(source, path, new int[0], null);
  }

  //~ Methods --------------------------------------------------------------------------------------------------------------------

  public TreePath getTreePath() {
    return treePath;
  }

  public Object[] getChildren() {
    if (children == null) {
      return null;
    }
    Object[] result = new Object[children.length];
    System.arraycopy(children, 0, result, 0, result.length);
    return result;
  }

  public int[] getChildIndices() {
    if (childIndices == null) {
      return null;
    }
    int[] result = new int[childIndices.length];
    System.arraycopy(childIndices, 0, result, 0, result.length);
    return result;
  }

}
