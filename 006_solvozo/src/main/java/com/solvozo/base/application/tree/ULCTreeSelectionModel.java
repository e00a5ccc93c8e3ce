/*
 * Keeps a tree's selected paths on the server, each mapped to its current row by the row mapper,
 * and mirrors them to the client as int-array path descriptions built by the path converter. Most
 * public mutators snapshot the old path set, change the map, trim it to the selection mode, push
 * the descriptions with setStateUI, then fire a TreeSelectionEvent listing added and removed
 * paths, or nothing if the set is unchanged. Client updates arrive through the dispatcher's
 * updateSelection, which rebuilds the map and keeps the prior set so createTreeSelectionEvent can
 * report the difference. Mode trimming ranks paths by row, so rows must be current when it runs.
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

    private IRowMapper rowMapper;
    private IPathConverter pathConverter;

    /**
     * Key set is the selection; each value is the row the row mapper gave that path when it was
     * put, and mode trimming compares these rows, not the paths.
     */
    private Map selectionMap;
    private int selectionMode;
    /**
     * Path set from before the last client-driven updateSelection; only createTreeSelectionEvent
     * reads it, and it starts empty.
     */
    private Set previousSelection;

    /**
     * The constructor starts in discontiguous mode, which never trims the selection.
     */
    public static final int DISCONTIGUOUS_TREE_SELECTION = 4;
    public static final int CONTIGUOUS_TREE_SELECTION = 2;
    public static final int SINGLE_TREE_SELECTION = 1;

    // string table, decoded at class load
    private static final String[] STRINGS = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5 and interns the
     * result; applying it twice gives back the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public ULCTreeSelectionModel(IRowMapper rowMapper, IPathConverter pathConverter) {
        this.rowMapper = rowMapper;
        this.pathConverter = pathConverter;
        this.selectionMap = new HashMap();
        this.selectionMode = DISCONTIGUOUS_TREE_SELECTION;
        this.previousSelection = new HashSet();
    }
    
    protected Class getTreeSelectionListenerClass() {
        // Looks the listener class up once and caches it in the static field, so every instance
        // shares it after the first call.
        return treeSelectionListenerClass != null ? treeSelectionListenerClass : (treeSelectionListenerClass = classForName(STRINGS[4]));
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException cnfe) {
            // Turns the checked ClassNotFoundException into an unchecked error so callers need no
            // throws clause.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    public String toString() {
        // Prints the path-to-row map, so rows show as well as paths.
        return selectionMap.toString();
    }

    protected String typeString() {
        return STRINGS[5];
    }

    protected void uploadStateUI() {
        super.uploadStateUI();

        // Sends the mode together with the discontiguous default, then the full set of path
        // descriptions.
        setStateUI(STRINGS[3], DISCONTIGUOUS_TREE_SELECTION, this.selectionMode);
        setStateUI(STRINGS[2], selectionDescriptions());
    }

    private int[][] selectionDescriptions() {
        // One description per selected path, in HashMap key order; an empty selection gives a
        // zero-length array.
        int[][] result = new int[this.selectionMap.keySet().size()][];
        int i = 0;
        for (Iterator iterator = this.selectionMap.keySet().iterator(); iterator.hasNext();) {
            result[i] = pathConverter.getDescriptionForPath((TreePath)iterator.next());
            i++;
        }
        return result;
    }

    protected void updateSelection(int[][] descriptions) {
        // Snapshot taken before clearing so createTreeSelectionEvent can diff against it;
        // descriptions the converter turns into null are dropped, and the selection mode is not
        // applied here.
        this.previousSelection = new HashSet(this.selectionMap.keySet());
        this.selectionMap.clear();

        for (int i=0; i < descriptions.length; i++) {
            TreePath path = pathConverter.getPathForDescription(descriptions[i]);
            if (path != null){
                this.selectionMap.put(path, new Integer(rowMapper.getRowForPath(path)));
            }
        }
    }

    private void retainBySelectionMode() {
        // Zero or one entry already fits every mode.
        if (this.selectionMap.size() <= 1) {
            return;
        }
        switch (this.selectionMode) {
            case SINGLE_TREE_SELECTION:
                // Keeps entries whose row equals the smallest row; retainAll on the values view
                // removes whole map entries, so two paths on the same row both stay. Example: rows
                // {7, 2, 5} keep only the path at row 2.
                Integer min = (Integer)Collections.min(this.selectionMap.values());
                this.selectionMap.values().retainAll(Collections.singleton(min));
                break;
            case CONTIGUOUS_TREE_SELECTION:
                // Sorts the rows and keeps the first run of consecutive rows: rows 3, 4, 5, 8, 9
                // give nextGroupEnd 3, so paths at rows 3 to 5 stay and those at 8 and 9 go.
                List rows = new ArrayList(this.selectionMap.values());
                Collections.sort(rows);
                
                int start = 0;
                List group = rows.subList(start, nextGroupEnd(rows, start));
                this.selectionMap.values().retainAll(group);
                break;
            case DISCONTIGUOUS_TREE_SELECTION:
                break;
            default:
                // Any mode other than the three constants ends up here.
                throw new com.solvozo.base.shared.internal.IllegalStateException(STRINGS[1]);
        }
    }
    
    /**
     * Like retainBySelectionMode, but trimming favours the paths just passed in rather than the
     * lowest rows.
     */
    private void retainRowsForPaths(TreePath[] paths) {
        if (this.selectionMap.size() <= 1) {
            return;
        }
        switch (this.selectionMode) {
            case SINGLE_TREE_SELECTION:
                // Keeps whatever sits on the row of the first passed path, looked up fresh from
                // the row mapper.
                Integer row = new Integer(this.rowMapper.getRowForPath(paths[0]));
                this.selectionMap.values().retainAll(Collections.singleton(row));
                break;
            case CONTIGUOUS_TREE_SELECTION:
                List rows = new ArrayList(this.selectionMap.values());
                Collections.sort(rows);
                
                int start = 0;
                // Walks the sorted runs and keeps the first one holding the row of any passed
                // path. Example: rows 1, 2, 6, 7 with a passed path on row 6 test run [1, 2]
                // first, then keep [6, 7]. If no run matches, nothing is removed.
                while (start < rows.size()) {
                    int end = nextGroupEnd(rows, start);
                    List group = rows.subList(start, end);
                    if (containsAnyPath(group, paths)) {
                        this.selectionMap.values().retainAll(group);
                        break;
                    }
                    start = end;
                }
                break;
            case DISCONTIGUOUS_TREE_SELECTION:
                break;
            default:
                throw new com.solvozo.base.shared.internal.IllegalStateException(STRINGS[1]);
        }
    }

    // exclusive end index of the run of consecutive rows beginning at start
    private int nextGroupEnd(List rows, int start) {
        // Extends while each row is exactly one more than the one before; a duplicate row ends the
        // run. A start at the last index returns start + 1.
        int end = start +1 ;
        while (end < rows.size() && (int) rows.get(end-1) + 1 == (int) rows.get(end)) {
            end++;
        }
        return end;
    }
    
    private boolean containsAnyPath(List rows, TreePath[] paths) {
        for (int j = 0; j < paths.length; j++) {
            // Rows come from the row mapper, not from the map's stored values.
            if (rows.contains(new Integer(this.rowMapper.getRowForPath(paths[j])))) {
                return true;
            }
        }
        return false;
    }
    
    protected void fireTreeSelectionChanged(TreeSelectionEvent e) {
        // Dispatches under the same listener type string that addTreeSelectionListener registers
        // with.
        dispatchEvent(STRINGS[0], STRINGS[6], e);
    }
    
    protected TreeSelectionEvent createTreeSelectionEvent() {
        // Diffs the current map against the snapshot taken in updateSelection.
        return buildSelectionEvent(previousSelection);
    }

    protected void processTreeSelectionEvent(String listenerType, String methodName, TreeSelectionEvent event) {
         dispatchEvent(listenerType, methodName, event);
    }

    private TreeSelectionEvent buildSelectionEvent(Set oldSelection) {
        Set addedPaths = this.addedPaths(oldSelection);
        Set removedPaths = this.removedPaths(oldSelection);
        // Added paths come first, then removed ones, and the flags array mirrors that split.
        // Example: old {A, B}, now {B, C} gives paths [C, A] and flags [true, false]. Returns null
        // when both sets are empty.
        List pathsToEvent = new ArrayList(addedPaths.size() + removedPaths.size());
        pathsToEvent.addAll(addedPaths);
        pathsToEvent.addAll(removedPaths);

        if (pathsToEvent.size() > 0) {
            boolean[] allPathFlags = new boolean[pathsToEvent.size()];
            Arrays.fill(allPathFlags, 0, addedPaths.size(), true);
            Arrays.fill(allPathFlags, addedPaths.size(), allPathFlags.length, false);
            TreeSelectionEvent e = new TreeSelectionEvent(this, (TreePath[])pathsToEvent.toArray(new TreePath[pathsToEvent.size()]), allPathFlags);
            return e;
        }
        return null;
    }

    private void fireChangeIfNeeded(Set oldSelection) {
        TreeSelectionEvent e = buildSelectionEvent(oldSelection);
        if (e != null){
            fireTreeSelectionChanged(e);
        }
    }

    private Set removedPaths(Set oldSelection) {
        // Works on a copy, so the caller's snapshot is left intact.
        Set removedPaths = new HashSet(oldSelection);
        removedPaths.removeAll(this.selectionMap.keySet());
        return removedPaths;
    }

    private Set addedPaths(Set oldSelection) {
        Set addedPaths = new HashSet(this.selectionMap.keySet());
        addedPaths.removeAll(oldSelection);
        return addedPaths;
    }

    private void updateStateUI() {
        // Pushes only the descriptions, not the mode.
        setStateUI(STRINGS[2], selectionDescriptions());
    }

    /**
     * Removes all descendants of <code>parent</code> from the selection. If
     * <code>replaceByParentCriterion</code> is set and any paths were removed, <code>parent</code> is selected instead.
     *
     * @param parent                   the root of a subtree
     * @param replaceByParentCriterion whether removed descendants are replaced by <code>parent</code>
     */
    public void removeDescendantsFrom(TreePath parent, boolean replaceByParentCriterion) {
        // Works on a copy of the keys; the final setSelectionPaths does mode trimming, state
        // upload and the event in one step. Example: three selected paths, two dropped from the
        // copy, leave a size of 1; 3 > 1, so parent is added.
        final TreePathSet pathsToKeep = new TreePathSet(selectionMap.keySet());
        pathsToKeep.removeDescendantsFrom(parent);
        if (replaceByParentCriterion) {
            if (getSelectionCount() > pathsToKeep.size()) {
                pathsToKeep.add(parent);
            }
        }
        setSelectionPaths((TreePath[])pathsToKeep.toArray(new TreePath[pathsToKeep.size()]));
    }

    public void removeDescendantsFrom(TreePath parent, Object[] siblings) {
        // Same copy-then-setSelectionPaths pattern; which paths leave is decided by
        // TreePathSet.removeDescendants with the given siblings.
        final TreePathSet pathsToKeep = new TreePathSet(selectionMap.keySet());
        pathsToKeep.removeDescendants(parent, siblings);
        setSelectionPaths((TreePath[])pathsToKeep.toArray(new TreePath[pathsToKeep.size()]));
    }
    
    public void addSelectionPath(TreePath path) {
        addSelectionPaths(new TreePath[] { path });
    }

    public void addSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        // Null entries are skipped; re-adding an already selected path just refreshes its stored
        // row.
        Set oldSelection = new HashSet(this.selectionMap.keySet());
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null) {
                this.selectionMap.put(paths[i], new Integer(this.rowMapper.getRowForPath(paths[i])));
            }
        }
        // Trimming runs after insertion and favours the passed paths, so in single and contiguous
        // modes new paths win over older ones.
        retainRowsForPaths(paths);
        updateStateUI();
        fireChangeIfNeeded(oldSelection);
    }

    public void addTreeSelectionListener(ITreeSelectionListener listener) {
        addListener(STRINGS[0], listener);
    }

    public void clearSelection() {
        // Fires only if something was selected before.
        Set oldSelection = new HashSet(selectionMap.keySet());
        this.selectionMap.clear();
        updateStateUI();
        fireChangeIfNeeded(oldSelection);
    }

    public int getSelectionCount() {
        return this.selectionMap.size();
    }

    public int getSelectionMode() {
        return this.selectionMode;
    }

    public TreePath getSelectionPath() {
        TreePath[] paths = getSelectionPaths();
        if (paths != null) {
            // HashMap iteration order decides which path is first, not row order.
            return paths[0];
        }
        return null;
    }

    public TreePath[] getSelectionPaths() {
        // Returns null, not an empty array, when nothing is selected; isSelectionEmpty and
        // getSelectionPath rely on that.
        return (this.selectionMap.size() > 0) ? 
            (TreePath[])this.selectionMap.keySet().toArray(new TreePath[this.selectionMap.size()]) : null;
    }

    public ITreeSelectionListener[] getTreeSelectionListeners() {
        return (ITreeSelectionListener[])getListeners(STRINGS[0], treeSelectionListenerClass != null ? treeSelectionListenerClass : (treeSelectionListenerClass = classForName(STRINGS[4])));
    }

    public boolean isPathSelected(TreePath path) {
        // Relies on TreePath equality and hashing as the map key.
        return this.selectionMap.containsKey(path);
    }

    public boolean isSelectionEmpty() {
        return getSelectionPaths() == null;
    }

    public void removeSelectionPath(TreePath path) {
        removeSelectionPaths(new TreePath[] { path });
    }

    public void removeSelectionPaths(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        Set oldSelection = new HashSet(this.selectionMap.keySet());
        // Removing through the key-set view drops the map entries; paths that are not selected are
        // ignored.
        this.selectionMap.keySet().removeAll(Arrays.asList(paths));
        // Trims by the rows stored when each path was put.
        retainBySelectionMode();
        updateStateUI();
        fireChangeIfNeeded(oldSelection);
    }

    public void removeTreeSelectionListener(ITreeSelectionListener listener) {
        removeListener(STRINGS[0], listener);
    }

    public void resetRowSelection() {
        Set oldSelection = new HashSet(this.selectionMap.keySet());
        this.selectionMap.clear();
        
        // Recomputes every row from the row mapper while keeping the same paths.
        for (Iterator iterator = oldSelection.iterator(); iterator.hasNext();) {
            final TreePath path = (TreePath)iterator.next();
            this.selectionMap.put(path, new Integer(this.rowMapper.getRowForPath(path)));
        }

        // Snapshot retaken after the refresh, so the event reports only paths dropped by mode
        // trimming.
        oldSelection = new HashSet(this.selectionMap.keySet());
        retainBySelectionMode();
        updateStateUI();
        fireChangeIfNeeded(oldSelection);
    }

    public void setSelectionMode(int mode) {
        Set oldSelection = new HashSet(this.selectionMap.keySet());
        // Stores whatever setStateUI returns; trimming follows at once, so switching to single
        // mode keeps only the lowest-row paths.
        this.selectionMode = setStateUI(STRINGS[3], this.selectionMode, mode);
        retainBySelectionMode();        
        fireChangeIfNeeded(oldSelection);
    }

    public void setSelectionPath(TreePath path) {
        setSelectionPaths(new TreePath[] { path });
    }

    public void setSelectionPaths(TreePath[] paths) {
        // A null array leaves the selection unchanged; an empty array clears it.
        if (paths != null) {
            Set oldSelection = new HashSet(this.selectionMap.keySet());
            this.selectionMap.clear();
            for (int i = 0; i < paths.length; i++) {
                if (paths[i] != null) {
                    this.selectionMap.put(paths[i], new Integer(this.rowMapper.getRowForPath(paths[i])));
                }
            }
            retainRowsForPaths(paths);
            updateStateUI();
            fireChangeIfNeeded(oldSelection);
        }
    }

    protected IDispatcher createDispatcher() {
        // Supplies the inner dispatcher that reaches this model's protected hooks.
        return new ULCTreeSelectionModelDispatcher();
    }

    /**
     * Each method forwards to the outer model, exposing updateSelection, event creation and
     * processing, and the listener class lookup.
     */
    protected class ULCTreeSelectionModelDispatcher extends ULCProxyDispatcher {

        public final void updateSelection(int[][] descriptions) {
            ULCTreeSelectionModel.this.updateSelection(descriptions);
        }
        public final TreeSelectionEvent createTreeSelectionEvent() {
            return ULCTreeSelectionModel.this.createTreeSelectionEvent();
        }
        public final void processTreeSelectionEvent(String listenerType, String methodName, TreeSelectionEvent event) {
            ULCTreeSelectionModel.this.processTreeSelectionEvent(listenerType, methodName, event);
        }
        public final Class getTreeSelectionListenerClass() {
            return ULCTreeSelectionModel.this.getTreeSelectionListenerClass();
        }
    }

    /**
     * Lazily filled listener class, shared by all instances.
     */
    static Class treeSelectionListenerClass;

}
