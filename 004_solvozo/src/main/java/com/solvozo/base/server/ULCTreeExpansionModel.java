/*
 * Tracks which tree paths are expanded for a server-side tree proxy and derives row numbers from
 * that set. The data comes from an injected structure model and a path converter. Each public
 * expand, collapse or make-visible call changes the expanded path set, fires an expansion or
 * collapse event for each path added or removed, and then uploads the new state once. That state
 * is a flat list of path descriptions and child counts. The inner dispatcher exposes protected
 * entry points that replace the whole set from incoming int-array descriptions and that route
 * expansion events to listeners. Row lookups walk the structure model recursively and count only
 * the nodes whose every ancestor is expanded.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.event.ITreeExpansionListener;
import com.solvozo.base.application.event.TreeExpansionEvent;
import com.solvozo.base.application.tree.TreePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ULCTreeExpansionModel extends ULCProxy {

    /**
     * Converts between TreePath objects and the int-array descriptions used in the uploaded state
     * and in incoming updates.
     */
    private IPathConverter pathConverter;

    /**
     * Supplies the root, children, child indices and leaf flags that every row computation and
     * recursive expansion walks.
     */
    private ITreeStructureModel treeModel;

    /**
     * Holds the paths marked as expanded. A path is treated as expanded only when all of its
     * ancestors are also in this set, as isExpanded checks.
     */
    private TreePathSet expandedPaths;

    /**
     * When false, the root takes no row, so its first child gets row 0 instead of row 1.
     */
    private boolean rootVisible;

    /**
     * Loads the listener class on first use and caches it in a static field, so every instance
     * shares one lookup.
     */
    protected Class getTreeExpansionListenerClass() {
        if (listenerClass == null) {
            listenerClass = loadClass(strings[0]);
        }
        return listenerClass;
    }

    static Class listenerClass;

    public ULCTreeExpansionModel(IPathConverter pathConverter, ITreeStructureModel treeModel) {
        this.pathConverter = pathConverter;
        this.treeModel = treeModel;
        expandedPaths = new TreePathSet();
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // Sends the full expanded-path state after the superclass state, under the key held in
        // strings[1].
        setStateUI(strings[1], buildStateList());
    }

    // pairs of path description and child count for every expanded path
    private List buildStateList() {
        // Each expanded path adds two entries, so the list has twice as many elements as the set.
        // For example, two expanded paths give [desc1, count1, desc2, count2].
        TreePath[] paths = (TreePath[]) expandedPaths.toArray(new TreePath[expandedPaths.size()]);
        List nodes = new ArrayList(2 * paths.length);
        for (int i = 0; i < paths.length; i++) {
            nodes.add(pathConverter.getDescriptionForPath(paths[i]));
            nodes.add(new Integer(treeModel.getChildCount(paths[i].getLastPathComponent())));
        }
        return nodes;
    }

    /**
     * Exposes the outer model's protected operations as public final methods, and each one
     * delegates to the enclosing instance.
     */
    protected class ULCTreeExpansionModelDispatcher extends ULCProxyDispatcher {
        protected ULCTreeExpansionModelDispatcher() {
            super();
        }

        @SuppressWarnings("unused")
        public final void updateExpansion(int[][] p) {
            ULCTreeExpansionModel.this.updateExpansion(p);
        }

        @SuppressWarnings("unused")
        public final TreeExpansionEvent createTreeExpansionEvent(int[] p) {
            return ULCTreeExpansionModel.this.createTreeExpansionEvent(p);
        }

        @SuppressWarnings("unused")
        public final void processTreeExpansionEvent(String eventType, String methodName,
                TreeExpansionEvent event) {
            ULCTreeExpansionModel.this.processTreeExpansionEvent(eventType, methodName, event);
        }

        @SuppressWarnings("unused")
        public final Class getTreeExpansionListenerClass() {
            return ULCTreeExpansionModel.this.getTreeExpansionListenerClass();
        }
    }

    public void setRootVisible(boolean rootVisbile) {
        this.rootVisible = rootVisbile;
    }

    protected void fireTreeCollapsed(TreeExpansionEvent event) {
        dispatchEvent(strings[2], strings[5], event);
    }

    protected void fireTreeExpanded(TreeExpansionEvent event) {
        dispatchEvent(strings[2], strings[3], event);
    }

    /**
     * Resolves the int-array description back to a TreePath through the converter before wrapping
     * it in an event whose source is this model.
     */
    protected TreeExpansionEvent createTreeExpansionEvent(int[] p) {
        return new TreeExpansionEvent(this, pathConverter.getPathForDescription(p));
    }

    protected void processTreeExpansionEvent(String eventType, String methodName,
            TreeExpansionEvent event) {
        dispatchEvent(eventType, methodName, event);
    }

    /**
     * Replaces the whole expanded set with the paths decoded from the descriptions. It fires no
     * events and uploads no state.
     */
    protected void updateExpansion(int[][] p) {
        expandedPaths.clear();
        for (int i = 0; i < p.length; i++) {
            TreePath path = pathConverter.getPathForDescription(p[i]);
            expandedPaths.add(path);
        }
    }

    private void refreshStateUI() {
        // No state is sent while the structure model reports itself as null.
        if (treeModel.isNull()) {
            return;
        }
        setStateUI(strings[1], buildStateList());
    }

    /**
     * Returns -1 for a path hidden under a collapsed ancestor. Otherwise it descends from the root
     * and, at each level, adds the visible row counts of all earlier siblings plus one for the
     * step down. Example with a visible root R, an expanded child A holding two leaves, and a
     * sibling B: for R/B the row starts at 0, A's subtree adds 3 and the step adds 1, giving 4.
     */
    public int getRowForPath(TreePath path) {
        boolean found = isVisible(path);
        if (!found) {
            return -1;
        }
        int row = rootVisible ? 0 : -1;
        TreePath currentPath = new TreePath(path.getPathComponent(0));
        while (!currentPath.equals(path)) {
            Object parent = currentPath.getLastPathComponent();
            Object successor = path.getPathComponent(currentPath.getPathCount());
            int childIndex = treeModel.getIndexOfChild(parent, successor);
            for (int i = 0; i < childIndex; i++) {
                row += countVisibleRows(currentPath.pathByAddingChild(treeModel.getChild(parent, i)));
            }
            row++;
            currentPath = currentPath.pathByAddingChild(successor);
        }
        return row;
    }

    /**
     * Counts the node itself as one row, except a hidden root, which counts as zero. It adds its
     * children's visible rows only when the path is fully expanded, so collapsed subtrees count as
     * one row.
     */
    private int countVisibleRows(TreePath treePath) {
        int pathCount = treePath.getPathCount();
        int rows = pathCount > 1 || rootVisible ? 1 : 0;
        if (!isExpanded(treePath)) {
            return rows;
        }
        Object last = treePath.getLastPathComponent();
        for (int i = 0; i < treeModel.getChildCount(last); i++) {
            rows += countVisibleRows(treePath.pathByAddingChild(treeModel.getChild(last, i)));
        }
        return rows;
    }

    public int getRowCount() {
        // The row count is the visible size of the whole tree, measured from the root path.
        return countVisibleRows(new TreePath(treeModel.getRoot()));
    }

    /**
     * Walks the visible rows in order, starting at 0 or at -1 for a hidden root, and records the
     * path whose running row number equals the requested row.
     */
    private class RowFinder implements Serializable {

        private TreePath foundPath = null;

        public TreePath getPath() {
            return foundPath;
        }

        /**
         * The sentinel returned after a match. It makes each enclosing loop break out and end the
         * search.
         */
        private static final int NOT_FOUND = Integer.MIN_VALUE;

        public RowFinder(int aRow) {
            TreePath path = new TreePath(treeModel.getRoot());
            int startRow = rootVisible ? 0 : -1;
            findRow(aRow, path, startRow);
        }

        /**
         * Returns the next free row number after this subtree, or the sentinel once the target is
         * found. A collapsed node advances the count by one and skips its children.
         */
        private int findRow(int theRow, TreePath treePath, int currentRow) {
            int rowCount = currentRow;
            if (theRow == rowCount) {
                this.foundPath = treePath;
                return NOT_FOUND;
            } else {
                rowCount++;
            }
            if (!isExpanded(treePath)) {
                return rowCount;
            }
            Object last = treePath.getLastPathComponent();
            for (int i = 0; i < treeModel.getChildCount(last); i++) {
                rowCount = findRow(theRow,
                        treePath.pathByAddingChild(treeModel.getChild(last, i)), rowCount);
                if (rowCount == NOT_FOUND) {
                    break;
                }
            }
            return rowCount;
        }
    }

    /**
     * Returns null when the row lies beyond the visible rows, because foundPath is then never set.
     */
    public TreePath getPathForRow(int row) {
        RowFinder rf = new RowFinder(row);
        return rf.getPath();
    }

    /*
     * Add a tree-expansion-event listener to this model.
     */
    public void addTreeExpansionListener(ITreeExpansionListener l) {
        addListener(strings[2], l);
    }

    /**
     * Collapses the given paths, deepest paths first, after making their parents expanded.
     * 
     * @param useExisting
     *            true to collapse the currently expanded paths lying at or below the given paths
     *            instead of the given paths themselves.
     */
    public void collapsePaths(TreePath[] paths, boolean useExisting) {
        // A null array, or a null structure model, makes the call a no-op with no events or state
        // upload.
        if (paths != null && !treeModel.isNull()) {
            List toCollapse = new LinkedList();
            boolean changed = false;
            if (useExisting) {
                // With useExisting, the candidates are the currently expanded paths, reduced below
                // to those that isDescendant matches against any given path.
                toCollapse.addAll(expandedPaths);
                for (Iterator it = toCollapse.iterator(); it.hasNext();) {
                    TreePath path = (TreePath) it.next();
                    if (!isDescendantOfAny(paths, path)) {
                        it.remove();
                    }
                }
            } else {
                toCollapse.addAll(Arrays.asList(paths));
            }
            // Sorting deepest first collapses children before their ancestors, so the descendants
            // are already removed by the time their parent collapses.
            Collections.sort(toCollapse, new PathDepthComparator());

            for (Iterator collapseIt = toCollapse.iterator(); collapseIt.hasNext();) {
                TreePath path = (TreePath) collapseIt.next();
                if (path != null) {
                    Object last = path.getLastPathComponent();
                    if (!treeModel.isLeaf(last)) {
                        // Expanding the parent chain first keeps the collapsed node itself
                        // visible, and any paths added there fire their own expansion events.
                        changed = expandPath(path.getParentPath()) | changed;
                        changed = collapsePath(path) | changed;
                    }
                }
            }
            // The state is uploaded once for the whole batch and only if the set actually changed.
            if (changed) {
                refreshStateUI();
            }
        }
    }

    private boolean isDescendantOfAny(TreePath[] p, TreePath path) {
        for (int i = 0; i < p.length; i++) {
            if (p[i].isDescendant(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true and fires a collapse event only when the path was actually in the set, so
     * collapsing an unexpanded path is silent.
     */
    private boolean collapsePath(TreePath path) {
        boolean changed = false;
        boolean removed = expandedPaths.remove(path);
        if (removed) {
            changed = true;
            fireTreeCollapsed(new TreeExpansionEvent(this, path));
        }
        return changed;
    }

    public void expandPaths(TreePath[] paths, boolean useExisting) {
        if (paths != null && !treeModel.isNull()) {
            List toExpand = new LinkedList();
            boolean changed = false;
            if (useExisting) {
                for (int i = 0; i < paths.length; i++) {
                    // With useExisting, each given path and every non-leaf node beneath it is
                    // collected, whatever its current expansion, so the whole subtree opens.
                    collectExpandablePaths(toExpand, paths[i]);
                }
            } else {
                toExpand.addAll(Arrays.asList(paths));
            }
            for (Iterator expandIt = toExpand.iterator(); expandIt.hasNext();) {
                TreePath path = (TreePath) expandIt.next();
                if (path != null) {
                    Object last = path.getLastPathComponent();
                    if (!treeModel.isLeaf(last)) {
                        changed = expandPath(path) | changed;
                    }
                }
            }
            if (changed) {
                refreshStateUI();
            }
        }
    }

    /**
     * Adds startPath when it is not a leaf, then recurses into every child in depth-first order,
     * so parents precede their descendants in the list.
     */
    private void collectExpandablePaths(List c, TreePath startPath) {
        Object last = startPath.getLastPathComponent();
        if (!treeModel.isLeaf(last)) {
            c.add(startPath);
        }
        if (treeModel.isLeaf(last)) {
            return;
        }
        for (int i = 0; i < treeModel.getChildCount(last); i++) {
            collectExpandablePaths(c, startPath.pathByAddingChild(treeModel.getChild(last, i)));

        }
    }

    /**
     * Recurses to the top first, so missing ancestors are added and their events fire from the
     * root downward. It returns true if this path or any ancestor was newly added.
     */
    private boolean expandPath(TreePath path) {
        boolean changed = false;
        if (path == null) {
            return changed;
        }
        changed = expandPath(path.getParentPath());
        boolean contains = expandedPaths.contains(path);
        if (!contains) {
            expandedPaths.add(path);
            changed = true;
            fireTreeExpanded(new TreeExpansionEvent(this, path));
        }
        return changed;
    }

    /**
     * Returns only strict descendants of parent that are fully expanded. Parent itself is skipped,
     * and the result is null rather than an empty enumeration when nothing matches.
     */
    public Enumeration getExpandedDescendants(TreePath parent) {
        List c = new ArrayList();
        for (Iterator it = expandedPaths.iterator(); it.hasNext();) {
            TreePath path = (TreePath) it.next();
            boolean found = parent.equals(path);
            if (!found) {
                found = parent.isDescendant(path);
                if (found) {
                    found = isExpanded(path);
                    if (found) {
                        c.add(path);
                    }
                }
            }
        }
        if (c.size() <= 0) {
            return null;
        }
        return Collections.enumeration(c);
    }

    public ITreeExpansionListener[] getTreeExpansionListeners() {
        if (listenerClass == null) {
            listenerClass = loadClass(strings[0]);
        }
        return (ITreeExpansionListener[]) getListeners(strings[2], listenerClass);
    }

    /**
     * A null parent ends the recursion as true, so a path counts as expanded only if it and each
     * ancestor up to the root are in the set.
     */
    public boolean isExpanded(TreePath path) {
        if (path == null) {
            return true;
        }
        boolean result = expandedPaths.contains(path);
        if (!result) {
            return result;
        }
        result = isExpanded(path.getParentPath());
        return result;
    }

    /**
     * Climbs ancestors while they are expanded, so a path is visible exactly when the climb runs
     * past the root. A root path is therefore always visible.
     */
    public boolean isVisible(TreePath path) {
        TreePath parentPath = path.getParentPath();
        while (parentPath != null && isExpanded(parentPath)) {
            parentPath = parentPath.getParentPath();
        }
        return parentPath == null;
    }

    public void makeVisible(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        // The flag first catches a null structure model and returns. Past that check it starts as
        // false and gathers changes.
        boolean changed = treeModel.isNull();
        if (changed) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            TreePath path = paths[i];
            if (path != null) {
                // Only the ancestors are expanded. The path itself keeps its current expansion.
                changed = expandPath(path.getParentPath()) | changed;
            }
        }
        if (changed) {
            refreshStateUI();
        }
    }

    /**
     * Remove a tree-expansion-event listener from this model.
     */
    public void removeTreeExpansionListener(ITreeExpansionListener l) {
        removeListener(strings[2], l);
    }

    /**
     * Empties the set and uploads the state without firing collapse events.
     */
    public void clearExpansion() {
        expandedPaths.clear();
        refreshStateUI();
    }

    public void removeDescendantsFrom(TreePath path) {
        expandedPaths.removeDescendantsFrom(path);
        refreshStateUI();
    }
    
    /**
     * The set's own removeDescendants works out which entries go. Afterwards the state is uploaded
     * unconditionally, without events.
     */
    public void removeDescendants(TreePath path, Object[] children) {
    	expandedPaths.removeDescendants(path, children);
    	refreshStateUI();
    }

    protected IDispatcher createDispatcher() {
        return new ULCTreeExpansionModelDispatcher();
    }

    private class RowComparator implements Comparator, Serializable {

        public int compare(Object first, Object second) {
            return getRowForPath((TreePath) first) - getRowForPath((TreePath) second);
        }
    }

    /**
     * Orders paths by descending path count, so deeper paths sort first.
     */
    private static class PathDepthComparator implements Comparator, Serializable {
        public int compare(Object first, Object second) {
            TreePath firstPath = (TreePath) first;
            TreePath secondPath = (TreePath) second;
            return secondPath.getPathCount() - firstPath.getPathCount();
        }
    }

    protected String typeString() {
        return strings[4];
    }

    /**
     * Six keys are built once at class load: the listener class name, the state key, the listener
     * type, the two event method names and the type string.
     */
    private static String[] strings = new String[6];
    static {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
    }

    // reverses the XOR masking applied to the string constants
    private static String decode(String masked) {
        // Each character is XORed with one of five masks chosen by its index modulo 5. The result
        // is interned, so equal keys share one String instance.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError that keeps the
     * ClassNotFoundException as its cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
