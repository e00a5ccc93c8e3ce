/*
 * A tree node that stores one value per table column and keeps links in both directions, with each
 * child in the list pointing back to this node as its parent. insert attaches a child, and before
 * doing so it detaches the child from any previous parent, so a node does not sit in two child
 * lists. remove and removeAllChildren clear the parent link of what they drop. Whether a node is a
 * leaf is fixed at construction and does not follow its number of children.
 */
package com.solvozo.base.application.tabletree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultMutableTableTreeNode implements IMutableTableTreeNode, Serializable {

  /**
   * Null for a root or a detached node.
   */
  private IMutableTableTreeNode parent = null;
  private List children = new ArrayList();
  /**
   * The caller's arrays are kept, not copied, so setValueAt writes into them and their lengths
   * bound the valid column indices.
   */
  private Object[] values;
  private boolean[] editable;
  private boolean leaf;
  
  public DefaultMutableTableTreeNode(Object[] values) {
    // new boolean[n] holds only false, so every column starts non-editable.
    this(values, new boolean[values.length], false);
  }

  public DefaultMutableTableTreeNode(Object[] values, boolean[] editable) {
    this(values, editable, false);
  }
  
  public DefaultMutableTableTreeNode(Object[] values, boolean isLeaf) {
    this(values, new boolean[values.length], isLeaf);
  }
  
  public DefaultMutableTableTreeNode(Object[] values, boolean[] editable, boolean isLeaf) {
    this.values = values;
    this.editable = editable;
    this.leaf = isLeaf;
  }

  public Object getValueAt(int columnIndex) {
    return values[columnIndex];
  }

  public void setValueAt(Object value, int columnIndex) {
    this.values[columnIndex] = value;
  }

  public boolean isLeaf() {
    return leaf;
  }

  public String toString() {
    return Arrays.asList(values).toString();
  }

  public void setParent(IMutableTableTreeNode tableTreeNode) {
    this.parent = tableTreeNode;
  }

  public ITableTreeNode getParent() {
    return parent;
  }

  public ITableTreeNode getChildAt(int childIndex) {
    return (ITableTreeNode) children.get(childIndex);
  }

  public int getChildCount() {
    return children.size();
  }

  /**
   * Appends the child, or moves an existing child to the end. With children [a,b,c], add(a) passes
   * index 2; insert then removes a to leave [b,c] and places it at 2, giving [b,c,a].
   */
  public void add(IMutableTableTreeNode child) {
    if (!children.contains(child)) {
      insert(child, getChildCount());
    } else {
      insert(child, getChildCount() - 1);
    }
  }

  public void insert(IMutableTableTreeNode child, int index) {
    if (child == null) {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);
    } else if (isNodeAncestor(child)) {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[0]);
    }

    IMutableTableTreeNode oldParent = (IMutableTableTreeNode) child.getParent();

    // Detaching first keeps the old parent's child list and this child's parent link consistent.
    if (oldParent != null) {
      oldParent.remove(oldParent.getIndex(child));
    }
    child.setParent(this);
    children.add(index, child);
  }

  /**
   * Walks from this node up through getParent until it reaches null. Returns true if node is this
   * node itself or any of its ancestors.
   */
  public boolean isNodeAncestor(ITableTreeNode node) {
    if (node == null) {
      return false;
    }

    ITableTreeNode ancestor = this;
    do {
      if (ancestor == node) {
        return true;
      }
    } while ((ancestor = ancestor.getParent()) != null);

    return false;
  }

  public void remove(int index) {
    IMutableTableTreeNode child = (IMutableTableTreeNode) children.remove(index);
    // Clears the back-link so the removed child reports no parent.
    child.setParent(null);
  }

  public int getIndex(ITableTreeNode aChild) {
    if (aChild == null) {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);
    }
    // Returns -1 when aChild is not a direct child; matching follows List.indexOf, which uses
    // equals.
    return children.indexOf(aChild);
  }

  public boolean isCellEditable(int columnIndex) {
    return editable[columnIndex];
  }

  public void removeAllChildren() {
    // Removing index 0 repeatedly until the list is empty clears each child's parent link in turn.
    while (getChildCount() > 0) {
      remove(0);
    }
  }

  public ITableTreeNode[] getPath() {
    return DefaultTableTreeModel.getPathToRoot(this);
  }

  // message strings are stored masked and unmasked at class load
  private static String[] messages = new String[2];
  static {
    {
      char cs[] = "".toCharArray();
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
  }

  /**
   * The XOR key for this class's messages, cycling through five values by i % 5.
   */
  private static char mask(int i) {
    switch (i % 5) {
      case 0:
        return 100;
      case 1:
        return 9;
      case 2:
        return 43;
      case 3:
        return 57;
      default:
        return 41;
    }
  }

}
