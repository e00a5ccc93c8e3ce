/*
 * Presents a row-based ListSelectionModel as the TreeSelectionModel of a JTree. Paths and rows are
 * converted through the tree's getRowForPath and getPathForRow. Selection state lives only in the
 * list model: mutators turn paths into row intervals, and queries scan rows between the minimum
 * and maximum selected index. The inner ListSelectionTracker listens to the list model, diffs each
 * settled selection against the previous one as sets of paths, and sends the result to the
 * registered tree listeners as a TreeSelectionEvent. Selection modes are mapped between the two
 * enumerations, and each mode change is announced as a property change.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeSelectionModelAdapter implements TreeSelectionModel
{

  /**
   * Property name used for the change event fired by setSelectionMode.
   */
  public static final String SELECTION_MODE_PROPERTY;

  private final ListSelectionModel selectionModel;
  private final SwingPropertyChangeSupport propertyChangeSupport; // propagates property change events
  private final JTree tree;
  /**
   * A plain list, so the same listener can be added twice and is then notified twice; remove drops
   * only the first match.
   */
  private final List<TreeSelectionListener> treeSelectionListeners;

  public TreeSelectionModelAdapter(final ListSelectionModel selectionModel, final JTree tree)
  {
    AssertUtilities.assertNotNull(selectionModel, strings[0]);
    AssertUtilities.assertNotNull(tree, strings[1]);
    this.selectionModel = selectionModel;
    this.tree = tree;
    propertyChangeSupport = new SwingPropertyChangeSupport(this);
    treeSelectionListeners = new ArrayList<TreeSelectionListener>();
    // The tracker is registered once, here, so every later change to the list model produces tree
    // events, whether or not it was made through this adapter.
    this.selectionModel.addListSelectionListener(new ListSelectionTracker());
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public void addPropertyChangeListener(final PropertyChangeListener listener)
  {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#addSelectionPath(javax.swing.tree.TreePath)
   */
  @Override
  public void addSelectionPath(final TreePath path)
  {
    // JTree returns -1 for a path that is not visible, for example one under a collapsed parent,
    // so only visible paths map to a real row.
    final int row = tree.getRowForPath(path);
    selectionModel.addSelectionInterval(row, row);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#addSelectionPaths(javax.swing.tree.TreePath[])
   */
  @Override
  public void addSelectionPaths(final TreePath[] paths)
  {
    // Each path is added on its own, so the list model may report one change per path.
    for (int i = 0; i < paths.length; i++)
      addSelectionPath(paths[i]);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#addTreeSelectionListener(javax.swing.event.TreeSelectionListener)
   */
  @Override
  public void addTreeSelectionListener(final TreeSelectionListener listener)
  {
    treeSelectionListeners.add(listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#clearSelection()
   */
  @Override
  public void clearSelection()
  {
    selectionModel.clearSelection();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getLeadSelectionPath()
   */
  @Override
  public TreePath getLeadSelectionPath()
  {
    // With no lead, the index is -1, and JTree.getPathForRow returns null for it.
    return tree.getPathForRow(selectionModel.getLeadSelectionIndex());
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getLeadSelectionRow()
   */
  @Override
  public int getLeadSelectionRow()
  {
    return selectionModel.getLeadSelectionIndex();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getMaxSelectionRow()
   */
  @Override
  public int getMaxSelectionRow()
  {
    return selectionModel.getMaxSelectionIndex();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getMinSelectionRow()
   */
  @Override
  public int getMinSelectionRow()
  {
    return selectionModel.getMinSelectionIndex();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getRowMapper()
   */
  @Override
  public RowMapper getRowMapper()
  {
    // No row mapper is stored here; reads and writes both go to the tree's own selection model.
    return tree.getSelectionModel().getRowMapper();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getSelectionCount()
   */
  @Override
  public int getSelectionCount()
  {
    int count = 0;
    // Example: with rows 2, 3 and 7 selected, rows 2 to 7 are scanned and the count is 3; gaps are
    // skipped by the isSelectedIndex test.
    for (int i = selectionModel.getMinSelectionIndex(); i <= selectionModel.getMaxSelectionIndex(); i++)
      if (selectionModel.isSelectedIndex(i))
        count++;
    return count;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getSelectionMode()
   */
  @Override
  public int getSelectionMode()
  {
    // The list modes map one to one onto the three tree modes; any other value ends at the
    // IllegalStateException below.
    switch (selectionModel.getSelectionMode())
    {
      case ListSelectionModel.SINGLE_SELECTION:
        return TreeSelectionModel.SINGLE_TREE_SELECTION;
      case ListSelectionModel.SINGLE_INTERVAL_SELECTION:
        return TreeSelectionModel.CONTIGUOUS_TREE_SELECTION;
      case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:
        return TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
    }
    throw new IllegalStateException(strings[2]);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getSelectionPath()
   */
  @Override
  public TreePath getSelectionPath()
  {
    // Returns the path of the lowest selected row, not of the lead.
    return tree.getPathForRow(selectionModel.getMinSelectionIndex());
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getSelectionPaths()
   */
  @Override
  public TreePath[] getSelectionPaths()
  {
    // The array is sized by a first scan, and this second scan of the same range fills it, so the
    // selection must not change between the two.
    final TreePath[] paths = new TreePath[getSelectionCount()];
    int pos = 0;
    for (int i = selectionModel.getMinSelectionIndex(); i <= selectionModel.getMaxSelectionIndex(); i++)
    {
      if (selectionModel.isSelectedIndex(i))
      {
        // Paths come out in ascending row order.
        paths[pos++] = tree.getPathForRow(i);
      }
    }
    return paths;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#getSelectionRows()
   */
  @Override
  public int[] getSelectionRows()
  {
    final int[] rows = new int[getSelectionCount()];
    int pos = 0;
    for (int i = selectionModel.getMinSelectionIndex(); i <= selectionModel.getMaxSelectionIndex(); i++)
    {
      if (selectionModel.isSelectedIndex(i))
      {
        rows[pos++] = i;
      }
    }
    return rows;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#isPathSelected(javax.swing.tree.TreePath)
   */
  @Override
  public boolean isPathSelected(final TreePath path)
  {
    // An invisible path gives row -1 here, and that index is then passed to the list model.
    return selectionModel.isSelectedIndex(tree.getRowForPath(path));
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#isRowSelected(int)
   */
  @Override
  public boolean isRowSelected(final int row)
  {
    return selectionModel.isSelectedIndex(row);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#isSelectionEmpty()
   */
  @Override
  public boolean isSelectionEmpty()
  {
    return selectionModel.isSelectionEmpty();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public void removePropertyChangeListener(final PropertyChangeListener listener)
  {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#removeSelectionPath(javax.swing.tree.TreePath)
   */
  @Override
  public void removeSelectionPath(final TreePath path)
  {
    final int row = tree.getRowForPath(path);
    selectionModel.removeSelectionInterval(row, row);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#removeSelectionPaths(javax.swing.tree.TreePath[])
   */
  @Override
  public void removeSelectionPaths(final TreePath[] paths)
  {
    for (int i = 0; i < paths.length; i++)
    {
      removeSelectionPath(paths[i]);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#removeTreeSelectionListener(javax.swing.event.TreeSelectionListener)
   */
  @Override
  public void removeTreeSelectionListener(final TreeSelectionListener listener)
  {
    treeSelectionListeners.remove(listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#resetRowSelection()
   */
  @Override
  public void resetRowSelection()
  {
    // ignored
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#setRowMapper(javax.swing.tree.RowMapper)
   */
  @Override
  public void setRowMapper(final RowMapper mapper)
  {
    // delegates to the selection model of the JTree
    tree.getSelectionModel().setRowMapper(mapper);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#setSelectionMode(int)
   */
  @Override
  public void setSelectionMode(final int selectionMode)
  {
    // The old mode is read before the change so that the event carries both values;
    // PropertyChangeSupport fires nothing when old and new are equal.
    int oldSelectionMode = getSelectionMode();
    switch (selectionMode)
    {
      case TreeSelectionModel.SINGLE_TREE_SELECTION:
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        break;
      case TreeSelectionModel.CONTIGUOUS_TREE_SELECTION:
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        break;
      case TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION:
        selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        break;
      default:
        // An unknown mode is rejected before the list model is touched, so no event fires.
        throw new IllegalStateException(strings[2]);
    }
    // Both values are tree-mode constants, not list-mode constants.
    propertyChangeSupport.firePropertyChange(SELECTION_MODE_PROPERTY, oldSelectionMode, selectionMode);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#setSelectionPath(javax.swing.tree.TreePath)
   */
  @Override
  public void setSelectionPath(final TreePath path)
  {
    final int row = tree.getRowForPath(path);
    // Replaces the whole selection with the single row of this path.
    selectionModel.setSelectionInterval(row, row);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.tree.TreeSelectionModel#setSelectionPaths(javax.swing.tree.TreePath[])
   */
  @Override
  public void setSelectionPaths(final TreePath[] paths)
  {
    // Clearing and then adding path by path may reach tree listeners as several events, one for
    // the clear and one per added path, unless the list model is marked as adjusting.
    selectionModel.clearSelection();
    addSelectionPaths(paths);
  }

  public class ListSelectionTracker implements ListSelectionListener
  {
    /**
     * Snapshot of the last settled selection as paths; the next diff is taken against it, and it
     * is compared by TreePath equality.
     */
    private Set<TreePath> selectedPaths = new HashSet<TreePath>();
    private TreePath leadSelectionPath = null; // necessary to construct the TreeSelectionEvents

    @Override
    public void valueChanged(final ListSelectionEvent event)
    {
      // Changes that are still adjusting are ignored; the diff is computed only once the selection
      // settles, so a drag yields one event for its net effect.
      if (!event.getValueIsAdjusting())
      {
        // no selection change in progress
        final Set<TreePath> newSelectedPaths = new HashSet<TreePath>();

        for (int i = selectionModel.getMinSelectionIndex(); i <= selectionModel.getMaxSelectionIndex(); i++)
        {
          if (selectionModel.isSelectedIndex(i))
          {
            newSelectedPaths.add(tree.getPathForRow(i));
          }
        }
        // get a copy of the newSelectedPaths for later processing
        final Set<TreePath> addedPaths = new HashSet<TreePath>(newSelectedPaths);
        addedPaths.removeAll(selectedPaths); // keeps only the paths that were not selected before
        final Set<TreePath> removedPaths = new HashSet<TreePath>(selectedPaths);
        removedPaths.removeAll(newSelectedPaths); // keeps only the paths that were selected and are no
        // longer selected

        if (addedPaths.size() + removedPaths.size() > 0)
        {
          // Added paths come first, then removed ones, to line up with the state array. Example: 2
          // added and 1 removed gives states true, true, false.
          final List<TreePath> allChanged = new ArrayList<TreePath>();
          allChanged.addAll(addedPaths);
          allChanged.addAll(removedPaths);

          final boolean[] selectionStates = new boolean[addedPaths.size() + removedPaths.size()];
          Arrays.<boolean[]> fill(selectionStates, 0, addedPaths.size(), true);
          Arrays.<boolean[]> fill(selectionStates, addedPaths.size(), selectionStates.length, false);

          fireSelectionChanged(allChanged.toArray(new TreePath[allChanged.size()]), selectionStates);
        }

        // finally, set the newSelectedPaths as current selected items.
        selectedPaths = newSelectedPaths;
        // Saved after the event has fired, so the next event reports this lead as its old lead.
        leadSelectionPath = getLeadSelectionPath(); // the lead could have moved too!
      }
    }

    private void fireSelectionChanged(final TreePath[] treePaths, final boolean[] states)
    {
      // The old lead is the one saved at the previous settled change; the new lead is read from
      // the list model now.
      final TreeSelectionEvent event = new TreeSelectionEvent(TreeSelectionModelAdapter.this, treePaths, states,
          leadSelectionPath, getLeadSelectionPath());
      // Listeners are copied to an array first, so a listener can add or remove listeners during
      // dispatch without a ConcurrentModificationException.
      final TreeSelectionListener[] array = treeSelectionListeners.toArray(new TreeSelectionListener[treeSelectionListeners.size()]);
      for (int i = 0; i < array.length; i++)
        array[i].valueChanged(event);
    }

  }

  /**
   * Entries 0 and 1 are the messages for the constructor's null checks; entry 2 is used for an
   * unknown selection mode.
   */
  private static final String[] strings;
  static
  {
    SELECTION_MODE_PROPERTY = decode("");
    strings = new String[] { decode(""), decode(""), decode("") };
  }

  // strings are stored XOR-encoded with a five-character key
  private static String decode(final String encoded)
  {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      final int key;
      switch (i % 5)
      {
        case 0:
          key = 12;
          break;
        case 1:
          key = 117;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 92;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
