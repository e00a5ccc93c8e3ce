/*
 * Chooses, on each edit, the real tree cell editor from a cache of server-supplied editor
 * components keyed by the node's description, falling back to the tree's default editor when no
 * valid entry exists. The cache is registered as a server tree model listener at construction.
 * Cell editor listeners are also kept in a local list so they can be moved to whichever real
 * editor is picked. The owning tree uses getInvalidDescriptions, invokeServerUpdate and
 * updateNodes to find uncached nodes, request their editors and store the reply.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeCellEditorDispatcher extends DefaultTreeCellEditor {
    private final UITree uiTree;
    private final TreeCache cache;
    private final List<CellEditorListener> listeners;
    private static final String invokeMethod = "".intern();

    public TreeCellEditorDispatcher(UITree uiTree) {
        super(uiTree.getBasicTree(), null);
        this.uiTree = uiTree;
        this.cache = new TreeCache();
        this.uiTree.treeModelAdapter.addServerTreeModelListener(cache);
        this.listeners = new ArrayList<CellEditorListener>();
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
        // The renderer is refreshed before the superclass builds the editing component, so that
        // component uses the tree's current renderer, or none when skipEditorRenderer is set.
        updateRenderer();
        updateEditor(value, selected, expanded);
        return super.getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
    }

    private void updateEditor(Object value, boolean selected, boolean expanded) {
        // detach the listeners from the previous real editor before switching it
        CellEditorListener[] listeners = this.listeners.toArray(new CellEditorListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            super.removeCellEditorListener(listeners[i]);
        }
        editingContainer.removeAll();

        int[] description = uiTree.treeModelAdapter.getDescriptionForNode(value);
        if (cache.isValueValid(description)) {
            IEditorComponent comps[] = (IEditorComponent[]) cache.getValue(description);
            // Each node has four editors. For a selected node that is not expanded, the index is 2
            // + 0 = 2.
            realEditor = comps[(selected ? 2 : 0) + (expanded ? 1 : 0)].getTreeCellEditor();
        } else {
            realEditor = uiTree.defaultEditor;
        }

        for (Iterator<CellEditorListener> iter = this.listeners.iterator(); iter.hasNext();) {
            super.addCellEditorListener(iter.next());
        }
    }

    private void updateRenderer() {
        if (!this.uiTree.skipEditorRenderer) {
            this.renderer = (DefaultTreeCellRenderer) uiTree.getBasicTree().getCellRenderer();
        } else {
            this.renderer = null;
        }
    }

    int[][] getInvalidDescriptions(int[][] descriptions) {
        return cache.getInvalidDescriptions(descriptions);
    }

    void invokeServerUpdate(int[][] descriptions) {
        uiTree.invokeULC(invokeMethod, new Object[] { descriptions });
    }

    /**
     * The editors list is flat, with four entries per description in order. Three descriptions
     * need 12 entries, and entry k equals 4*i + j.
     */
    void updateNodes(int[][] descriptions, List editors) {
        int k = 0;
        for (int i = 0; i < descriptions.length; i++) {
            IEditorComponent editorComps[] = new IEditorComponent[4];
            for (int j = 0; j < editorComps.length; j++) {
                editorComps[j] = (IEditorComponent) editors.get(k++);
            }
            cache.setValue(editorComps, descriptions[i]);
        }
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listeners.add(l);
        super.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
        super.removeCellEditorListener(l);
    }
}
