/*
 * Keeps a tree widget's expanded nodes in step with the session. When the user expands or
 * collapses a node, its description is sent and the model is marked dirty; flushDirtyData then
 * sends the full list of expanded nodes. Incoming state is held until setInitialData supplies the
 * widget and path converter. It is then applied by collapsing every toggled path and expanding the
 * listed ones. Paths are handled shallow first when expanding and deepest first when collapsing.
 */
package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class UITreeExpansionModel extends UIProxy implements TreeExpansionListener, IDirtyDataOwner {
    private static final Comparator<TreePath> pathOrder = new PathComparator();
    private static final Comparator<TreePath> reversePathOrder = Collections.reverseOrder(new PathComparator());

	private static final String[] strings;
	static {
	    String[] values = new String[4];
	    values[0] = "";
	    values[1] = "";
	    values[2] = "";
	    values[3] = "";
	    strings = values;
	}

    private static final String eventCategory = strings[0];
    private static final String eventExpanded = strings[1];
    private static final String eventCollapsed = strings[3];
    private static final String setExpansion = strings[2];

	private List<Object> expansion;
	private IPathConverter pathConverter;
	private ITreeExpansionWidget widget;
	private boolean flushing;

    public void setInitialData(ITreeExpansionWidget widget, IPathConverter pathConverter) {
		this.widget = widget;
		this.pathConverter = pathConverter;
		setExpansion(expansion);
	}

	/**
	 * Walks the prefixes of treePath from the root downward, excluding treePath itself, making
	 * each prefix visible and collecting those still not expanded; for [A, B, C] it checks [A] and
	 * then [A, B].
	 */
	private TreePath[] getPathsToExpand(TreePath treePath) {
		List<TreePath> list = new ArrayList<TreePath>();
		for (TreePath itPath = new TreePath(treePath.getPathComponent(0)); itPath.getPathCount() < treePath.getPathCount(); itPath = itPath.pathByAddingChild(treePath.getPathComponent(itPath.getPathCount()))) {
		    widget.makeVisible(itPath);
		    if (!widget.isExpanded(itPath)) {
		        list.add(itPath);
		    }
		}
		return list.toArray(new TreePath[list.size()]);
	}

	/**
	 * Reports which toggled paths are currently expanded. It then collapses, deepest first, the
	 * ancestors that getPathsToExpand found closed, so ancestors opened for the check are closed
	 * again.
	 */
	public TreePath[] getExpansionPaths() {
        List<TreePath> expansionPaths = new ArrayList<TreePath>();
	    SortedSet<TreePath> pathsToCollapse = new TreeSet<TreePath>(reversePathOrder);
	    SortedSet<TreePath> pathsToExpand = new TreeSet<TreePath>(pathOrder);
	    pathsToExpand.addAll(Arrays.asList(widget.getToggledPaths()));
		for (TreePath itPath : pathsToExpand) {
			pathsToCollapse.addAll(Arrays.asList(getPathsToExpand(itPath)));
			if (widget.isExpanded(itPath)) {
				expansionPaths.add(itPath);
			}
		}
        for (TreePath path : pathsToCollapse) {
            widget.collapsePath(path);
        }
		return expansionPaths.toArray(new TreePath[expansionPaths.size()]);
	}

    public void setExpansion(List<Object> expansion) {
        // Before initialization the list is only stored; setInitialData passes it back here once
        // the widget and converter exist.
        if (isInitializingState()) {
            this.expansion = expansion;
            return;
        }
        SortedSet<TreePath> collapsedPaths = new TreeSet<TreePath>(reversePathOrder);
        collapsedPaths.addAll(Arrays.asList(widget.getToggledPaths()));
        // Collapses deepest first; closed ancestors found along the way are added to the set, and
        // the loop runs until the set is empty.
        while (!collapsedPaths.isEmpty()) {
            TreePath path = collapsedPaths.first();
            collapsedPaths.remove(path);
            collapsedPaths.addAll(Arrays.asList(getPathsToExpand(path)));
            widget.collapsePath(path);
        }

        SortedSet<TreePath> expandedPaths = new TreeSet<TreePath>(reversePathOrder);
        // Paths expand shallow first; ancestors found closed before each expansion are collapsed
        // again afterwards, deepest first.
        Map<TreePath, Integer> expansionMap = buildExpansionMap(expansion, pathOrder);
        for (Map.Entry<TreePath, Integer> entry : expansionMap.entrySet()) {
            TreePath path = entry.getKey();
            Integer expandableRows = entry.getValue();
            expandedPaths.addAll(Arrays.asList(getPathsToExpand(path)));
            widget.expandPath(path, expandableRows);
        }
        for (TreePath path : expandedPaths) {
            widget.collapsePath(path);
        }
        this.expansion = null;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        // Events raised while the session applies a request, or while flushDirtyData collapses
        // paths, are not reported back.
        if (getSession().isHandlingRequest() || flushing) {
			return;
		}
		getSession().addDirtyDataOwner(this);
		fireTreeCollapsedULC(event.getPath());
	}

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        if (getSession().isHandlingRequest() || flushing) {
			return;
		}
		getSession().addDirtyDataOwner(this);
		fireTreeExpandedULC(event.getPath());
	}

	protected void fireTreeCollapsedULC(TreePath path) {
		int pathDescription[] = pathConverter.getDescriptionForNode(path.getLastPathComponent());
		fireEventULC(eventCategory, eventCollapsed, new Object[]{pathDescription});
	}

	protected void fireTreeExpandedULC(TreePath path) {
		int pathDescription[] = pathConverter.getDescriptionForNode(path.getLastPathComponent());
		fireEventULC(eventCategory, eventExpanded, new Object[]{pathDescription});
	}

	@Override
    public void flushDirtyData() {
        // The flag is set because getExpansionPaths collapses paths, and those collapses would
        // otherwise reach treeCollapsed.
        flushing = true;
        TreePath[] paths = getExpansionPaths();
        int descriptionExpandedNodes[][] = new int[paths.length][];
        for (int i = 0; i < paths.length; i++) {
			descriptionExpandedNodes[i] = pathConverter.getDescriptionForNode(paths[i].getLastPathComponent());
		}
        updateStateULC(setExpansion, descriptionExpandedNodes);
        flushing = false;
	}

    /**
     * desclist alternates an int[] node description with an Integer row count, so [d1, 3, d2, 0]
     * gives two entries; an odd length makes the last get(i+1) throw.
     */
    private Map<TreePath, Integer> buildExpansionMap(List<Object> desclist, Comparator<TreePath> comparator) {
        Map<TreePath, Integer> expansion = new TreeMap<TreePath, Integer>(comparator);
        for (int i = 0; i < desclist.size();i+=2) {
            expansion.put(pathConverter.getPathForDescription((int[]) desclist.get(i)), (Integer) desclist.get(i+1));
        }
        return expansion;
    }

	/**
	 * Orders paths by length, so shallower paths come first. Paths of the same length are told
	 * apart by identity hash, so distinct TreePath objects at one depth stay as separate entries
	 * in a sorted set even when their nodes match.
	 */
	private static class PathComparator implements Comparator<TreePath> {
		@Override
		public int compare(TreePath o1, TreePath o2) {
			int result = o1.getPathCount() - o2.getPathCount();
			if (result == 0) {
				return System.identityHashCode(o1) - System.identityHashCode(o2);
			}
			return result;
		}
		
	}
}
