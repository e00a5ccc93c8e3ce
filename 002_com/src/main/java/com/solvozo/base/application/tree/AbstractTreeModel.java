/*
 * A base tree model that keeps a list of listeners and turns change, structure, insertion and
 * removal notices into TreeModelEvents delivered to each listener. It calls getRoot, getChild and
 * getIndexOfChild, which it does not define here. Each notice is sent to a snapshot array of the
 * listeners, so a listener that adds or removes listeners during delivery does not disturb the
 * loop. Null arguments raise NullPointerException, empty index arrays send nothing, and editing
 * values through valueForPathChanged is rejected.
 */
package com.solvozo.base.application.tree;

import com.solvozo.base.application.event.ITreeModelListener;
import com.solvozo.base.application.event.TreeModelEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTreeModel implements ITreeModel {

  private static final long serialVersionUID = 1L;

  /**
   * An ArrayList with initial capacity 1. Adding does not check for duplicates, so a listener
   * added twice is notified twice.
   */
  private final List<ITreeModelListener> listeners;

  private static final String[] messages = { decode(""), decode(""), decode(""), decode(""), decode("") };

  /**
   * Decodes an encoded string constant with a repeating five-value XOR key.
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 88;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 120;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Resolves each index against the path's last component, keeping the order. For example, indexes
   * {0, 2} give the children at positions 0 and 2. Because this reads the current model,
   * nodesWereRemoved cannot use it and takes the children from its caller instead.
   */
  private Object[] getChildren(final TreePath parent, final int[] childIndexes) {
    final Object[] result = new Object[childIndexes.length];
    final Object parentNode = parent.getLastPathComponent();
    for (int i = 0; i < childIndexes.length; i++) {
      result[i] = getChild(parentNode, childIndexes[i]);
    }
    return result;
  }

  private void fireTreeNodesChanged(final TreeModelEvent e) {
    // Copying to an array first keeps the loop independent of later changes to the list.
    final ITreeModelListener[] array = listeners.toArray(new ITreeModelListener[listeners.size()]);
    for (int i = 0; i < array.length; i++) {
      array[i].treeNodesChanged(e);
    }
  }

  protected AbstractTreeModel() {
    listeners = new ArrayList<ITreeModelListener>(1);
  }

  @Override
  public void addTreeModelListener(final ITreeModelListener listener) {
    listeners.add(listener);
  }

  public void nodeChanged(final TreePath node) {
    Object treeNode = node;
    // A null path throws here, so treeNode always ends up as the path's last component.
    if (node == null) {
      throw new NullPointerException(messages[2]);
    } else {
      treeNode = node.getLastPathComponent();
    }

    // Compares by identity with the root. The root has no parent to index into, so it gets a
    // path-only event. Any other node is looked up in its parent and passed on as a one-element
    // index array.
    if (treeNode != this.getRoot()) {
      final TreePath parentPath = node.getParentPath();
      final int index = this.getIndexOfChild(parentPath.getLastPathComponent(), treeNode);
      this.nodesChanged(parentPath, new int[] { index });
    } else {
      fireTreeNodesChanged(new TreeModelEvent(this, node));
    }

  }

  public void nodesChanged(final TreePath parentNodePath, final int[] changedChildrenIndizes) {
    if (parentNodePath == null || changedChildrenIndizes == null) {
      throw new NullPointerException(messages[0]);
    }
    // An empty index array sends no event.
    if (changedChildrenIndizes.length > 0) {
      fireTreeNodesChanged(new TreeModelEvent(this, parentNodePath, changedChildrenIndizes, getChildren(parentNodePath, changedChildrenIndizes)));
    }
  }

  public void nodeStructureChanged(final TreePath path) {
    if (path != null) {
      // A structure change carries only the path, with no child indexes.
      final TreeModelEvent e = new TreeModelEvent(this, path);
      final ITreeModelListener[] array = listeners.toArray(new ITreeModelListener[listeners.size()]);
      for (int i = 0; i < array.length; i++) {
        array[i].treeStructureChanged(e);
      }
    } else {
      throw new NullPointerException(messages[2]);
    }
  }

  public void nodesWereInserted(final TreePath parent, final int[] childIndizes) {
    if (parent == null || childIndizes == null) {
      throw new NullPointerException(messages[0]);
    }
    // The children are read from the model at call time, so call this only after the model already
    // contains the inserted nodes.
    if (childIndizes.length > 0) {
      final TreeModelEvent e = new TreeModelEvent(this, parent, childIndizes, getChildren(parent, childIndizes));

      final ITreeModelListener[] array = listeners.toArray(new ITreeModelListener[listeners.size()]);
      for (int i = 0; i < array.length; i++) {
        array[i].treeNodesInserted(e);
      }
    }
  }

  public void nodesWereRemoved(final TreePath parent, final int[] childIdxs, final Object[] children) {
    if (parent == null || childIdxs == null || children == null) {
      throw new NullPointerException(messages[4]);
    }

    // Each index needs a matching child; for example, two indexes with three children throw
    // IllegalArgumentException.
    if (childIdxs.length != children.length) {
      throw new IllegalArgumentException(messages[3]);
    }

    if (childIdxs.length > 0) {
      final ITreeModelListener[] array = listeners.toArray(new ITreeModelListener[listeners.size()]);
      // One event instance is built and shared by all listeners.
      final TreeModelEvent e1 = new TreeModelEvent(this, parent, childIdxs, children);
      for (int i = 0; i < array.length; i++) {
        array[i].treeNodesRemoved(e1);
      }
    }
  }

  @Override
  public void removeTreeModelListener(final ITreeModelListener listener) {
    // ArrayList.remove drops only the first equal entry and does nothing if the listener is
    // absent.
    listeners.remove(listener);
  }

  public ITreeModelListener[] getTreeModelListeners() {
    // Returns a newly allocated array, so changing it leaves the listener list untouched.
    return listeners.toArray(new ITreeModelListener[listeners.size()]);
  }

  @Override
  public void valueForPathChanged(final TreePath path, final Object newValue) {
    // Always throws, so subclasses that allow value edits must override this.
    throw new UnsupportedOperationException(messages[1]);
  }

}
