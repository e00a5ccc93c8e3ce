package com.solvozo.base.application.tree;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.event.ITreeSelectionListener;
import com.solvozo.base.application.event.TreeSelectionEvent;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IPathConverter;
import com.solvozo.base.server.IRowMapper;
import com.solvozo.base.server.TreePathSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <code>ULCTreeSelectionModel</code> tracks the set of selected paths in a tree.
 */
public class ULCTreeSelectionModel extends ULCProxy implements IHasChangedSource, IEnabler {

	private IRowMapper rowMapper;
	private IPathConverter pathConverter;
	private Map selectedRows;
	private int selectionMode;
	private Set previousSelection;

	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};
	
    /**
     * Selection can only contain one item
     * @see ULCTreeSelectionModel#setSelectionMode
     */
    public static final int SINGLE_TREE_SELECTION            = 1;
    /**
     * Selection can only be contiguous. This will be a range
     * of items that can be sequentially accessed by route.
     * @see ULCTreeSelectionModel#setSelectionMode
     */
    public static final int CONTIGUOUS_TREE_SELECTION        = 2;
    /**
     * Selection is unconstrained. Items that can't accessed by route
     * can be selected as well.
     * @see ULCTreeSelectionModel#setSelectionMode
     */
    public static final int DISCONTIGUOUS_TREE_SELECTION     = 4;

    // Reverses the XOR encoding of the string table.
    private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 14;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    protected String typeString() {
        return  STRINGS[3];
    }
    
    protected void uploadStateUI() {
		super.uploadStateUI();

		setStateUI(STRINGS[1], DISCONTIGUOUS_TREE_SELECTION,
				selectionMode);
		setStateUI(STRINGS[2], getPathDescriptions());
	}
    
    private int[][] getPathDescriptions() {
		final int[][] descriptions = new int[selectedRows.keySet().size()][];
		int i = 0;
		for (Iterator iter = selectedRows.keySet().iterator(); iter.hasNext(); i++) {
			final TreePath path = (TreePath) iter.next();
			descriptions[i] = pathConverter.getDescriptionForPath(path);
		}
		return descriptions;
	}

	protected void updateSelection(final int[][] selectedPaths) {
		previousSelection = new HashSet(selectedRows.keySet());
		selectedRows.clear();
		for (int i = 0; i < selectedPaths.length; i++) {
			final TreePath path = pathConverter
					.getPathForDescription(selectedPaths[i]);
			if (path != null)
				selectedRows.put(path, new Integer(rowMapper
						.getRowForPath(path)));
		}
	}
	
    private void pruneRows() {
		if (selectedRows.size() <= 1)
			return;
		switch (selectionMode) {
		case SINGLE_TREE_SELECTION:
			// Leave only the min row
			Integer min = (Integer) Collections.min(selectedRows.values());
			selectedRows.values().retainAll(Collections.singleton(min));
			break;
		case DISCONTIGUOUS_TREE_SELECTION:
			// No pruning needed
			break;
		case CONTIGUOUS_TREE_SELECTION:
			// leave only the contiguous run starting at the lowest index
			List rows = new ArrayList(selectedRows.values());
			Collections.sort(rows);
			int start = 0;
			List firstRun = rows.subList(start, findRunEnd(rows, start));
			selectedRows.values().retainAll(firstRun);
			break;
		default:
			throw new IllegalStateException(STRINGS[4]);
		}
	}

	private void filterRowsByPaths(final TreePath[] paths) {
		if (selectedRows.size() <= 1)
			return;
		switch (selectionMode) {
		case SINGLE_TREE_SELECTION:
			final Integer minRow = new Integer(rowMapper
					.getRowForPath(paths[0]));
			selectedRows.values().retainAll(Collections.singleton(minRow));
			break;
		case DISCONTIGUOUS_TREE_SELECTION:
			break;
		case CONTIGUOUS_TREE_SELECTION:
			final List rows = new ArrayList(selectedRows.values());
			Collections.sort(rows);
			// keep the first contiguous run that contains one of the paths
			int start = 0;
			while (start < rows.size()) {
				final int end = findRunEnd(rows, start);
				final List run = rows.subList(start, end);
				if (containsAnyPath(run, paths)) {
					selectedRows.values().retainAll(run);
					break;
				}
				start = end;
			}
			break;
		default:
			throw new IllegalStateException(STRINGS[4]);
		}
	}

	private int findRunEnd(final List rows, int start) {
		for (int end = start + 1; end < rows.size(); end++) {
			// if the row index above this run in the list is not adjacent to
			// this row then stop
			final int rowAboveThisRun = ((Integer) rows.get(end - 1))
					.intValue();
			if (rowAboveThisRun + 1 != ((Integer) rows.get(end)).intValue())
				return end;
		}
		return rows.size();
	}

	private boolean containsAnyPath(final List candidateRows,
			final TreePath[] paths) {
		for (int i = 0; i < paths.length; i++) {
			if (candidateRows.contains(new Integer(rowMapper
					.getRowForPath(paths[i]))))
				return true;
		}
		return false;
	}

	/**
	 * Returns its state by listing the paths and rows contained in
	 * the row hash map
	 */
	public String toString() {
		return selectedRows.toString();
	}
	
	protected void fireTreeSelectionChanged(final TreeSelectionEvent e) {
		dispatchEvent(STRINGS[0], STRINGS[5],
				e);
	}

	protected TreeSelectionEvent createTreeSelectionEvent() {
		return buildSelectionEvent(previousSelection);
	}
	
	protected void processTreeSelectionEvent(final String methodName,
			final String paramName, final TreeSelectionEvent e) {
		dispatchEvent(methodName, paramName, e);
	}

	private TreeSelectionEvent buildSelectionEvent(final Set oldSelection) {
		final Set addedItems = getAddedPaths(oldSelection);
		final Set removedItems = getRemovedPaths(oldSelection);
		final List allPaths = new ArrayList(addedItems.size()
				+ removedItems.size());
		allPaths.addAll(addedItems);
		allPaths.addAll(removedItems);
		if (allPaths.size() <= 0) {
			return null;
		}
		final boolean[] addedFlags = new boolean[allPaths.size()];
		Arrays.fill(addedFlags, 0, addedItems.size(), true);
		Arrays.fill(addedFlags, addedItems.size(), addedFlags.length,
				false);
		return new TreeSelectionEvent(this, (TreePath[]) allPaths
				.toArray(new TreePath[allPaths.size()]), addedFlags);
	}

	private void fireSelectionChange(final Set oldSelection) {
		uploadDescriptions();
		final TreeSelectionEvent e = buildSelectionEvent(oldSelection);
		if (e != null)
			fireTreeSelectionChanged(e);
	}

	private Set getRemovedPaths(final Set oldSelection) {
		final Set removedPaths = new HashSet(oldSelection);
		removedPaths.removeAll(selectedRows.keySet());
		return removedPaths;
	}

	private Set getAddedPaths(final Set oldSelection) {
		final Set addedPaths = new HashSet(selectedRows.keySet());
		addedPaths.removeAll(oldSelection);
		return addedPaths;
	}
    
    private void uploadDescriptions() {
		setStateUI(STRINGS[2], getPathDescriptions());
	}

    /**
     * Removes all selected paths that are descendants of <code>parent</code>.
     * @param parent the ancestor whose descendants should be removed
     * @param includeParent true if <code>parent</code> should be selected
     * 	when any of its descendants were removed.
     */
    public void removeDescendantsFrom(final TreePath parent, final boolean includeParent) {
		final TreePathSet selection = new TreePathSet(selectedRows.keySet());
		selection.removeDescendantsFrom(parent);
		if (includeParent) {
			if (getSelectionCount() > selection.size()) {
				selection.add(parent);
			}
		}
		setSelectionPaths(selection.toArray(new TreePath[selection.size()]));
	}

	/**
     * Removes all selected paths that are descendants of <code>parent</code>
     * that are not in <code>children</code>.
     * @param parent the ancestor whose descendants should be removed
     * @param children array of Objects; only matching child Objects of parent
     * will be removed.
     */
    public void removeDescendantsFrom(final TreePath parent, final Object[] children) {
		final TreePathSet selection = new TreePathSet(selectedRows.keySet());
		selection.removeDescendants(parent, children);
		setSelectionPaths(selection.toArray(new TreePath[selection.size()]));
	}

    /**
	 * <code>ULCTreeSelectionModel</code> is an object that decides how to
	 * select nodes in a tree.
	 * 
	 * @param rowMapper
	 *            objects that know about tree and visible rows
	 * @param pathConverter
	 *            objects that know how to convert path to description optimized
	 *            in model
	 */
	public ULCTreeSelectionModel(IRowMapper rowMapper,
			IPathConverter pathConverter) {
		
		super();
		this.rowMapper = rowMapper;
		this.pathConverter = pathConverter;
		this.selectedRows = new HashMap();
		this.selectionMode = DISCONTIGUOUS_TREE_SELECTION;
		this.previousSelection = new HashSet();
	}

    /**
     * Adds <code>path</code> to the current selection. If <code>path</code> is
     * not currently selected, the
     * <code>ITreeSelectionListener</code>s are notified. This has no effect if
     * <code>path</code> is <code>null</code>.
     *
     * @param path the new path to select
     */
    public void addSelectionPath(final TreePath path) {
		addSelectionPaths(new TreePath[]{path});
	}

    /**
	 * Adds each path in <code>paths</code> to the current selection. If any
	 * of the paths in <code>paths</code> are not in the
	 * <code>ULCTreeSelectionModel</code>, <code>ITreeSelectionListeners</code>
	 * will be notified of the change. This has no effect if <code>paths</code>
	 * is <code>null</code>.
	 * 
	 * @param paths
	 *            an array of <code>TreePath</code> objects specifying the
	 *            nodes to add
	 */
	public void addSelectionPaths(final TreePath[] paths) {
		if (paths == null)
			return;
		final Set oldSelection = new HashSet(selectedRows.keySet());
		for (int counter = 0; counter < paths.length; counter++)
			if (paths[counter] != null
					&& !selectedRows.containsKey(paths[counter])) {
				selectedRows.put(paths[counter], new Integer(rowMapper
						.getRowForPath(paths[counter])));
			}
		filterRowsByPaths(paths);
		fireSelectionChange(oldSelection);
	}

    /**
     * Adds a TreeSelectionListener
     *
     * @param listener the ITreeSelectionListener that will be notified
     *      when this tree selection changes
     * @see #removeTreeSelectionListener
     */
    public void addTreeSelectionListener(final ITreeSelectionListener listener) {
		addListener(STRINGS[0], listener);
	}

    /**
     * Empties the current selection. If this changes the current selection, then
     * <code>ITreeSelectionListeners</code> are notified.
     */
    public void clearSelection() {
		final Set removedPaths = new HashSet(selectedRows.keySet());
		selectedRows.clear();
		fireSelectionChange(removedPaths);
	}

    /**
     * Returns the number of paths that are selected.
     *
     * @return the number of paths that are selected
     */
    public int getSelectionCount() {
		return selectedRows.size();
	}

    /**
     * Returns the current selection mode for the selection model. Possible values
     * are:
     * <ul>
     *   <li><code>SINGLE_TREE_SELECTION</code>,
     *   <li><code>CONTIGUOUS_TREE_SELECTION</code>, and
     *   <li><code>DISCONTIGUOUS_TREE_SELECTION</code>
     * </ul>
     *
     * @return the current selection mode
     */
    public int getSelectionMode() {
		return selectionMode;
	}

    /**
     * Returns the first path in the selection. This is useful for
     * <code>SINGLE_TREE_SELECTION</code> selection models, but works for
     * any mode. If nothing is currently selected, this will return
     * <code>null</code>.
     *
     * @return  the <code>TreePath</code> for the first node in the selection,
     * 		or <code>null</code> if nothing is currently selected
     */
    public TreePath getSelectionPath() {
		final TreePath[] selection = getSelectionPaths();
		return (selection == null) ? null : selection[0];
	}

    /**
     * Returns an array of <code>TreePath</code> objects indicating all the
     * currently selected paths. If nothing is selected,
     * this will return <code>null</code>.
     *
     * @return  an array of <code>TreePath</code> objects indicating the selected
     * 		nodes, or <code>null</code>.
     */
    public TreePath[] getSelectionPaths() {
		return (selectedRows.size() <= 0) ? null
				: (TreePath[]) selectedRows.keySet().toArray(
						new TreePath[selectedRows.size()]);
	}

    /**
     * Returns an array of listeners that have been added to the
     * <code>ULCTreeSelectionModel</code> so far.
     *
     * @return an array of all the <code>ITreeSelectionListener</code>s 
     * 			added, or an empty
     *         array if no listeners have been added
     */
    public ITreeSelectionListener[] getTreeSelectionListeners() {
		return (ITreeSelectionListener[]) getListeners(STRINGS[0],
				ITreeSelectionListener.class);
	}

    /**
     * Returns true if <code>path</code> is selected.
     *
     * @param path	the path to check the selection of
     * @return true if the given path is currently selected
     */
    public boolean isPathSelected(final TreePath path) {
		return selectedRows.containsKey(path);
	}

    /**
     * Returns true if the selection is currently empty. This selection is empty
     * if the selection path is null.
     *
     * @return true if the selection is currently empty
     */
    public boolean isSelectionEmpty() {
		return getSelectionPaths() == null;
	}

    /**
     * Removes <code>path</code> from the selection. This has no affect if
     * <code>path</code> is <code>null</code>.
     *
     * @param path the path to remove from the selection
     */
    public void removeSelectionPath(final TreePath path ) {
		removeSelectionPaths(new TreePath[]{path});
	}

    /**
     * Removes the paths in the specified array from the selection.  If any of
     * the paths in the array have not been selected, they will be ignored.
     *
     * @param paths an array of {@code TreePath} objects specifying
     *		the nodes to remove from the selection
     */
    public void removeSelectionPaths(final TreePath[] paths) {
		if (paths == null)
			return;
		final HashSet oldSelection = new HashSet(selectedRows.keySet());
		selectedRows.keySet().removeAll(Arrays.asList(paths));
		pruneRows();
		fireSelectionChange(oldSelection);
	}

    /**
     * Removes a <code>TreeSelectionListener</code>.
     *
     * @param listener the <code>ITreeSelectionListener</code> to remove
     * @see #addTreeSelectionListener
     */
    public void removeTreeSelectionListener(final ITreeSelectionListener listener) {
		removeListener(STRINGS[0], listener);
	}

    /**
     * Calling this method tells the  model that TreeExpansionEvents
     * have occurred and paths that were previously viewable may not
     * be now. This only effects paths currently selected.
     */
    public void resetRowSelection() {
		final Set selectedPaths = new HashSet(selectedRows.keySet());
		selectedRows.clear();
		for (Iterator iter = selectedPaths.iterator(); iter.hasNext();) {
			final TreePath path = (TreePath) iter.next();
			selectedRows.put(path, new Integer(rowMapper.getRowForPath(path)));
		}
		uploadDescriptions();
		selectedPaths.clear();
		selectedPaths.addAll(selectedRows.keySet());
		pruneRows();
		fireSelectionChange(selectedPaths);
	}

    /**
     * Sets the selection model. The selection model must be one of:
     * <ul>
     *   <li><code>SINGLE_TREE_SELECTION</code>
     *   <li><code>CONTIGUOUS_TREE_SELECTION</code>
     *   <li><code>DISCONTIGUOUS_TREE_SELECTION</code>
     * </ul>
     *
     * <p>
     * If <code>mode</code> is not one of the allowed values and more than
     * one path is selected, an <code>IllegalStateException</code> is thrown.
     *
     * @param mode the selection model
     */
    public void setSelectionMode(final int mode) {
		final HashSet oldSelection = new HashSet(selectedRows.keySet());
		selectionMode = setStateUI(STRINGS[1], selectionMode,
				mode);
		pruneRows();
		fireSelectionChange(oldSelection);
	}

    /**
     * Sets the selection to <code>path</code>. If this represents a change, then
     * the <code>ITreeSelectionListeners</code> are notified. If <code>path</code>
     * is <code>null</code>, this has the same effect as invoking
     * <code>clearSelection</code>.
     *
     * @param path the new path to select
     */
    public void setSelectionPath(final TreePath path ) {
		setSelectionPaths(new TreePath[] {path});
	}

    /**
     * Sets the selection to <code>paths</code>. If this represents a change, then the
     * <code>TreeSelectionListeners</code> are notified. If <code>paths</code> is
     * <code>null</code>, this has no effect.
     *
     * @param paths the new selection
     */
    public void setSelectionPaths(final TreePath[] paths) {
		if (paths == null)
			return;
		final HashSet oldSelection = new HashSet(selectedRows.keySet());
		selectedRows.clear();
		for (int counter = 0; counter < paths.length; counter++) {
			if (paths[counter] != null) {
				selectedRows.put(paths[counter], new Integer(rowMapper
						.getRowForPath(paths[counter])));
			}
		}
		filterRowsByPaths(paths);
		fireSelectionChange(oldSelection);
	}

    /**
     * Returns the maximum row index of the selected paths, or -1 if nothing
     * is selected
     *
     * @return  the maximum row index of the selected paths, or -1 if nothing
     * 		is selected
     */
    public int getMaxSelectionRow() {
		int maxRow = -1;
		for (Iterator iter = selectedRows.values().iterator(); iter.hasNext();) {
			final int row = ((Integer) iter.next()).intValue();
			if (row >= maxRow) {
				maxRow = row;
			}
		}
		return maxRow;
	}

    /**
     * Returns the minimum row index of the selected paths, or -1 if nothing
     * is selected
     *
     * @return  the minimum row index of this selected paths, or -1 if
     * 		nothing is selected
     */
    public int getMinSelectionRow() {
		int minRow = Integer.MAX_VALUE;
		for (Iterator iter = selectedRows.values().iterator(); iter.hasNext();) {
			final int row = ((Integer) iter.next()).intValue();
			if (row <= minRow) {
				minRow = row;
			}
		}
		return isSelectionEmpty() ? -1 : minRow;
	}
    
    protected Class getTreeSelectionListenerClass() {
    	return ITreeSelectionListener.class;
    }

    protected IDispatcher createDispatcher() {
		return new ULCTreeSelectionModelDispatcher();
	}

	protected class ULCTreeSelectionModelDispatcher extends
			ULCProxy.ULCProxyDispatcher {

		public final void updateSelection(final int[][] selectedPaths) {
			ULCTreeSelectionModel.this.updateSelection(selectedPaths);
		}

		public final TreeSelectionEvent createTreeSelectionEvent() {
			return ULCTreeSelectionModel.this.createTreeSelectionEvent();
		}

		public final void processTreeSelectionEvent(
				final String methodName, final String paramName,
				final TreeSelectionEvent e) {
			ULCTreeSelectionModel.this.processTreeSelectionEvent(methodName,
					paramName, e);
		}

		public final Class getTreeSelectionListenerClass() {
			return ULCTreeSelectionModel.this.getTreeSelectionListenerClass();
		}

	}

}
