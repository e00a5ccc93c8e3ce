/*
 * Edits tree nodes by swapping DefaultTreeCellEditor's real editor for one cached per node
 * description, or for the tree's default editor when nothing valid is cached. Before each edit it
 * refreshes the renderer and rebinds the cell editor listeners to the newly chosen editor.
 * Components are found with getInvalidDescriptions, requested with sendInvalidDescriptions and
 * stored with updateComponents, four editors per description. clearCache empties the cache.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class ComponentTreeCellEditor extends DefaultTreeCellEditor {

    private final UITree tree;
    final TreeCache cache;

    public ComponentTreeCellEditor(UITree tree) {
        // No renderer is given here; updateRenderer sets one before each edit.
        super(tree.getBasicTree(), null);
        this.tree = tree;
        this.cache = new TreeCache();
    }

    @Override
    public Component getTreeCellEditorComponent(JTree jtree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        // Both updates run before the superclass builds the editing component, so it sees the
        // current renderer and real editor.
        this.updateRenderer();
        this.updateEditor(value, isSelected, expanded);
        return super.getTreeCellEditorComponent(jtree, value, isSelected, expanded, leaf, row);
    }

    private void updateEditor(Object value, boolean isSelected, boolean expanded) {
        // listeners are moved from the previous real editor to the newly selected one
        CellEditorListener[] listeners = this.getCellEditorListeners();
        // Listeners are read from the old real editor, so this must happen before realEditor is
        // replaced; the inherited remove and add calls act on whichever editor is current at that
        // moment.
        for (int i = 0; i < listeners.length; i++) {
            super.removeCellEditorListener(listeners[i]);
        }
        // Emptying the editing container drops the previous editor's component.
        editingContainer.removeAll();
        int[] description = this.tree.getModel().getDescriptionForNode(value);
        if (this.cache.isValueValid(description)) {
            IEditorComponent[] editorComponents = (IEditorComponent[]) this.cache.getValue(description);
            // Selected adds 2 and expanded adds 1, so a selected, collapsed node uses entry 2.
            this.realEditor = editorComponents[(isSelected ? 2 : 0) + (expanded ? 1 : 0)].getTreeCellEditor();
        } else {
            this.realEditor = this.tree.defaultEditor;
        }

        for (int i = 0; i < listeners.length; i++) {
            super.addCellEditorListener(listeners[i]);
        }
    }

    private void updateRenderer() {
        // A custom renderer need not be a DefaultTreeCellRenderer, so the field is cleared rather
        // than cast.
        if (!this.tree.customRendererUsed) {
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) this.tree.getBasicTree().getCellRenderer();
            this.renderer = renderer;
        } else {
            this.renderer = null;
        }
    }

    int[][] getInvalidDescriptions(int[][] descriptions) {
        return this.cache.getInvalidDescriptions(descriptions);
    }

    void sendInvalidDescriptions(int[][] descriptions) {
        this.tree.invokeULC(updateMethod, new Object[] { descriptions });
    }

    void updateComponents(int[][] descriptions, List componentList) {
        // The list is flat: description i owns entries 4i to 4i+3, in editor index order.
        int componentsPerDescription = 4;
        int componentListIndex = 0;
        for (int i = 0; i < descriptions.length; i++) {
            int[] description = descriptions[i];
            IEditorComponent[] editorComponents = new IEditorComponent[componentsPerDescription];
            for (int j = 0; j < editorComponents.length; j++) {
                editorComponents[j] = (IEditorComponent)componentList.get(componentListIndex++);
            }
            this.cache.setValue(editorComponents, description);
        }
    }

    void clearCache() {
        this.cache.clear();
    }

    @Override
    public CellEditorListener[] getCellEditorListeners() {
        // This cast requires every cached and default editor to be an AbstractCellEditor;
        // otherwise it throws ClassCastException.
        return ((AbstractCellEditor)super.realEditor).getCellEditorListeners();
    }

    private static final String updateMethod;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 102;
                break;
            case 2:
                key = 63;
                break;
            case 3:
                key = 73;
                break;
            default:
                key = 31;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        updateMethod = new String(chars).intern();
    }
}
