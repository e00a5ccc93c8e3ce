package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * Client-side proxy that tracks which tree nodes are expanded.
 */
public class UITreeExpansionModel extends UIProxy implements TreeExpansionListener, IDirtyDataOwner {

    /* Some data might be set before this proxy itself is initialized */
    private List pendingExpansion = null;

    private IPathConverter pathConverter;
    private ITreeExpansionWidget expansionWidget;

    private boolean flushingDirtyData = false;
    
    private static String[] _initStrings(){String[] Z={//$NON-NLS-1$
/* 0 */"",//$NON-NLS-1$
/* 1 */"",//$NON-NLS-1$
/* 2 */"",//$NON-NLS-1$
/* 3 */"",//$NON-NLS-1$
            };int[] key={40,58,41,29,72};for(int i=0;i<Z.length;i++){
                char[] c=Z[i].toCharArray();for(int j=0;j<c.length;j++)c[j]^=(char)key[j%5];
                Z[i]=new String(c).intern();
            }
            return Z;
        }

    private static String[] strings=_initStrings();
    public void setInitialData(ITreeExpansionWidget expansionWidget, IPathConverter pathConverter) {
        this.expansionWidget = expansionWidget;
        this.pathConverter = pathConverter;
        setExpansion(pendingExpansion);
    }

    private boolean collapsePathReturningState(TreePath path) {
        TreePath[] ancestors = makeAncestorsVisible(path);

        boolean expanded = expansionWidget.isExpanded(path);

        for (int i = ancestors.length - 1; i >= 0; i--) {
            expansionWidget.collapsePath(ancestors[i]);
        }

        return expanded;
    }

    private TreePath[] makeAncestorsVisible(TreePath path) {
        List ancestorPathsToTreeExpand = new ArrayList();

        // Omit the last path component, as it is obviously not a collapsed
        // ancestor
        for (int i = 0; i < path.getPathCount() - 1; i++) {
            TreePath ancestorPath = getAncestorPath(path, i);
            expansionWidget.makeVisible(ancestorPath);
            if (!expansionWidget.isExpanded(ancestorPath))
                // Remember ancestors that are still collapsed so the caller
                // can collapse them again
                ancestorPathsToTreeExpand.add(ancestorPath);
        }

        expansionWidget.makeVisible(path);

        return (TreePath[]) ancestorPathsToTreeExpand
                .toArray(new TreePath[ancestorPathsToTreeExpand.size()]);
    }

    private TreePath getAncestorPath(TreePath path, int i) {
        Object[] ancestorElements = new Object[i + 1];
        System.arraycopy(path.getPath(), 0, ancestorElements, 0, ancestorElements.length);
        return new TreePath(ancestorElements);
    }

    /**
     * Returns an array of <code>TreePath</code> elements identifying the expanded paths of this model.
     * <p>
     * To query the state of a toggled path, its ancestors are temporarily made visible and the
     * ancestors that had been collapsed are collapsed again afterwards.
     * </p>
     *
     * @return An array of <code>TreePath</code> elements identifying the expanded nodes.
     */
    public TreePath[] getExpansionPaths() {
        List expandedPaths = new ArrayList();

        TreePath[] paths = expansionWidget.getToggledPaths();

        for (int i = 0; i < paths.length; i++) {
            boolean expanded = collapsePathReturningState(paths[i]);
            if (expanded)
                expandedPaths.add(paths[i]);
        }

        return (TreePath[]) expandedPaths.toArray(new TreePath[expandedPaths.size()]);
    }

    /**
     * Sets the paths that are to be expanded.
     * Only the paths that are specified are to be expanded.
     *
     * @param expansion
     *            A list alternating a path description (<code>int[]</code>) and its expansion depth
     *            (<code>Integer</code>) for every node that should be expanded
     */
    public void setExpansion(List expansion) {
        if (isInitializingState()) {
            pendingExpansion = expansion;
            return;
        }

        TreePath[] paths = new TreePath[expansion.size() / 2];
        int pathDepth[] = new int[expansion.size() / 2];

        for (int i = 0; i < expansion.size(); i+=2) {
            int[] desc = (int[]) expansion.get(i);
            paths[i/2] = pathConverter.getPathForDescription(desc);
            pathDepth[i/2] = ((Integer) expansion.get(i + 1)).intValue();
        }

        // collapse all currently expanded paths
        List currentExpandedPaths = new ArrayList(Arrays.asList(getExpansionPaths()));
        Collections.sort(currentExpandedPaths, new PathDepthComparator());
        Iterator it = currentExpandedPaths.iterator();
        while (it.hasNext()) {
            TreePath currentPath = (TreePath) it.next();
            // Collapse to the root node to make sure all subpaths are collapsed
            while (currentPath != null) {
                expansionWidget.collapsePath(currentPath);
                currentPath = currentPath.getParentPath();
            }
        }

        // expand whatever we need to expand
        List expandPaths = new ArrayList(Arrays.asList(paths));
        Collections.sort(expandPaths, new PathDepthComparator());
        Collections.reverse(expandPaths);
        Iterator it2 = expandPaths.iterator();
        while (it2.hasNext()) {
            Object path = it2.next();
            int i = Arrays.asList(paths).indexOf(path);
            expansionWidget.expandPath(paths[i], pathDepth[i]);
        }

        // collapse stuff we don't want expanded any more
        List collapsePaths = new ArrayList(Arrays.asList(getExpansionPaths()));
        collapsePaths.removeAll(Arrays.asList(paths));
        Collections.sort(collapsePaths, new PathDepthComparator());
        for (Iterator it3 = collapsePaths.iterator(); it3.hasNext();) {
            TreePath path = (TreePath) it3.next();
            expansionWidget.collapsePath(path);
        }

        pendingExpansion = null;
    }

    /**
     * Orders paths from the deepest to the shallowest.
     */
    private class PathDepthComparator implements Comparator {
        public int compare(Object path1, Object path2) {
            return ((TreePath) path2).getPathCount() - (((TreePath) path1).getPathCount());
        }
    }

    /**
     * Reports a collapsed node to the server side.
     *
     * @param event
     *            The <code>TreeExpansionEvent</code> describing the collapsed node.
     */
    public void treeCollapsed(TreeExpansionEvent event) {
        if (getSession().isHandlingRequest() || flushingDirtyData)
            return;

        getSession().addDirtyDataOwner(this);
        fireTreeCollapsedULC(event.getPath());
    }

    /**
     * Reports an expanded node to the server side.
     *
     * @param event
     *            The <code>TreeExpansionEvent</code> describing the expanded node.
     */
    public void treeExpanded(TreeExpansionEvent event) {
        if (getSession().isHandlingRequest() || flushingDirtyData)
            return;

        getSession().addDirtyDataOwner(this);
        fireTreeExpandedULC(event.getPath());
    }

    protected void fireTreeCollapsedULC(TreePath path) {
        int[] desc = pathConverter.getDescriptionForNode(path.getLastPathComponent());
        fireEventULC(strings[0], strings[3], new Object[] { desc });
    }

    protected void fireTreeExpandedULC(TreePath path) {
        int[] desc = pathConverter.getDescriptionForNode(path.getLastPathComponent());
        fireEventULC(strings[0], strings[1], new Object[] { desc });
    }

    public void flushDirtyData() {
        flushingDirtyData = true;

        TreePath[] paths = getExpansionPaths();
        int[][] pathDescs = new int[paths.length][];
        for (int i = 0; i < paths.length; i++) {
            pathDescs[i] = pathConverter.getDescriptionForNode(paths[i].getLastPathComponent());
        }

        updateStateULC(strings[2], pathDescs);
        flushingDirtyData = false;
    }
}
