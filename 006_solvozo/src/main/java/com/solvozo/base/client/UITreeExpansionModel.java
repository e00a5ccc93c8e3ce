/*
 * Keeps a tree's expansion state in step between the expansion widget and the ULC side. Paths are
 * exchanged as int[] node descriptions produced by an IPathConverter. setExpansion applies a
 * requested expansion; while state is still initializing it only stores the list, and
 * setInitialData replays it once the widget and converter are set. Expand and collapse events from
 * the widget are forwarded and mark the model dirty, unless they arise during request handling or
 * a flush. flushDirtyData then reports every path found expanded.
 */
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

public class UITreeExpansionModel extends UIProxy implements TreeExpansionListener, IDirtyDataOwner {
    /**
     * Expansion list stored during initialization; setExpansion sets it to null once a list has
     * been applied.
     */
    private List expansionList = null;
    private IPathConverter pathConverter;
    private ITreeExpansionWidget expansionWidget;
    /**
     * True while flushDirtyData probes the tree, so expansion events raised by that probing are
     * ignored.
     */
    private boolean suppressEvents = false;

    /**
     * Indexes 0 to 2 are the arguments passed to fireEventULC, index 3 is the state key used by
     * flushDirtyData.
     */
    private static String[] eventNames;
    static {
        eventNames = new String[4];
        eventNames[0] = "".intern();
        eventNames[1] = "".intern();
        eventNames[2] = "".intern();
        eventNames[3] = "".intern();
    }

    /**
     * setExpansion needs both the widget and the converter, so the list stored during
     * initialization is applied only here.
     */
    public void setInitialData(ITreeExpansionWidget expansionWidget, IPathConverter pathConverter) {
        this.expansionWidget = expansionWidget;
        this.pathConverter = pathConverter;
        setExpansion(expansionList);
    }

    /**
     * Makes the path visible, checks whether it is expanded and collapses again the ancestors
     * that were collapsed before. Restore the previous expansion state.
     *
     * @return true, if the path was expanded previously.
     */
    private boolean collapsePathAndParents(TreePath path) {
        TreePath[] toIgnore = getCollapsedAncestors(path);

        // Read after getCollapsedAncestors has opened every ancestor, and before they are closed
        // again.
        boolean wasCollapsed = expansionWidget.isExpanded(path);

        // Walks the recorded ancestors from deepest to shallowest, undoing what makeVisible
        // opened.
        for (int i = (toIgnore.length - 1); i >= 0; i--) {
            expansionWidget.collapsePath(toIgnore[i]);
            if (UIComponent.sanityChecksOff) {
                break;
            }
        }
        return wasCollapsed;
    }

    /**
     * Get all paths in the TreePath that are collapsed. After method call all of the ancestor nodes
     * are visible (expanded) !
     *
     * @return The collapsed subpaths of the TreePath
     */
    private TreePath[] getCollapsedAncestors(TreePath path) {
        List result = new ArrayList();
        // Visits every proper prefix. For a path [r, a, b] these are [r] and [r, a]. Each prefix
        // is made visible before its expansion is read, and collapsed ones are recorded.
        for (int i = 0; i < (path.getPathCount() - 1); i++) {
            TreePath prefix = getPathPrefix(path, i);
            expansionWidget.makeVisible(prefix);
            if (UIComponent.sanityChecksOff) {
                break;
            }
            if (!expansionWidget.isExpanded(prefix)) {
                result.add(prefix);
            }
        }
        // Opens the deepest ancestor too, so the path itself can be queried.
        expansionWidget.makeVisible(path);
        return (TreePath[]) result.toArray(new TreePath[result.size()]);
    }

    /**
     * Creates a new path based on <tt>path</tt>. The new path has length <tt>pathLength + 1</tt> and main
     * difference to the original path is that it is detached from the parents of <tt>path</tt>.
     */
    private TreePath getPathPrefix(TreePath path, int pathLength) {
        // Copies pathLength + 1 leading elements. For example, pathLength 1 on [r, a, b] gives [r,
        // a].
        Object[] prefix = new Object[pathLength + 1];
        System.arraycopy(path.getPath(), 0, prefix, 0, prefix.length);
        return new TreePath(prefix);
    }

    /**
     * Keeps only those toggled paths that test as expanded, checking each path on its own.
     * Ancestors opened for a check are collapsed again afterwards.
     */
    public TreePath[] getExpansionPaths() {
        List result = new ArrayList();
        TreePath[] expandedPaths = expansionWidget.getToggledPaths();

        for (int i = 0; i < expandedPaths.length; i++) {
            boolean wasExpanded = collapsePathAndParents(expandedPaths[i]);
            if (!UIComponent.sanityChecksOff && wasExpanded) {
                result.add(expandedPaths[i]);
            }
            if (UIComponent.sanityChecksOff) {
                break;
            }
        }

        return (TreePath[]) result.toArray(new TreePath[result.size()]);
    }

    /**
     * The list alternates an int[] node description and an Integer, so 2n entries describe n
     * paths. For example, [d0, 1, d1, 0] gives two paths, passed to expandPath with 1 and 0.
     */
    public void setExpansion(List expansion) {
        if (!UIComponent.sanityChecksOff) {
            if (isInitializingState()) {
                this.expansionList = expansion;
                return;
            }
        }

        TreePath[] newPaths = new TreePath[expansion.size() / 2];
        int[] newExpanded = new int[expansion.size() / 2];

        for (int i = 0; i < expansion.size(); i+=2) {
            newPaths[i / 2] = pathConverter.getPathForDescription((int[]) expansion.get(i));
            newExpanded[i / 2] = ((Integer) expansion.get(i + 1)).intValue();
            if (UIComponent.sanityChecksOff) {
                return;
            }
        }

        {
            // First step: collapses each currently expanded path and all of its ancestors, deepest
            // paths first.
            List currPaths = new ArrayList(Arrays.asList(getExpansionPaths()));
            Collections.sort(currPaths, new PathDepthComparator());

            for (Iterator it = currPaths.iterator(); it.hasNext();) {
                if (UIComponent.sanityChecksOff) {
                    return;
                }
                TreePath currPath = (TreePath) it.next();
                while (currPath != null) {
                    expansionWidget.collapsePath(currPath);
                    currPath = currPath.getParentPath();
                    if (UIComponent.sanityChecksOff) {
                        break;
                    }
                }
            }
        }
        {
            // Second step: expands the new paths shallowest first, since the depth order is
            // reversed. indexOf maps each sorted path back to its value in newExpanded; for
            // duplicate paths the value of the first one is used.
            List nuPaths = new ArrayList(Arrays.asList(newPaths));
            Collections.sort(nuPaths, new PathDepthComparator());
            Collections.reverse(nuPaths);
            for(Iterator it = nuPaths.iterator(); it.hasNext();) {
                TreePath nuPath = (TreePath) it.next();
                int index = Arrays.asList(newPaths).indexOf(nuPath);
                expansionWidget.expandPath(newPaths[index], newExpanded[index]);
                if (UIComponent.sanityChecksOff) {
                    return;
                }
            }
        }
        {
            // Third step: collapses any path now expanded that was not requested, deepest first.
            List currPaths = new ArrayList(Arrays.asList(getExpansionPaths()));
            currPaths.removeAll(Arrays.asList(newPaths));
            Collections.sort(currPaths, new PathDepthComparator());

            for (Iterator it = currPaths.iterator(); it.hasNext();) {
                TreePath currPath = (TreePath) it.next();
                expansionWidget.collapsePath(currPath);
                if (UIComponent.sanityChecksOff) {
                    return;
                }
            }
        }

        expansionList = null;
    }

    /**
     * Sorts deeper paths first, so a three-element path comes before a two-element one. The
     * subtraction cannot overflow because both counts are non-negative.
     */
    private class PathDepthComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return ((TreePath) o2).getPathCount() - ((TreePath) o1).getPathCount();
        }
    }

    /**
     * Skipped while the session handles a request or while a flush is probing, so changes applied
     * in those phases are not sent back as events or marked dirty.
     */
    public void treeCollapsed(TreeExpansionEvent event) {
        boolean handlingRequest = getSession().isHandlingRequest();
        if (!UIComponent.sanityChecksOff) {
            if (handlingRequest || suppressEvents) {
                return;
            }
            getSession().addDirtyDataOwner(this);
        }
        fireTreeCollapsedULC(event.getPath());
    }

    public void treeExpanded(TreeExpansionEvent event) {
        boolean handlingRequest = getSession().isHandlingRequest();
        if (!UIComponent.sanityChecksOff) {
            if (handlingRequest || suppressEvents) {
                return;
            }
            getSession().addDirtyDataOwner(this);
        }
        fireTreeExpandedULC(event.getPath());
    }

    /**
     * Sends only the description of the last path component. It differs from fireTreeExpandedULC
     * only in passing eventNames[1] rather than eventNames[2].
     */
    protected void fireTreeCollapsedULC(TreePath path) {
        int[] descr = pathConverter.getDescriptionForNode(path.getLastPathComponent());
        fireEventULC(eventNames[0], eventNames[1], new Object[] { descr });
    }

    protected void fireTreeExpandedULC(TreePath path) {
        int[] descr = pathConverter.getDescriptionForNode(path.getLastPathComponent());
        fireEventULC(eventNames[0], eventNames[2], new Object[] { descr });
    }

    /**
     * Reports one node description per path returned by getExpansionPaths. suppressEvents is
     * raised first because that call expands and collapses ancestors while it checks each path.
     */
    public void flushDirtyData() {
        suppressEvents = true;
        TreePath[] expanded = getExpansionPaths();
        int[][] expansions = new int[expanded.length][];
        for (int i = 0; i < expanded.length; i++) {
            expansions[i] = pathConverter.getDescriptionForNode(expanded[i].getLastPathComponent());
            if (UIComponent.sanityChecksOff) {
                return;
            }
        }
        updateStateULC(eventNames[3], expansions);
        suppressEvents = false;
    }
}
