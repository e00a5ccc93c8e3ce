/*
 * Tracks which paths of a tree are expanded and derives row numbers from that set. The expanded
 * set lives in expandedPaths, and the tree's shape comes from treeModel. pathConverter translates
 * between TreePath objects and int-array descriptions in both directions: buildExpansionState uses
 * it for the state it uploads, and updateExpansion and createTreeExpansionEvent use it for what
 * the dispatcher delivers. Expanding or collapsing paths fires expansion events to the listeners
 * added through addTreeExpansionListener, then re-sends the whole state, but only if the set
 * actually changed. Row lookups walk the tree in preorder, descending only into expanded nodes,
 * and rootVisible decides whether the root takes row 0.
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

/**
 * This is a proxy representation for the tree expansion model.
 */
public class ULCTreeExpansionModel extends ULCProxy {

    /**
     * Filled once by the static block at the end of the class; it holds the type name, the
     * listener key and the state and event names used below.
     */
    private final static String[] strings;
    /**
     * Converts between a TreePath and its int-array description in both directions.
     */
    private IPathConverter pathConverter;
    private ITreeStructureModel treeModel;
    /**
     * A path counts as expanded only when it and every one of its ancestors are in this set; see
     * isExpanded.
     */
    private TreePathSet expandedPaths;

    /**
     * Changes only how rows are numbered; it does not affect the set and triggers no state upload.
     */
    private boolean rootVisible;

    public ULCTreeExpansionModel(IPathConverter pathConverter, ITreeStructureModel treeModel) {
        super();
        this.pathConverter = pathConverter;
        this.treeModel = treeModel;
        expandedPaths = new TreePathSet();
    }

    @Override
    protected String typeString() {
        return strings[2];
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[3], buildExpansionState());
    }

    /**
     * Builds a flat list with two entries per expanded path: its description, then the child count
     * of its last node. For example, two expanded paths give a list of four entries.
     */
    private List buildExpansionState() {
        TreePath[] paths = expandedPaths.toArray(new TreePath[expandedPaths.size()]);
        List state = new ArrayList(paths.length * 2);
        for (int i = 0; i < paths.length; i++) {
            state.add(pathConverter.getDescriptionForPath(paths[i]));
            state.add(new Integer(treeModel.getChildCount(paths[i].getLastPathComponent())));
        }
        return state;
    }

    /**
     * Row numbers from getRowForPath, getPathForRow and getRowCount change as soon as this is set.
     */
    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
    }

    /**
     * Uses the same listener key as addTreeExpansionListener, so registered listeners receive the
     * collapse.
     */
    protected void fireTreeCollapsed(TreeExpansionEvent event) {
        dispatchEvent(strings[1], strings[0], event);
    }

    protected void fireTreeExpanded(TreeExpansionEvent event) {
        dispatchEvent(strings[1], strings[4], event);
    }

    /**
     * Turns the path description received from the client into an event that has this model as its
     * source.
     */
    protected TreeExpansionEvent createTreeExpansionEvent(int[] remoteParams) {
        return new TreeExpansionEvent(this, pathConverter.getPathForDescription(remoteParams));
    }

    protected void processTreeExpansionEvent(String adapterName, String methodName, TreeExpansionEvent event) {
        dispatchEvent(adapterName, methodName, event);
    }

    /**
     * Replaces the whole set with the paths the client reports; unlike expandPaths it fires no
     * events and uploads no state.
     */
    protected void updateExpansion(int[][] paths) {
        expandedPaths.clear();
        int i = 0;
        while (i < paths.length) {
            TreePath treePath = pathConverter.getPathForDescription(paths[i]);
            expandedPaths.add(treePath);
            i++;
        }
    }

    /**
     * Skipped while the structure model is null, because child counts cannot be read then.
     */
    private void updateStateUI() {
        if (treeModel.isNull()) {
            return;
        }
        setStateUI(strings[3], buildExpansionState());
    }

    /**
     * Returns -1 for a path hidden under a collapsed ancestor. Otherwise it walks down from the
     * root, adding the rows of every earlier sibling subtree and one row per level. Example: with
     * the root hidden, path [root, A] with A as the first child gives -1 + 1 = 0, and with the
     * root shown it gives 1.
     */
    public int getRowForPath(TreePath path) {
        if (!isVisible(path)) {
            return -1;
        }
        int row = rootVisible ? 0 : -1;
        TreePath parentPath = new TreePath(path.getPathComponent(0));
        while (!parentPath.equals(path)) {
            Object parentNode = parentPath.getLastPathComponent();
            Object pathComponent = path.getPathComponent(parentPath.getPathCount());
            int pathIdx = treeModel.getIndexOfChild(parentNode, pathComponent);
            for (int i = 0; i < pathIdx; i++) {
                Object o = treeModel.getChild(parentNode, i);
                row += countVisibleRows(parentPath.pathByAddingChild(o));
            }
            row++;
            parentPath = parentPath.pathByAddingChild(pathComponent);
        }
        return row;
    }

    /**
     * The root path counts as a row only when rootVisible is set, while every other node always
     * counts as one. The children of a node are counted only if that node is expanded. Example: a
     * visible, expanded root with two collapsed children gives 3.
     */
    private int countVisibleRows(TreePath path) {
        int rows = path.getPathCount() <= 1 ? (rootVisible ? 1 : 0) : 1;
        if (isExpanded(path)) {
            Object pathNode = path.getLastPathComponent();
            for (int i = 0; i < treeModel.getChildCount(pathNode); i++) {
                rows += countVisibleRows(path.pathByAddingChild(treeModel.getChild(pathNode, i)));
            }
        }
        return rows;
    }

    public int getRowCount() {
        return countVisibleRows(new TreePath(treeModel.getRoot()));
    }

    /**
     * Returns null when no visible row has this number.
     */
    public TreePath getPathForRow(int row) {
        return new RowPathLocator(row).getPath();
    }

    public void addTreeExpansionListener(ITreeExpansionListener tel) {
        addListener(strings[1], tel);
    }

    /**
     * With recursive set, the candidates are the expanded paths below any of the given paths;
     * otherwise they are the given paths themselves. Nulls and leaves are skipped. For each
     * remaining path the parent chain is expanded first, so the collapsed node stays visible, and
     * then the path itself is removed.
     */
    public void collapsePaths(TreePath[] paths, boolean recursive) {
        if (paths == null || treeModel.isNull()) {
            return;
        }
        List collapseSet = new LinkedList();
        if (recursive) {
            collapseSet.addAll(this.expandedPaths);
            for (Iterator i = collapseSet.iterator(); i.hasNext();) {
                TreePath path = (TreePath) i.next();
                if (!isDescendantOfAny(paths, path)) {
                    i.remove();
                }
            }
        } else {
            collapseSet.addAll(Arrays.asList(paths));
        }
        boolean expansionChanged = false;
        // Deepest paths come first, so descendants are collapsed and reported before their
        // ancestors.
        Collections.sort(collapseSet, new DepthComparator());
        for (Iterator i = collapseSet.iterator(); i.hasNext();) {
            TreePath path = (TreePath) i.next();
            if (path != null && !treeModel.isLeaf(path.getLastPathComponent())) {
                // Bitwise OR keeps both calls running, so each one fires its own events.
                expansionChanged |= addExpandedPath(path.getParentPath());
                expansionChanged |= removeExpandedPath(path);
            }
        }
        if (expansionChanged) {
            updateStateUI();
        }
    }

    /**
     * True as soon as any of the given paths reports this path as a descendant according to
     * TreePath.isDescendant.
     */
    private boolean isDescendantOfAny(TreePath paths[], TreePath path) {
        boolean isDescendant = false;
        int idx = -1;
        while (++idx < paths.length) {
            if (paths[idx].isDescendant(path)) {
                isDescendant = true;
                break;
            }
        }
        return isDescendant;
    }

    /**
     * Fires a collapse event only when the path was really in the set.
     */
    private boolean removeExpandedPath(TreePath path) {
        boolean changed = expandedPaths.remove(path);
        if (changed) {
            fireTreeCollapsed(new TreeExpansionEvent(this, path));
        }
        return changed;
    }

    /**
     * With recursive set, every non-leaf node below each given path is collected in preorder;
     * otherwise the given paths are used as they stand. Nulls and leaves are skipped. The state is
     * uploaded only if at least one path was newly added.
     */
    public void expandPaths(TreePath[] paths, boolean recursive) {
        if (paths == null || treeModel.isNull()) {
            return;
        }
        List pathSet = new LinkedList();
        if (recursive) {
            int i = -1;
            while (++i < paths.length) {
                collectPaths(pathSet, paths[i]);
            }
        } else {
            pathSet.addAll(Arrays.asList(paths));
        }
        boolean expansionChanged = false;
        Iterator i = pathSet.iterator();
        while (i.hasNext()) {
            TreePath path = (TreePath) i.next();
            if (path != null && !treeModel.isLeaf(path.getLastPathComponent())) {
                expansionChanged |= addExpandedPath(path);
            }
        }
        if (expansionChanged) {
            updateStateUI();
        }
    }

    /**
     * Adds the path itself when its node has children, then recurses into each child, so parents
     * are listed before their subtrees.
     */
    private void collectPaths(List pathSet, TreePath path) {
        Object node = path.getLastPathComponent();
        if (!treeModel.isLeaf(node)) {
            pathSet.add(path);
        }
        if (treeModel.isLeaf(node)) {
            return;
        }
        for (int i = 0; i < treeModel.getChildCount(node); i++) {
            collectPaths(pathSet, path.pathByAddingChild(treeModel.getChild(node, i)));
        }
    }

    // Expands the path together with all its ancestors; returns whether anything changed.
    private boolean addExpandedPath(TreePath path) {
        boolean changed = false;
        if (path == null) {
            return changed;
        }
        // Ancestors are handled first through recursion, so expansion events fire from the top of
        // the tree downward.
        changed = addExpandedPath(path.getParentPath());
        if (!expandedPaths.contains(path)) {
            expandedPaths.add(path);
            changed = true;
            fireTreeExpanded(new TreeExpansionEvent(this, path));
        }
        return changed;
    }

    /**
     * Leaves out the parent itself and any path that has a collapsed ancestor. It returns null
     * rather than an empty enumeration when nothing matches.
     */
    public Enumeration<TreePath> getExpandedDescendants(TreePath parent) {
        List expandedList = new ArrayList();
        for (Iterator i = expandedPaths.iterator(); i.hasNext();) {
            TreePath expandedPath = (TreePath) i.next();
            if (!parent.equals(expandedPath) && parent.isDescendant(expandedPath) && isExpanded(expandedPath)) {
                expandedList.add(expandedPath);
            }
        }
        if (expandedList.size() <= 0) {
            return null;
        }
        return Collections.enumeration(expandedList);
    }

    public ITreeExpansionListener[] getTreeExpansionListeners() {
        return (ITreeExpansionListener[]) getListeners(strings[1], ITreeExpansionListener.class);
    }

    /**
     * A null path returns true so that the recursion stops above the root. Any ancestor that is
     * missing from the set makes the result false.
     */
    public boolean isExpanded(TreePath path) {
        if (path == null) {
            return true;
        }
        if (!expandedPaths.contains(path)) {
            return false;
        }
        return isExpanded(path.getParentPath());
    }

    /**
     * Climbs while each ancestor is expanded; the path is visible only if the climb runs past the
     * root. A root path has no parent and is therefore always visible.
     */
    public boolean isVisible(TreePath path) {
        TreePath parent = path.getParentPath();
        while (parent != null && isExpanded(parent)) {
            parent = parent.getParentPath();
        }
        return parent == null;
    }

    /**
     * Expands only the ancestors of each path, so the path itself keeps its own expanded or
     * collapsed state.
     */
    public void makeVisible(TreePath[] paths) {
        if (paths == null || treeModel.isNull()) {
            return;
        }
        boolean updateStateUI = false;
        for (int i = 0; i < paths.length; i++) {
            TreePath path = paths[i];
            if (path != null) {
                updateStateUI |= addExpandedPath(path.getParentPath());
            }
        }
        if (updateStateUI) {
            updateStateUI();
        }
    }

    public void removeTreeExpansionListener(ITreeExpansionListener tel) {
        removeListener(strings[1], tel);
    }

    /**
     * Fires no collapse events, but always re-sends the now-empty state.
     */
    public void clearExpansion() {
        expandedPaths.clear();
        updateStateUI();
    }

    /**
     * Delegates the pruning to the set and then re-sends the state without firing events.
     */
    public void removeDescendantsFrom(TreePath parentPath) {
        expandedPaths.removeDescendantsFrom(parentPath);
        updateStateUI();
    }

    public void removeDescendants(TreePath parentPath, Object[] children) {
        expandedPaths.removeDescendants(parentPath, children);
        updateStateUI();
    }

    /**
     * Orders paths by descending length, so that longer (deeper) paths come first.
     */
    private static class DepthComparator implements Comparator, Serializable {

        public DepthComparator() {
        }

        public int compare(Object o1, Object o2) {
            TreePath path1 = (TreePath) o1;
            TreePath path2 = (TreePath) o2;
            return path2.getPathCount() - path1.getPathCount();
        }
    }

    /**
     * Finds the path for a row by walking the tree in preorder. If the row is never reached, path
     * stays null.
     */
    private class RowPathLocator implements Serializable {

        private TreePath path = null;
        // Returned once the requested row has been found.
        private static final int NO_ROW = Integer.MIN_VALUE;

        public RowPathLocator(int row) {
            TreePath rootPath = new TreePath(treeModel.getRoot());
            // Starting at -1 when the root is hidden makes the root's first child row 0.
            findRow(row, rootPath, rootVisible ? 0 : -1);
        }

        /**
         * Returns the row counter after this subtree, or NO_ROW once the match is found; NO_ROW
         * then passes straight up and ends every loop. Example: a visible, expanded root with a
         * collapsed child A and a child B gives root 0, A 1 and B 2.
         */
        private int findRow(int row, TreePath rowCandidate, int currentRow) {
            if (row == currentRow) {
                path = rowCandidate;
                return NO_ROW;
            }
            currentRow += 1;
            // Children are only counted when the candidate is expanded, so collapsed subtrees take
            // up no rows.
            if (isExpanded(rowCandidate)) {
                Object treeNode = rowCandidate.getLastPathComponent();
                for (int i = 0; i < treeModel.getChildCount(treeNode); i++) {
                    currentRow = findRow(row, rowCandidate.pathByAddingChild(treeModel.getChild(treeNode, i)), currentRow);
                    if (currentRow == NO_ROW) {
                        break;
                    }
                }
            }
            return currentRow;
        }

        public TreePath getPath() {
            return path;
        }
    }

    /**
     * Forwards incoming remote calls to the outer model's protected methods.
     */
    protected class ULCTreeExpansionModelDispatcher extends ULCProxy.ULCProxyDispatcher {

        protected ULCTreeExpansionModelDispatcher() {
            super();
        }

        public final void updateExpansion(int[][] paths) {
            ULCTreeExpansionModel.this.updateExpansion(paths);
        }

        public final TreeExpansionEvent createTreeExpansionEvent(int[] remoteParams) {
            return ULCTreeExpansionModel.this.createTreeExpansionEvent(remoteParams);
        }

        public final void processTreeExpansionEvent(String adapterName, String methodName, TreeExpansionEvent event) {
            ULCTreeExpansionModel.this.processTreeExpansionEvent(adapterName, methodName, event);
        }

        public final Class getTreeExpansionListenerClass() {
            return ULCTreeExpansionModel.this.getTreeExpansionListenerClass();
        }
    }

    protected Class getTreeExpansionListenerClass() {
        return ITreeExpansionListener.class;
    }

    /**
     * Gives this proxy the dispatcher above, so remote calls reach updateExpansion and the event
     * methods.
     */
    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTreeExpansionModelDispatcher();
    }

    // Decodes the XOR-encoded string constants.
    static {
        String[] s = new String[5];
        {
            char[] c = "".toCharArray();
            int len = c.length;
            for (int i = 0; i < len; i++) {
                int toUse = 0;
                switch (i % 5) {
                case 0:
                    toUse = 0x5b;
                    break;
                case 1:
                    toUse = 0x22;
                    break;
                case 2:
                    toUse = 0x3c;
                    break;
                case 3:
                    toUse = 0x34;
                    break;
                default:
                    toUse = 0x10;
                    break;
                }
                c[i] = (char) (c[i] ^ toUse);
            }
            s[0] = new String(c).intern();
        }
        {
            char[] c = "".toCharArray();
            int len = c.length;
            for (int i = 0; i < len; i++) {
                int toUse = 0;
                switch (i % 5) {
                case 0:
                    toUse = 0x5b;
                    break;
                case 1:
                    toUse = 0x22;
                    break;
                case 2:
                    toUse = 0x3c;
                    break;
                case 3:
                    toUse = 0x34;
                    break;
                default:
                    toUse = 0x10;
                    break;
                }
                c[i] = (char) (c[i] ^ toUse);
            }
            s[1] = new String(c).intern();
        }
        {
            char[] c = "".toCharArray();
            int len = c.length;
            for (int i = 0; i < len; i++) {
                int toUse = 0;
                switch (i % 5) {
                case 0:
                    toUse = 0x5b;
                    break;
                case 1:
                    toUse = 0x22;
                    break;
                case 2:
                    toUse = 0x3c;
                    break;
                case 3:
                    toUse = 0x34;
                    break;
                default:
                    toUse = 0x10;
                    break;
                }
                c[i] = (char) (c[i] ^ toUse);
            }
            s[2] = new String(c).intern();
        }
        {
            char[] c = "".toCharArray();
            int len = c.length;
            for (int i = 0; i < len; i++) {
                int toUse = 0;
                switch (i % 5) {
                case 0:
                    toUse = 0x5b;
                    break;
                case 1:
                    toUse = 0x22;
                    break;
                case 2:
                    toUse = 0x3c;
                    break;
                case 3:
                    toUse = 0x34;
                    break;
                default:
                    toUse = 0x10;
                    break;
                }
                c[i] = (char) (c[i] ^ toUse);
            }
            s[3] = new String(c).intern();
        }
        {
            char[] c = "".toCharArray();
            int len = c.length;
            for (int i = 0; i < len; i++) {
                int toUse = 0;
                switch (i % 5) {
                case 0:
                    toUse = 0x5b;
                    break;
                case 1:
                    toUse = 0x22;
                    break;
                case 2:
                    toUse = 0x3c;
                    break;
                case 3:
                    toUse = 0x34;
                    break;
                default:
                    toUse = 0x10;
                    break;
                }
                c[i] = (char) (c[i] ^ toUse);
            }
            s[4] = new String(c).intern();
        }
        strings = s;
    }
}
