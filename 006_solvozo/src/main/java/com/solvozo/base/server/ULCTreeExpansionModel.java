package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.event.ITreeExpansionListener;
import com.solvozo.base.application.event.TreeExpansionEvent;
import com.solvozo.base.application.tree.TreePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class ULCTreeExpansionModel extends ULCProxy {
    private IPathConverter pathConverter;
    private ITreeStructureModel treeModel;
    private TreePathSet expandedPaths;
    private boolean rootVisible;

    public ULCTreeExpansionModel(IPathConverter pathConverter, ITreeStructureModel treeModel) {
        this.pathConverter = pathConverter;
        this.treeModel = treeModel;
        expandedPaths = new TreePathSet();
    }

    protected String typeString() {
        return strings[3];
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[5], buildStateValue());
    }

    private List buildStateValue() {
        TreePath[] paths = (TreePath[]) expandedPaths.toArray(new TreePath[expandedPaths.size()]);
        List retVal = new ArrayList(paths.length * 2);
        for (int i = 0; i < paths.length; i++) {
            retVal.add(pathConverter.getDescriptionForPath(paths[i]));
            retVal.add(new Integer(treeModel.getChildCount(paths[i].getLastPathComponent())));
        }
        return retVal;
    }

    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
    }

    protected void fireTreeCollapsed(TreeExpansionEvent ev) {
        dispatchEvent(strings[0], strings[2], ev);
    }

    protected void fireTreeExpanded(TreeExpansionEvent ev) {
        dispatchEvent(strings[0], strings[4], ev);
    }

    protected TreeExpansionEvent createTreeExpansionEvent(int[] indices) {
        return new TreeExpansionEvent(this, pathConverter.getPathForDescription(indices));
    }

    protected void processTreeExpansionEvent(String eventID, String eventName, TreeExpansionEvent expansionEvent) {
        dispatchEvent(eventID, eventName, expansionEvent);
    }

    protected void updateExpansion(int[][] data) {
        expandedPaths.clear();
        for (int i = 0; i < data.length; ++i) {
            TreePath path = pathConverter.getPathForDescription(data[i]);
            expandedPaths.add(path);
        }
    }

    private void refreshState() {
        ITreeStructureModel model = treeModel;
        boolean isNull = model.isNull();
        if (isNull) {
            return;
        }
        setStateUI(strings[5], buildStateValue());
    }

    /**
     * Returns the row that the last item identified in path is visible at. Will return -1 if any of the elements in path are not currently visible.
     * 
     * @param path
     *            the path to be mapped to a row; cannot be null.
     */
    public int getRowForPath(TreePath path) {
        int pathCount;
        if (!isVisible(path)) {
            return -1;
        }
        pathCount = rootVisible ? 0 : -1;
        TreePath rootPath = new TreePath(path.getPathComponent(0)); // the first component is the root
        for (;;) {
            if (rootPath.equals(path)) {
                return pathCount;
            }
            Object parentNode = rootPath.getLastPathComponent();
            Object childNode = path.getPathComponent(rootPath.getPathCount());
            int childIndex = treeModel.getIndexOfChild(parentNode, childNode);

            // add the rows for all sibling subtrees to the left of childNode
            for (int j = 0; j < childIndex; ++j) {
                Object child = treeModel.getChild(parentNode, j);
                TreePath subtreePath = rootPath.pathByAddingChild(child);
                pathCount += countVisibleRows(subtreePath);
            }

            // the row of childNode itself
            pathCount += 1;
            rootPath = rootPath.pathByAddingChild(childNode);
        }
    }

    private int countVisibleRows(TreePath path) {
        // the node itself takes a row unless it is the root and the root is hidden
        int pathCount, firstRow = (path.getPathCount() > 1 || rootVisible) ? 1 : 0;
        if (isExpanded(path)) {
            Object node = path.getLastPathComponent();
            for (int childIndex = 0; childIndex < treeModel.getChildCount(node); childIndex += 1) {
                Object childNode = treeModel.getChild(node, childIndex);
                TreePath childPath = path.pathByAddingChild(childNode);
                pathCount = countVisibleRows(childPath);
                firstRow += pathCount;
            }
        }
        return firstRow;
    }

    public int getRowCount() {
        return countVisibleRows(new TreePath(treeModel.getRoot()));
    }

    /**
     * Returns the path the specified row maps to at the row requested. Returns {@code null} if row is not presently viewable.
     * 
     * @param row
     *            the row at which to get the path to.
     * @return the path requested, or null.
     */
    public TreePath getPathForRow(int row) {
        return new RowFinder(row).getPath();
    }

    /**
     * Adds the given {@link ITreeExpansionListener} to the list of listeners. The listener will be notified of all subsequent events fired.
     * 
     * @param listener
     *            the listener to add.
     */
    public void addTreeExpansionListener(ITreeExpansionListener listener) {
        addListener(strings[0], listener);
    }

    public void collapsePath(TreePath path) {
        if (path == null) {
            return;
        }
        boolean isNull = treeModel.isNull();
        if (isNull) {
            return;
        }
        Object last = path.getLastPathComponent();
        boolean isLeaf = treeModel.isLeaf(last);
        if (isLeaf) {
            return;
        }
        expandWithAncestors(path.getParentPath());
        if (expandedPaths.contains(path)) {
            expandedPaths.remove(path);
            fireTreeCollapsed(new TreeExpansionEvent(this, path));
        }
        refreshState();
    }

    public void expandPath(TreePath path) {
        if (path == null) {
            return;
        }
        boolean isNull = treeModel.isNull();
        if (isNull) {
            return;
        }
        Object last = path.getLastPathComponent();
        boolean isLeaf = treeModel.isLeaf(last);
        if (isLeaf) {
            return;
        }
        expandWithAncestors(path);
        refreshState();
    }

    private void expandWithAncestors(TreePath path) {
        if (path != null) {
            expandWithAncestors(path.getParentPath());
            if (!expandedPaths.contains(path)) {
                expandedPaths.add(path);
                fireTreeExpanded(new TreeExpansionEvent(this, path));
            }
        }
    }

    /**
     * Returns an Enumeration of the descendants of the path parent that are currently expanded. If none are expanded, this will return
     * <code>null</code>.
     * 
     * @param parent
     *            the path which is to be examined.
     * @return an Enumeration of descendants.
     */
    public Enumeration getExpandedDescendants(TreePath parent) {
        List descendants = new ArrayList();
        for (Iterator it = expandedPaths.iterator(); it.hasNext();) {
            TreePath candidate = (TreePath) it.next();
            if (parent.equals(candidate)) {
                continue;
            }
            if (parent.isDescendant(candidate) && isExpanded(candidate)) {
                descendants.add(candidate);
            }
        }
        return ((descendants.size() > 0)) ? Collections.enumeration(descendants) : null;

    }

    /**
     * Returns all of the ITreeExpansionListeners added with addTreeExpansionListener().
     * 
     * @return all of this tree's <code>ITreeExpansionListener</code>s.
     */
    public ITreeExpansionListener[] getTreeExpansionListeners() {
        String type = strings[0];
        if (listenerClass == null) {
            listenerClass = loadClass(strings[1]);
        }
        return (ITreeExpansionListener[]) getListeners(type, listenerClass);
    }

    public boolean isExpanded(TreePath path) {
        boolean isExpanded;
        if (path == null) {
            return true;
        }
        isExpanded = expandedPaths.contains(path);
        if (!isExpanded) {
            return false;
        }
        isExpanded = isExpanded(path.getParentPath());
        return isExpanded;
    }

    /**
     * Returns {@code true} if the item identified by the path is currently visible. Use {@link #isExpanded} if you only want to check if the item is
     * expanded.
     * 
     * @param path
     *            the path to the item; cannot be {@code null}.
     * @return true if the item it identified by the path is currently visible.
     */
    public boolean isVisible(TreePath path) {
        TreePath parentPath = path;
        do {
            parentPath = parentPath.getParentPath();
        } while (parentPath != null && isExpanded(parentPath));
        return parentPath == null;
    }

    /**
     * Ensures that the node identified by path is currently viewable.
     * 
     * @param path
     *            the TreePath identifying a node.
     */
    public void makeVisible(TreePath path) {
        if (path == null) {
            return;
        }
        TreePath parentPath = path.getParentPath();
        if (parentPath != null) {
            expandPath(parentPath);
        }
    }

    /**
     * Removes a listener previously added with addTreeExpansionListener().
     * 
     * @param listener
     *            is the TreeExpansionListener to remove.
     */
    public void removeTreeExpansionListener(ITreeExpansionListener listener) {
        removeListener(strings[0], listener);
    }

    public void clearExpansion() {
        expandedPaths.clear();
        refreshState();
    }

    public void removeDescendantsFrom(TreePath path) {
        expandedPaths.removeDescendantsFrom(path);
        refreshState();
    }

    public void removeDescendants(TreePath parentPath, Object[] children) {
        expandedPaths.removeDescendants(parentPath, children);
        refreshState();
    }

    private class RowFinder implements Serializable {
        private static final int FOUND = Integer.MIN_VALUE;

        TreePath path = null;

        public RowFinder(int row) {
            TreePath rootPath = new TreePath((Object) treeModel.getRoot());
            int pathCount = rootVisible ? 0 : -1;
            findRow(row, rootPath, pathCount);
        }

        private int findRow(int row, TreePath subTreeRoot, int pathCount) {
            int childIndex;

            // (1) If the row requested is the one that this subTreeRoot is visible at, we are finished.
            if (row == pathCount) {
                path = subTreeRoot;
                return FOUND; // signal that we have found the path
            } else
                pathCount += 1;

            // (2) If subTreeRoot is expanded, check all child subtrees for the requested row.
            if (isExpanded(subTreeRoot)) {
                Object parent = subTreeRoot.getLastPathComponent();
                for (childIndex = 0; childIndex < treeModel.getChildCount(parent); childIndex++) {
                    Object child = treeModel.getChild(parent, childIndex);
                    TreePath childPath = subTreeRoot.pathByAddingChild(child);
                    pathCount = findRow(row, childPath, pathCount);
                    if (pathCount == FOUND) {
                        return FOUND;
                    }
                }
            }
            return pathCount;
        }

        public TreePath getPath() {
            return path;
        }
    }

    private class RowComparator implements Comparator, Serializable {
        public RowComparator() {
        }

        public int compare(Object obj1, Object obj2) {
            return getRowForPath((TreePath) obj1) - getRowForPath((TreePath) obj2);
        }
    }

    protected class ULCTreeExpansionModelDispatcher extends ULCProxy.ULCProxyDispatcher {
        protected ULCTreeExpansionModelDispatcher() {
            super();
        }

        public final void updateExpansion(int[][] data) {
            ULCTreeExpansionModel.this.updateExpansion(data);
        }

        public final TreeExpansionEvent createTreeExpansionEvent(int[] indices) {
            return ULCTreeExpansionModel.this.createTreeExpansionEvent(indices);
        }

        public final void processTreeExpansionEvent(String eventID, String eventName, TreeExpansionEvent expansionEvent) {
            ULCTreeExpansionModel.this.processTreeExpansionEvent(eventID, eventName, expansionEvent);
        }

        public final Class getTreeExpansionListenerClass() {
            return ULCTreeExpansionModel.this.getTreeExpansionListenerClass();
        }
    }

    static Class listenerClass;

    protected Class getTreeExpansionListenerClass() {
        if (listenerClass == null) {
            listenerClass = loadClass(strings[1]);
            return listenerClass;
        } else {
            return listenerClass;
        }
    }

    protected IDispatcher createDispatcher() {
        return new ULCTreeExpansionModelDispatcher();
    }

    static java.lang.Class loadClass(java.lang.String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

    // the string constants are stored XOR-encoded and decoded once here
    static {
        String[] decoded = new String[6];
        {
            char[] data = "".toCharArray();
            for (int i = 0, len = data.length; i < len; i++) {
                data[i] ^= xorKey(i);
            }
            decoded[0] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, len = data.length; i < len; i++) {
                data[i] ^= xorKey(i);
            }
            decoded[1] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, len = data.length; i < len; i++) {
                data[i] ^= xorKey(i);
            }
            decoded[2] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, len = data.length; i < len; i++) {
                data[i] ^= xorKey(i);
            }
            decoded[3] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, len = data.length; i < len; i++) {
                data[i] ^= xorKey(i);
            }
            decoded[4] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, len = data.length; i < len; i++) {
                data[i] ^= xorKey(i);
            }
            decoded[5] = new String(data).intern();
        }
        strings = decoded;
    }

    private static int xorKey(int i) {
        switch (i % 5) {
            case 0:
                return 58;
            case 1:
                return 3;
            case 2:
                return 125;
            case 3:
                return 62;
            default:
                return 124;
        }
    }

    private static String[] strings;
}
