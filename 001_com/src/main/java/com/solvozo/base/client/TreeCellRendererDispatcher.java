/*
 * Chooses a renderer for each tree node from a cache of server-supplied renderer components keyed
 * by the node's description, or uses the tree's default renderer when no valid entry exists. The
 * cache listens to server tree model changes. updateNodes fills the cache and then reports the
 * nodes as changed, so the tree redraws them with the new renderers.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

class TreeCellRendererDispatcher implements TreeCellRenderer {

    private final UITree uiTree;
    private final TreeCache cache;
    private static final String invokeMethod = "".intern();

    TreeCellRendererDispatcher(UITree uiTree) {
        this.uiTree = uiTree;
        this.cache = new TreeCache();
        this.uiTree.treeModelAdapter.addServerTreeModelListener(cache);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        TreeCellRenderer renderer = selectRenderer(value, selected, expanded, hasFocus);

        // The chosen renderer receives the node's display text from convertValueToText, not the
        // node object itself.
        return renderer.getTreeCellRendererComponent(tree, uiTree.getBasicTree().convertValueToText(value, selected, expanded, leaf, row, hasFocus),
                selected, expanded, leaf, row, hasFocus);
    }

    private TreeCellRenderer selectRenderer(Object value, boolean selected, boolean expanded, boolean hasFocus) {
        int[] description = uiTree.treeModelAdapter.getDescriptionForNode(value);

        TreeCellRenderer renderer;
        if (cache.isValueValid(description)) {
            // For a selected, collapsed, focused node the index is 4 + 0 + 1 = 5.
            IRendererComponent comps[] = (IRendererComponent[]) cache.getValue(description);
            // eight renderers per node, indexed by the selected, expanded and focus flags
            renderer = comps[(selected ? 4 : 0) + (expanded ? 2 : 0) + (hasFocus ? 1 : 0)].getTreeCellRenderer();
        } else {
            renderer = uiTree.defaultRenderer.getTreeCellRenderer();
        }
        return renderer;
    }

    int[][] getInvalidDescriptions(int[][] descriptions) {
        return cache.getInvalidDescriptions(descriptions);
    }

    void invokeServerUpdate(int[][] descriptions) {
        uiTree.invokeULC(invokeMethod, new Object[] { descriptions });
    }

    /**
     * The renders list is flat, with eight entries per description. The i-th description takes
     * entries 8*i through 8*i + 7, so the list must hold at least 8 * descriptions.length items.
     */
    void updateNodes(int[][] descriptions, List renders) {
        int k = 0;
        for (int i = 0; i < descriptions.length; i++) {
            IRendererComponent rendererComps[] = new IRendererComponent[8];
            for (int j = 0; j < rendererComps.length; j++) {
                rendererComps[j] = (IRendererComponent) renders.get(k++);
            }
            cache.setValue(rendererComps, descriptions[i]);
        }

        // Change notification happens only after every cache entry is stored, so the repaint picks
        // up the new renderers.
        uiTree.treeModelAdapter.nodesChanged(descriptions);
    }
}
