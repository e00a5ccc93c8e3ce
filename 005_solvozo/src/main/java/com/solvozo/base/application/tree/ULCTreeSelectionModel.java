/*
 * Keeps a server-side tree selection as a map from each selected TreePath to its row, trims that
 * map to one of three selection modes, and mirrors it to a client through ULCProxy state. Each
 * public mutator snapshots the selected paths, changes the map and trims it, then
 * fireSelectionChange compares the snapshot with the map and, only if something changed, pushes
 * path descriptions to the client and notifies listeners. Client changes arrive through the
 * dispatcher: updateSelection rebuilds the map and stores the prior paths in the oldPaths field,
 * which createTreeSelectionEvent reads afterwards, so those calls must come in that order.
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

public class ULCTreeSelectionModel extends ULCProxy implements IHasChangedSource, IEnabler {
    /**
     * The modes are distinct powers of two; with two or more paths selected, any other mode value
     * makes normalizeSelection and retainRowsOfPaths throw IllegalStateException.
     */
    public static final int SINGLE_TREE_SELECTION = 1;
    public static final int CONTIGUOUS_TREE_SELECTION = 2;
    public static final int DISCONTIGUOUS_TREE_SELECTION = 4;

    private IRowMapper rowMapper;
    private IPathConverter pathConverter;
    /**
     * Keys are the selected paths; values are their Integer rows as computed when each path was
     * put, refreshed only by resetRowSelection, updateSelection or a set call.
     */
    private Map pathRows;
    private int selectionMode;
    /**
     * Set only by updateSelection and read only by createTreeSelectionEvent; the public mutators
     * use local snapshots of the same name instead.
     */
    private Set oldPaths;

    protected String typeString() {
        return stringTable[1];
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // The 4 passed here equals DISCONTIGUOUS_TREE_SELECTION, the mode the constructor starts
        // with.
        setStateUI(stringTable[3], 4, selectionMode);
        setStateUI(stringTable[2], getDescriptions());
    }

    private int[][] getDescriptions() {
        // Entries follow HashMap key iteration order, so the description order carries no row
        // order.
        int[][] descriptions = new int[pathRows.keySet().size()][];
        int index = 0;
        for (Iterator it = pathRows.keySet().iterator(); it.hasNext(); ) {
            descriptions[index] = pathConverter.getDescriptionForPath((TreePath)it.next());
            index++;
        }
        return descriptions;
    }

    protected void updateSelection(int[][] descriptions) {
        // The snapshot is kept in the field, not a local, because the event for this change is
        // built later by createTreeSelectionEvent. Descriptions that resolve to no path are
        // dropped; the mode is not applied here.
        oldPaths = new HashSet(pathRows.keySet());
        pathRows.clear();
        for (int i = 0; i < descriptions.length; i++) {
            TreePath path = pathConverter.getPathForDescription(descriptions[i]);
            if (path != null) {
                pathRows.put(path, new Integer(rowMapper.getRowForPath(path)));
            }
        }
    }

    /**
     * Trims the map to the current mode without regard to any particular path. In single mode
     * every path whose row equals the lowest row stays. In contiguous mode the lowest run of
     * consecutive rows stays: rows {3,4,5,8,9} sort to a first run ending at index 3, so rows 3, 4
     * and 5 are kept.
     */
    private void normalizeSelection() {

        Integer selectedRow;
        if (pathRows.size() <= 1) {
            return;
        }
        switch (selectionMode) {
            case DISCONTIGUOUS_TREE_SELECTION:
                return;
            case SINGLE_TREE_SELECTION:
                selectedRow = (Integer)Collections.min(pathRows.values());
                // retainAll on the values view removes whole map entries, so paths are dropped by
                // row, and any paths sharing the kept row all survive.
                pathRows.values().retainAll(Collections.singleton(selectedRow));
                return;
            case CONTIGUOUS_TREE_SELECTION:
                List rows = new ArrayList(pathRows.values());
                Collections.sort(rows);
                int begin = 0;
                List selectedRows = rows.subList(begin, findRunEnd(rows, begin));
                pathRows.values().retainAll(selectedRows);
                return;
        }

        throw new com.solvozo.base.shared.internal.IllegalStateException(stringTable[0]);
    }

    /**
     * Like normalizeSelection, but favours the given paths. Single mode keeps the row of paths[0].
     * Contiguous mode walks the sorted runs and keeps the first one holding a row of any given
     * path: rows {1,2,5,6,7} with a given path at row 6 keep rows 5, 6 and 7. If no run matches,
     * nothing is removed.
     */
    private void retainRowsOfPaths(TreePath[] paths) {

        if (pathRows.size() <= 1) {
            return;
        }
        switch (selectionMode) {
            case DISCONTIGUOUS_TREE_SELECTION:
                return;
            case SINGLE_TREE_SELECTION:
                Integer row = new Integer(rowMapper.getRowForPath(paths[0]));
                pathRows.values().retainAll(Collections.singleton(row));
                return;
            case CONTIGUOUS_TREE_SELECTION:
                List rows = new ArrayList(pathRows.values());
                Collections.sort(rows);
                for (int begin = 0; begin < rows.size();) {
                    int end = findRunEnd(rows, begin);
                    List runRows = rows.subList(begin, end);
                    if (containsAnyPathRow(runRows, paths)) {
                        pathRows.values().retainAll(runRows);
                        return;
                    }
                    // findRunEnd always returns at least begin + 1, so the loop advances on every
                    // pass.
                    begin = end;
                }
                return;
        }
        throw new com.solvozo.base.shared.internal.IllegalStateException(stringTable[0]);
    }

    /**
     * Returns the exclusive end index of the run of consecutive integers starting at begin in a
     * sorted list; for [3,4,5,8] and begin 0 it returns 3.
     */
    private int findRunEnd(List rows, int begin) {
        int end = begin + 1;
        while (end < rows.size() && (((Integer)rows.get(end - 1)).intValue()) + 1 == ((Integer)rows.get(end)).intValue()) {
            end++;
        }
        return end;
    }

    private boolean containsAnyPathRow(List rows, TreePath[] paths) {
        for (int i = 0; i < paths.length; i++) {
            // Each path's row is asked of the row mapper again rather than read from the map.
            if (rows.contains(new Integer(rowMapper.getRowForPath(paths[i])))) {
                return true;
            }
        }
        return false;
    }

    public ULCTreeSelectionModel(IRowMapper rowMapper, IPathConverter pathConverter) {
        super();
        this.rowMapper = rowMapper;
        this.pathConverter = pathConverter;
        pathRows = new HashMap();
        selectionMode = DISCONTIGUOUS_TREE_SELECTION;
        oldPaths = new HashSet();
    }

    public void addSelectionPath(TreePath path) {
        addSelectionPaths(new TreePath[]{path});
    }


    public void addSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        // A local snapshot, shadowing the field, so this change is reported against the selection
        // as it stood before the call.
        Set oldPaths = new HashSet(pathRows.keySet());
        for (int i = 0; i < paths.length; i++) {
            // Null paths and paths already selected are skipped, so existing entries keep their
            // stored rows.
            if (paths[i] != null && !pathRows.containsKey(paths[i])) {
                pathRows.put(paths[i], new Integer(rowMapper.getRowForPath(paths[i])));
            }
        }

        retainRowsOfPaths(paths);
        fireSelectionChange(oldPaths);
    }

    public void addTreeSelectionListener(ITreeSelectionListener listener) {
        addListener(stringTable[4], listener);
    }


    public void clearSelection() {
        Set oldPaths = new HashSet(pathRows.keySet());
        pathRows.clear();
        fireSelectionChange(oldPaths);
    }

    public int getSelectionCount() {
        return pathRows.size();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public TreePath getSelectionPath() {
        TreePath[] paths = getSelectionPaths();
        if (paths == null) {
            return null;
        }
        // The path returned comes from hash order, not from the lowest row.
        return paths[0];
    }

    public TreePath[] getSelectionPaths() {
        // An empty selection yields null, not an empty array; isSelectionEmpty and
        // getSelectionPath depend on that.
        return pathRows.size() > 0 ? (TreePath[])(pathRows.keySet().toArray(new TreePath[pathRows.size()])) : null;
    }

    public ITreeSelectionListener[] getTreeSelectionListeners() {
        // The listener class is loaded once and cached in the static listenerClass field.
        return (ITreeSelectionListener[])getListeners(stringTable[4], (listenerClass == null) ? (listenerClass = classForName(stringTable[5])) : listenerClass);
    }

    public boolean isPathSelected(TreePath path) {
        return pathRows.containsKey(path);
    }

    public boolean isSelectionEmpty() {
        return getSelectionPaths() == null;
    }

    public void removeSelectionPath(TreePath path) {
        removeSelectionPaths(new TreePath[]{path});
    }

    public void removeSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        Set oldPaths = new HashSet(pathRows.keySet());
        // Paths not currently selected, including nulls, are ignored by removeAll.
        pathRows.keySet().removeAll(Arrays.asList(paths));
        normalizeSelection();
        fireSelectionChange(oldPaths);
    }

    public void removeTreeSelectionListener(ITreeSelectionListener listener) {
        removeListener(stringTable[4], listener);
    }

    /**
     * Recomputes every stored row from the row mapper. The state push is unconditional, and the
     * snapshot is taken after it, so the following event reports only paths that the mode trimming
     * drops.
     */
    public void resetRowSelection() {
        Set paths = new HashSet(pathRows.keySet());
        pathRows.clear();
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            TreePath path = (TreePath)it.next();
            pathRows.put(path, new Integer(rowMapper.getRowForPath(path)));
        }
        pushSelectionState();
        Set oldPaths = new HashSet(pathRows.keySet());
        normalizeSelection();
        fireSelectionChange(oldPaths);
    }

    public void setSelectionMode(int mode) {
        int oldMode = selectionMode;
        Set oldPaths = new HashSet(pathRows.keySet());
        // The mode is stored from what setStateUI returns, and the existing selection is then
        // trimmed to fit it.
        selectionMode = setStateUI(stringTable[3], oldMode, mode);
        normalizeSelection();
        fireSelectionChange(oldPaths);
    }

    public void setSelectionPath(TreePath path) {
        setSelectionPaths(new TreePath[]{path});
    }

    public void setSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        Set oldPaths = new HashSet(pathRows.keySet());
        // Unlike addSelectionPaths, this replaces the selection; nulls in the array are skipped,
        // and retainRowsOfPaths then trims to the mode in favour of the given paths.
        pathRows.clear();
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null) {
                pathRows.put(paths[i], new Integer(rowMapper.getRowForPath(paths[i])));
            }
        }
        retainRowsOfPaths(paths);
        fireSelectionChange(oldPaths);
    }

    public String toString() {
        return pathRows.toString();
    }

    public int getMaxSelectionRow() {
        // Stays -1 for an empty selection; the >= test gives the same result as > here.
        int max = -1;
        for (Iterator iter = pathRows.values().iterator(); iter.hasNext();) {
            int val = ((Integer)iter.next()).intValue();
            if (val >= max) {
                max = val;
            }
        }

        return max;

    }

    public int getMinSelectionRow() {

        int minSelectionRow = Integer.MAX_VALUE;

        for (Iterator iter = pathRows.values().iterator(); iter.hasNext();) {
            Integer val = (Integer)iter.next();

            if (val <= minSelectionRow) {
                minSelectionRow = val.intValue();
            }

        }

        // Integer.MAX_VALUE is only a sentinel for the loop; an empty selection reports -1,
        // matching getMaxSelectionRow.
        minSelectionRow = isSelectionEmpty() ? -1 : minSelectionRow;
        return minSelectionRow;
    }

    protected void fireTreeSelectionChanged(TreeSelectionEvent event) {
        dispatchEvent(stringTable[4], stringTable[6], event);
    }

    protected Class getTreeSelectionListenerClass() {
        return (listenerClass == null) ? (listenerClass = classForName(stringTable[5])) : listenerClass;
    }

    protected TreeSelectionEvent createTreeSelectionEvent() {
        return buildSelectionEvent(oldPaths);
    }

    protected void processTreeSelectionEvent(String eventId, String methodId, TreeSelectionEvent event) {
        dispatchEvent(eventId, methodId, event);
    }


    private TreeSelectionEvent buildSelectionEvent(Set oldPaths) {
        Set removedPaths = getRemovedPaths(oldPaths);
        Set addedPaths = getAddedPaths(oldPaths);

        // No change in either direction means no event, and fireSelectionChange then skips the
        // state push as well.
        if (removedPaths.size() + addedPaths.size() <= 0) {
            return null;
        }
        // Paths selected now but not in oldPaths come first with the flag true; paths in oldPaths
        // that are no longer selected follow with the flag false. A set going from {A,B} to {B,C}
        // gives [C, A] with flags [true, false].
        List paths = new ArrayList(removedPaths.size() + addedPaths.size());
        paths.addAll(removedPaths);
        paths.addAll(addedPaths);
        boolean[] arePathNew = new boolean[paths.size()];
        Arrays.fill(arePathNew, 0, removedPaths.size(), true);
        Arrays.fill(arePathNew, removedPaths.size(), arePathNew.length, false);
        return new TreeSelectionEvent(this, (TreePath[])paths.toArray(new TreePath[paths.size()]), arePathNew);
    }

    private void fireSelectionChange(Set oldPaths) {
        TreeSelectionEvent event = buildSelectionEvent(oldPaths);
        if (event == null) {
            return;
        }
        // The client state is updated before listeners run, so a listener that reads or changes
        // the selection sees it already pushed.
        pushSelectionState();
        fireTreeSelectionChanged(event);
    }

    private Set getAddedPaths(Set oldPaths) {
        // Holds the paths in oldPaths that are no longer selected.
        Set addedPaths = new HashSet(oldPaths);
        addedPaths.removeAll(pathRows.keySet());
        return addedPaths;
    }

    private Set getRemovedPaths(Set oldPaths) {
        // Holds the selected paths that were not in oldPaths.
        Set removedPaths = new HashSet(pathRows.keySet());
        removedPaths.removeAll(oldPaths);
        return removedPaths;
    }

    private void pushSelectionState() {
        setStateUI(stringTable[2], getDescriptions());
    }

    public void removeDescendantsFrom(TreePath parent, boolean decorateRemove) {
        TreePathSet tps = new TreePathSet(pathRows.keySet());
        tps.removeDescendantsFrom(parent);

        // If the set lost entries and decorateRemove is true, the parent is selected in their
        // place; the result goes through setSelectionPaths, so mode trimming and event firing
        // apply.
        if (decorateRemove && getSelectionCount() > tps.size()) {
            tps.add(parent);
        }
        setSelectionPaths((TreePath[])tps.toArray(new TreePath[tps.size()]));
    }

    public void removeDescendantsFrom(TreePath inclusive, Object[] userObjectsToBeKept) {
        TreePathSet tps = new TreePathSet(pathRows.keySet());
        tps.removeDescendants(inclusive, userObjectsToBeKept);
        setSelectionPaths((TreePath[])tps.toArray(new TreePath[tps.size()]));
    }

    static Class listenerClass;

    /**
     * Gives the dispatching layer access to the protected event and update hooks of the enclosing
     * model.
     */
    protected class ULCTreeSelectionModelDispatcher extends ULCProxyDispatcher {
        public final Class getTreeSelectionListenerClass() {
            return ULCTreeSelectionModel.this.getTreeSelectionListenerClass();
        }

        public final TreeSelectionEvent createTreeSelectionEvent() {
            return ULCTreeSelectionModel.this.createTreeSelectionEvent();
        }

        public final void processTreeSelectionEvent(String eventId, String methodId, TreeSelectionEvent event) {
            ULCTreeSelectionModel.this.processTreeSelectionEvent(eventId, methodId, event);
        }

        public final void updateSelection(int[][] descriptions) {
            ULCTreeSelectionModel.this.updateSelection(descriptions);
        }

    }

    protected IDispatcher createDispatcher() {
        return new ULCTreeSelectionModelDispatcher();
    }

/**
 * Reflection helper method: loads a class by name, reporting a missing class as NoClassDefFoundError.
 */
    static Class classForName(String name) {
        // The ClassNotFoundException is attached as the cause so the original failure stays
        // visible.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }

    /**
     * Holds the seven keys and names used for state, listener and dispatch calls; filled once by
     * the static initializer.
     */
    private static String[] stringTable;

    static {
        // Each entry is built by XORing its characters with a key that cycles over five values by
        // index, and the result is interned.
        String[] s = new String[7];
        char[] cc = ("")
                .toCharArray();
        for (int i = 0, len = cc.length; i < len; i++) {
            cc[i] = (char)(cc[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 40 : 125)))));
        }
        s[0] = new String(cc).intern();
        cc = ("")
                .toCharArray();
        for (int i = 0, len = cc.length; i < len; i++) {
            cc[i] = (char)(cc[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 40 : 125)))));
        }
        s[1] = new String(cc).intern();
        cc = ("")
                .toCharArray();
        for (int i = 0, len = cc.length; i < len; i++) {
            cc[i] = (char)(cc[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 40 : 125)))));
        }
        s[2] = new String(cc).intern();
        cc = ("")
                .toCharArray();
        for (int i = 0, len = cc.length; i < len; i++) {
            cc[i] = (char)(cc[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 40 : 125)))));
        }
        s[3] = new String(cc).intern();
        cc = ("")
                .toCharArray();
        for (int i = 0, len = cc.length; i < len; i++) {
            cc[i] = (char)(cc[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 40 : 125)))));
        }
        s[4] = new String(cc).intern();
        cc = ("")
                .toCharArray();
        for (int i = 0, len = cc.length; i < len; i++) {
            cc[i] = (char)(cc[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 40 : 125)))));
        }
        s[5] = new String(cc).intern();
        cc = ("")
                .toCharArray();
        for (int i = 0, len = cc.length; i < len; i++) {
            cc[i] = (char)(cc[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 40 : 125)))));
        }
        s[6] = new String(cc).intern();
        stringTable = s;
    }

}
