/*
 * Picks a Swing renderer for each tree node from components cached per node description. It falls
 * back to the tree's default renderer when no valid entry exists. Callers filter descriptions with
 * getInvalidDescriptions, request components with sendInvalidDescriptions, and store the reply
 * with updateComponents, which also marks those nodes changed. clearCache drops every stored
 * entry.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

class CachedTreeCellRenderer implements TreeCellRenderer {

    private final UITree tree;
    final TreeCache cache;

    CachedTreeCellRenderer(UITree tree) {
        this.tree = tree;
        this.cache = new TreeCache();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        TreeCellRenderer selectedRenderer = selectRenderer(value, selected, expanded, hasFocus);
        // The base tree converts the node to text, and that text, not the node, is handed to the
        // chosen renderer.
        String text = this.tree.getBasicTree().convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        return selectedRenderer.getTreeCellRendererComponent(jtree, text, selected, expanded, leaf, row, hasFocus);
    }

    private TreeCellRenderer selectRenderer(Object value, boolean selected, boolean expanded, boolean hasFocus) {
        int[] description = this.tree.getModel().getDescriptionForNode(value);
        // A description with no valid entry falls back to the default renderer, for example one
        // not yet stored by updateComponents or dropped by clearCache.
        if (this.cache.isValueValid(description)) {
            IRendererComponent[] rendererComponents = (IRendererComponent[]) this.cache.getValue(description);
            // selected, expanded and focused states form the index into the cached components
            return rendererComponents[(selected ? 4 : 0) + (expanded ? 2 : 0) + (hasFocus ? 1 : 0)].getTreeCellRenderer();
        } else {
            return this.tree.defaultRenderer.getTreeCellRenderer();
        }
    }

    int[][] getInvalidDescriptions(int[][] descriptions) {
        return this.cache.getInvalidDescriptions(descriptions);
    }

    void sendInvalidDescriptions(int[][] descriptions) {
        // The whole description array is passed as the single argument of the call named by
        // updateMethod.
        this.tree.invokeULC(updateMethod, new Object[] { descriptions });
    }

    void updateComponents(int[][] descriptions, List componentList) {
        // The list is flat: description i owns entries 8i to 8i+7, in the order selectRenderer
        // indexes them, so a selected, focused, collapsed node (4+0+1) picks entry 5.
        int componentsPerDescription = 8;
        int componentListIndex = 0;
        for (int i = 0; i < descriptions.length; i++) {
            int[] description = descriptions[i];
            IRendererComponent[] rendererComponents = new IRendererComponent[componentsPerDescription];
            for (int j = 0; j < rendererComponents.length; j++) {
                rendererComponents[j] = (IRendererComponent)componentList.get(componentListIndex++);
            }
            this.cache.setValue(rendererComponents, description);
        }
        // Notifying the model afterwards makes the tree re-render those nodes with the newly
        // cached components.
        this.tree.getModel().nodesChanged(descriptions);
    }

    void clearCache() {
        this.cache.clear();
    }

    private static final String updateMethod;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 92;
                break;
            case 1:
                key = 22;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 115;
                break;
            default:
                key = 39;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        updateMethod = new String(chars).intern();
    }
}
