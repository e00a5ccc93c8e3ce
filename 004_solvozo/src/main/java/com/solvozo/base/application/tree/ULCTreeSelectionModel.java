/*
 * Keeps the server-side tree selection as a map from each selected TreePath to its row, sends it
 * to the client through the inherited setStateUI, and reports changes as TreeSelectionEvent
 * objects. Each public mutator copies the current paths, changes the map, trims it to the
 * selection mode and then calls notifySelectionChange. That call diffs against the copy and, only
 * when something changed, uploads the path descriptions and dispatches the event. Client changes
 * arrive through the nested dispatcher: updateSelection rebuilds the map from int[][] descriptions
 * and keeps the old paths in previousSelection, which createTreeSelectionEvent later diffs
 * against. Rows come from IRowMapper and descriptions from IPathConverter, and cached rows stay as
 * stored until resetRowSelection recomputes them.
 */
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
 * A new model starts empty in DISCONTIGUOUS_TREE_SELECTION mode.
 */
public class ULCTreeSelectionModel extends ULCProxy implements IHasChangedSource, IEnabler {
    /**
     * Selection can only contain one path at a time.
     */
    public final static int SINGLE_TREE_SELECTION = 1;

    /**
     * Selection can only contain paths whose rows form one contiguous group.
     */
    public final static int CONTIGUOUS_TREE_SELECTION = 2;

    /**
     * Selection can contain any number of items that have any relation to each other.
     */
    public final static int DISCONTIGUOUS_TREE_SELECTION = 4;

    /**
     * Gives the row of a path; every row cached in selectedRows comes from here.
     */
    private IRowMapper rowMapper;
    /**
     * Converts between a TreePath and the int[] description exchanged with the client, in both
     * directions.
     */
    private IPathConverter pathConverter;
    /**
     * Keys are the selected TreePath objects and values are Integer rows, cached when a path is
     * put in. The mode checks compare only these cached rows, never fresh ones.
     */
    private Map selectedRows;

    private int selectionMode;

    /**
     * Paths that were selected before the last client update; only updateSelection writes it and
     * only createTreeSelectionEvent reads it.
     */
    private Set previousSelection;

    public ULCTreeSelectionModel(IRowMapper rowMapper, IPathConverter pathConverter) {
        this.rowMapper = rowMapper;
        this.pathConverter = pathConverter;

        selectedRows = new HashMap();
        selectionMode = DISCONTIGUOUS_TREE_SELECTION;
        previousSelection = new HashSet();
    }

    protected String typeString() {
        return strings[1];
    }

    /**
     * Sends the mode, passing DISCONTIGUOUS_TREE_SELECTION (the constructor's mode) next to the
     * current mode, then the description of every selected path.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[0], DISCONTIGUOUS_TREE_SELECTION, selectionMode);
        setStateUI(strings[2], describeSelectedPaths());
    }

    /**
     * Builds one description per selected path in key-set order, which is not row order; an empty
     * selection yields a zero-length outer array.
     */
    private int[][] describeSelectedPaths() {
        int[][] rowIntervals = new int[selectedRows.keySet().size()][];
        int counter = 0;
        for (Iterator iter = selectedRows.keySet().iterator(); iter.hasNext();) {
            TreePath treePath = (TreePath) iter.next();
            rowIntervals[counter] = this.pathConverter.getDescriptionForPath(treePath);
            counter++;
        }
        return rowIntervals;
    }

    /**
     * Applies a selection reported by the client. Descriptions the converter cannot resolve to a
     * path are dropped. Nothing is uploaded or fired here and the mode is not enforced; the old
     * paths are kept so that a later createTreeSelectionEvent can report the difference.
     */
    protected void updateSelection(final int[][] newRowIntervals) {
        previousSelection = new HashSet(selectedRows.keySet());
        selectedRows.clear();
        for (int i = 0; i < newRowIntervals.length; i++) {
            TreePath treePath = pathConverter.getPathForDescription(newRowIntervals[i]);
            if (treePath != null) {
                selectedRows.put(treePath, new Integer(rowMapper.getRowForPath(treePath)));
            }
        }
    }

    /**
     * Trims the selection without regard to which paths were just touched; zero or one entries
     * already satisfy every mode.
     */
    private void enforceSelectionMode() {
        if (selectedRows.size() <= 1) {
            return;
        }

        switch (selectionMode) {
        case SINGLE_TREE_SELECTION:
            // SINGLE keeps the lowest cached row, e.g. rows {2, 5, 7} leave only the path at row
            // 2. retainAll on the values view removes the entries from the map itself, so every
            // path cached at that row stays.
            Integer min = (Integer) Collections.min(selectedRows.values());
            selectedRows.values().retainAll(Collections.singleton(min));
            break;
        case CONTIGUOUS_TREE_SELECTION:
            keepFirstContiguousRun();
            break;
        case DISCONTIGUOUS_TREE_SELECTION:
            break;
        default:
            // Any mode value other than the three constants ends here with an exception.
            throw new com.solvozo.base.shared.internal.IllegalStateException(strings[4]);
        }
    }

    /**
     * Trims the selection in favour of the given paths, so an add or set keeps what the caller
     * just asked for rather than the lowest rows.
     */
    private void enforceModeForPaths(TreePath[] paths) {
        if (selectedRows.size() <= 1) {
            return;
        }

        switch (selectionMode) {
        case SINGLE_TREE_SELECTION: {
            // SINGLE keeps the entries whose cached row equals the current row of paths[0]. This
            // branch runs only when more than one entry is selected.
            Integer selectedPathRow = new Integer(rowMapper.getRowForPath(paths[0]));
            selectedRows.values().retainAll(Collections.singleton(selectedPathRow));
            break;
        }
        case CONTIGUOUS_TREE_SELECTION:
            keepAnyContiguousRunContaining(paths);
            break;
        case DISCONTIGUOUS_TREE_SELECTION:
            break;
        default:
            throw new com.solvozo.base.shared.internal.IllegalStateException(strings[4]);
        }
    }

    /**
     * Keeps the run of consecutive rows that starts at the lowest row. With rows 3, 4, 5, 9, 10
     * the run ends at index 3, so only rows 3 to 5 remain.
     */
    private void keepFirstContiguousRun() {
        List allSelectedRows = new ArrayList(selectedRows.values());
        Collections.sort(allSelectedRows);

        int runStart = 0;
        List contiguousRun = allSelectedRows.subList(runStart, runEnd(allSelectedRows, runStart));

        selectedRows.values().retainAll(contiguousRun);
    }

    /**
     * Walks the sorted runs and keeps the first one that holds the row of any given path. With
     * rows 3, 4, 5, 9, 10 and a path at row 9, the run [3, 4, 5] is skipped, runStart moves to 3
     * and [9, 10] is kept. If no run matches, nothing is removed.
     */
    private void keepAnyContiguousRunContaining(final TreePath[] paths) {
        List allSelectedRows = new ArrayList(selectedRows.values());
        Collections.sort(allSelectedRows);

        int runStart = 0;
        do {
            int runEnd = runEnd(allSelectedRows, runStart);
            List runRows = allSelectedRows.subList(runStart, runEnd);

            if (rowsContainAny(runRows, paths)) {
                selectedRows.values().retainAll(runRows);
                break;
            }

            runStart = runEnd;
        } while (runStart < allSelectedRows.size());
    }

    /**
     * Returns the exclusive end index of the run that begins at runStart, so the result is always
     * at least runStart + 1. Equal rows such as 4, 4 break the run because 4 + 1 differs from 4.
     */
    private int runEnd(List rows, int runStart) {
        int runEnd = runStart + 1;
        for (; runEnd < rows.size(); runEnd++) {
            int nextContiguousRow = ((Integer) rows.get(runEnd - 1)).intValue() + 1;
            if (nextContiguousRow != ((Integer) rows.get(runEnd)).intValue()) {
                break;
            }
        }
        return runEnd;
    }

    /**
     * Looks up fresh rows for the paths, not cached ones, and compares them with the run's cached
     * rows.
     */
    private boolean rowsContainAny(List rows, TreePath[] paths) {
        for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
            if (rows.contains(new Integer(rowMapper.getRowForPath(paths[pathIndex])))) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return selectedRows.toString();
    }

    /**
     * Sends the event under the fixed names held in strings[5] and strings[6].
     */
    protected void fireTreeSelectionChanged(TreeSelectionEvent event) {
        dispatchEvent(strings[5], strings[6], event);
    }

    /**
     * Builds the event for the last client update by diffing the current map against
     * previousSelection; returns null when nothing changed.
     */
    protected TreeSelectionEvent createTreeSelectionEvent() {
        return buildSelectionEvent(previousSelection);
    }

    /**
     * Sends an event under names supplied by the caller, which here is the dispatcher.
     */
    protected void processTreeSelectionEvent(String spaceId, String objectId, TreeSelectionEvent event) {
        dispatchEvent(spaceId, objectId, event);
    }

    /**
     * The first set holds paths that are selected now but were not before, and they get isNew
     * true. The second holds paths that were selected before and are gone, and they get false. For
     * example, a previous {A, B} and a current {B, C} give paths [C, A] with isNew [true, false].
     * Returns null when both sets are empty.
     */
    private TreeSelectionEvent buildSelectionEvent(Set previousSelection) {
        Set addedPaths = findRemovedPaths(previousSelection);
        Set removedPaths = findAddedPaths(previousSelection);
        List paths = new ArrayList(addedPaths.size() + removedPaths.size());
        paths.addAll(addedPaths);
        paths.addAll(removedPaths);

        if (paths.size() <= 0) {
            return null;
        }

        boolean[] isNew = new boolean[paths.size()];
        Arrays.fill(isNew, 0, addedPaths.size(), true);
        Arrays.fill(isNew, addedPaths.size(), isNew.length, false);

        return new TreeSelectionEvent(this, (TreePath[]) paths.toArray(new TreePath[paths.size()]), isNew);
    }

    /**
     * The event is built before anything else so that an unchanged selection neither uploads state
     * nor notifies listeners.
     */
    private void notifySelectionChange(Set previousSelection) {
        TreeSelectionEvent event = buildSelectionEvent(previousSelection);
        if (event == null) {
            return;
        }
        uploadSelectionState();
        fireTreeSelectionChanged(event);
    }

    /**
     * Returns the paths in the previous selection that are no longer selected.
     */
    private Set findAddedPaths(Set previousSelection) {
        Set addedPaths = new HashSet(previousSelection);
        addedPaths.removeAll(selectedRows.keySet());
        return addedPaths;
    }

    /**
     * Returns the paths selected now that were not in the previous selection.
     */
    private Set findRemovedPaths(Set previousSelection) {
        Set removedPaths = new HashSet(selectedRows.keySet());
        removedPaths.removeAll(previousSelection);
        return removedPaths;
    }

    private void uploadSelectionState() {
        setStateUI(strings[2], describeSelectedPaths());
    }

    /**
     * Removes all descendants of <code>ancestor</code> from the selection model.
     */
    public void removeDescendantsFrom(TreePath ancestor, boolean includeAncestor) {
        // Works on a copy of the selected paths; setSelectionPaths then replaces the whole
        // selection and produces one event for the change.
        TreePathSet newSelection = new TreePathSet(selectedRows.keySet());
        newSelection.removeDescendantsFrom(ancestor);
        // The ancestor is added only when the copy shrank, that is when at least one selected path
        // was removed by the call above.
        if (includeAncestor && getSelectionCount() > newSelection.size()) {
            newSelection.add(ancestor);
        }
        setSelectionPaths((TreePath[]) newSelection.toArray(new TreePath[newSelection.size()]));
    }

    /**
     * Removes descendants of <code>ancestor</code> from the selection model.
     */
    public void removeDescendantsFrom(TreePath ancestor, Object[] inPaths) {
        // Which descendants go is decided by TreePathSet.removeDescendants with the given inPaths.
        TreePathSet newSelection = new TreePathSet(selectedRows.keySet());
        newSelection.removeDescendants(ancestor, inPaths);
        setSelectionPaths((TreePath[]) newSelection.toArray(new TreePath[newSelection.size()]));
    }

    public void addSelectionPath(TreePath path) {
        addSelectionPaths(new TreePath[] { path });
    }

    /**
     * A null array is ignored. Null entries and paths already selected are skipped, so existing
     * entries keep their previously cached row.
     */
    public void addSelectionPaths(TreePath[] paths) {
        if (paths == null)
            return;
        Set previousSelection = new HashSet(selectedRows.keySet());
        for (int counter = 0; counter < paths.length; counter++) {
            if (paths[counter] != null && !selectedRows.containsKey(paths[counter])) {
                selectedRows.put(paths[counter], new Integer(rowMapper.getRowForPath(paths[counter])));
            }
        }
        // The mode is enforced against the requested paths, so in SINGLE mode the path in paths[0]
        // wins over older selections.
        enforceModeForPaths(paths);
        notifySelectionChange(previousSelection);
    }

    public void addTreeSelectionListener(ITreeSelectionListener listener) {
        addListener(strings[5], listener);
    }

    public void clearSelection() {
        Set previousSelection = new HashSet(selectedRows.keySet());
        selectedRows.clear();
        notifySelectionChange(previousSelection);
    }

    public int getSelectionCount() {
        return selectedRows.size();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Returns null when nothing is selected. Otherwise it returns the first key of the map, which
     * is not necessarily the lowest row.
     */
    public TreePath getSelectionPath() {
        TreePath[] pathArray = getSelectionPaths();
        if (pathArray == null)
            return null;
        return pathArray[0];
    }

    /**
     * Returns null rather than an empty array when the selection is empty; callers such as
     * isSelectionEmpty rely on this.
     */
    public TreePath[] getSelectionPaths() {
        if (selectedRows.size() <= 0)
            return null;
        return (TreePath[]) selectedRows.keySet().toArray(new TreePath[selectedRows.size()]);
    }

    /**
     * Loads the listener interface class on first use and caches it in the shared static field.
     */
    public ITreeSelectionListener[] getTreeSelectionListeners() {
        if (treeSelectionListenerClass == null) {
            treeSelectionListenerClass = ULCTreeSelectionModel.loadClass4(strings[3]);
        }
        return (ITreeSelectionListener[]) getListeners(strings[5], treeSelectionListenerClass);
    }

    public boolean isPathSelected(TreePath path) {
        return selectedRows.containsKey(path);
    }

    public boolean isSelectionEmpty() {
        return getSelectionPaths() == null;
    }

    public void removeSelectionPath(TreePath path) {
        removeSelectionPaths(new TreePath[] { path });
    }

    /**
     * A null array is ignored. Removal can split a contiguous run, so the mode is re-enforced,
     * which keeps the lowest run.
     */
    public void removeSelectionPaths(TreePath[] paths) {
        if (paths == null)
            return;
        Set previousSelection = new HashSet(selectedRows.keySet());
        selectedRows.keySet().removeAll(Arrays.asList(paths));
        enforceSelectionMode();
        notifySelectionChange(previousSelection);
    }

    public void removeTreeSelectionListener(ITreeSelectionListener listener) {
        removeListener(strings[5], listener);
    }

    /**
     * Recomputes the cached row of every selected path, for use when rows may have shifted. The
     * new rows are always uploaded, even though the path set is unchanged.
     */
    public void resetRowSelection() {
        Set oldSelection = new HashSet(selectedRows.keySet());
        selectedRows.clear();
        for (Iterator iter = oldSelection.iterator(); iter.hasNext();) {
            TreePath path = (TreePath) iter.next();
            selectedRows.put(path, new Integer(rowMapper.getRowForPath(path)));
        }
        uploadSelectionState();
        // The snapshot is taken after the recompute, so the event reports only the paths that mode
        // enforcement drops.
        Set previousSelection = new HashSet(selectedRows.keySet());
        enforceSelectionMode();
        notifySelectionChange(previousSelection);
    }

    /**
     * Stores whatever setStateUI returns for the new mode, then trims the existing selection to
     * it.
     */
    public void setSelectionMode(int selectionMode) {
        Set previousSelection = new HashSet(selectedRows.keySet());
        this.selectionMode = setStateUI(strings[0], this.selectionMode, selectionMode);
        enforceSelectionMode();
        notifySelectionChange(previousSelection);
    }

    public void setSelectionPath(TreePath path) {
        setSelectionPaths(new TreePath[] { path });
    }

    /**
     * Replaces the whole selection. A null array leaves it untouched, while an empty array or an
     * array of nulls clears it and reports the removals.
     */
    public void setSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        Set previousSelection = new HashSet(selectedRows.keySet());
        selectedRows.clear();
        for (int counter = 0; counter < paths.length; counter++) {
            TreePath treePath = paths[counter];
            if (treePath == null) {
                continue;
            }
            selectedRows.put(paths[counter], new Integer(rowMapper.getRowForPath(paths[counter])));
        }
        enforceModeForPaths(paths);
        notifySelectionChange(previousSelection);
    }

    /**
     * Returns -1 for an empty selection because max starts at -1 and no row replaces it.
     */
    public int getMaxSelectionRow() {
        int max = -1;
        for (Iterator iter = selectedRows.values().iterator(); iter.hasNext();) {
            Integer row = (Integer) iter.next();
            if (row >= max) {
                max = row.intValue();
            }
        }
        return max;
    }

    /**
     * An empty selection would leave Integer.MAX_VALUE, so -1 is returned in that case to match
     * getMaxSelectionRow.
     */
    public int getMinSelectionRow() {
        int min = Integer.MAX_VALUE;
        for (Iterator iter = selectedRows.values().iterator(); iter.hasNext();) {
            Integer row = (Integer) iter.next();
            if (row <= min) {
                min = row.intValue();
            }
        }
        return isSelectionEmpty() ? -1 : min;
    }

    /**
     * Shared by all instances, set lazily by both getters through loadClass4.
     */
    static Class treeSelectionListenerClass;

    protected Class getTreeSelectionListenerClass() {
        if (treeSelectionListenerClass == null) {
            treeSelectionListenerClass = ULCTreeSelectionModel.loadClass4(strings[3]);
        }

        return treeSelectionListenerClass;
    }

    /**
     * The dispatcher forwards remote calls to the outer instance's protected methods.
     */
    protected IDispatcher createDispatcher() {
        return new ULCTreeSelectionModelDispatcher();
    }

    /**
     * Each forwarding method is final and holds no state of its own, so all logic stays in the
     * outer class.
     */
    protected class ULCTreeSelectionModelDispatcher extends ULCProxyDispatcher {
        public final void updateSelection(int[][] treePaths) {
            ULCTreeSelectionModel.this.updateSelection(treePaths);
        }

        public final TreeSelectionEvent createTreeSelectionEvent() {
            return ULCTreeSelectionModel.this.createTreeSelectionEvent();
        }

        public final void processTreeSelectionEvent(String interfaceName, String methodName, TreeSelectionEvent anEvent) {
            ULCTreeSelectionModel.this.processTreeSelectionEvent(interfaceName, methodName, anEvent);
        }

        public final Class getTreeSelectionListenerClass() {
            return ULCTreeSelectionModel.this.getTreeSelectionListenerClass();
        }

    }

    // Decodes the string table: each character is XORed with a five-character key.
    static {
        char[] chars0 = "".toCharArray();
        for (int length0 = chars0.length, index0 = 0; length0 > index0; index0++) {
            char key0;
            switch (index0 % 5) {
            case 0:
                key0 = '\033';
                break;
            case 1:
                key0 = '\t';
                break;
            case 2:
                key0 = '\003';
                break;
            case 3:
                key0 = '8';
                break;
            default:
                key0 = 'P';
            }
            chars0[index0] = (char) (chars0[index0] ^ key0);
        }
        String str0 = new String(chars0).intern();
        char[] chars1 = "".toCharArray();
        for (int length1 = chars1.length, index1 = 0; length1 > index1; index1++) {
            char key1;
            switch (index1 % 5) {
            case 0:
                key1 = '\033';
                break;
            case 1:
                key1 = '\t';
                break;
            case 2:
                key1 = '\003';
                break;
            case 3:
                key1 = '8';
                break;
            default:
                key1 = 'P';
            }
            chars1[index1] = (char) (chars1[index1] ^ key1);
        }
        String str1 = new String(chars1).intern();
        char[] chars2 = "".toCharArray();
        for (int length2 = chars2.length, index2 = 0; length2 > index2; index2++) {
            char key2;
            switch (index2 % 5) {
            case 0:
                key2 = '\033';
                break;
            case 1:
                key2 = '\t';
                break;
            case 2:
                key2 = '\003';
                break;
            case 3:
                key2 = '8';
                break;
            default:
                key2 = 'P';
            }
            chars2[index2] = (char) (chars2[index2] ^ key2);
        }
        String str2 = new String(chars2).intern();
        char[] chars3 = "".toCharArray();
        for (int length3 = chars3.length, index3 = 0; length3 > index3; index3++) {
            char key3;
            switch (index3 % 5) {
            case 0:
                key3 = '\033';
                break;
            case 1:
                key3 = '\t';
                break;
            case 2:
                key3 = '\003';
                break;
            case 3:
                key3 = '8';
                break;
            default:
                key3 = 'P';
            }
            chars3[index3] = (char) (chars3[index3] ^ key3);
        }
        String str3 = new String(chars3).intern();
        char[] chars4 = "".toCharArray();
        for (int length4 = chars4.length, index4 = 0; length4 > index4; index4++) {
            char key4;
            switch (index4 % 5) {
            case 0:
                key4 = '\033';
                break;
            case 1:
                key4 = '\t';
                break;
            case 2:
                key4 = '\003';
                break;
            case 3:
                key4 = '8';
                break;
            default:
                key4 = 'P';
            }
            chars4[index4] = (char) (chars4[index4] ^ key4);
        }
        String str4 = new String(chars4).intern();
        char[] chars5 = "".toCharArray();
        for (int length5 = chars5.length, index5 = 0; length5 > index5; index5++) {
            char key5;
            switch (index5 % 5) {
            case 0:
                key5 = '\033';
                break;
            case 1:
                key5 = '\t';
                break;
            case 2:
                key5 = '\003';
                break;
            case 3:
                key5 = '8';
                break;
            default:
                key5 = 'P';
            }
            chars5[index5] = (char) (chars5[index5] ^ key5);
        }
        String str5 = new String(chars5).intern();
        char[] chars6 = "".toCharArray();
        for (int length6 = chars6.length, index6 = 0; length6 > index6; index6++) {
            char key6;
            switch (index6 % 5) {
            case 0:
                key6 = '\033';
                break;
            case 1:
                key6 = '\t';
                break;
            case 2:
                key6 = '\003';
                break;
            case 3:
                key6 = '8';
                break;
            default:
                key6 = 'P';
            }
            chars6[index6] = (char) (chars6[index6] ^ key6);
        }
        String str6 = new String(chars6).intern();

        // The index order here fixes which entry each strings[n] lookup in the class refers to, so
        // reordering the array changes every one of them.
        strings = new String[] { str0, str1, str2, str3, str4, str5, str6 };
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException attached
     * as its cause.
     */
    static Class loadClass4(String theClassName) {
        try {
            return Class.forName(theClassName);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     * Filled once by the static initializer and read by index throughout the class.
     */
    private static String strings[];
}
