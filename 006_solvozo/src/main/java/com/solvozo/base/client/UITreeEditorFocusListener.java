/*
 * Ends tree cell editing when the editor component loses focus. If the editor is still inside the
 * tree, editing is committed with stopCellEditing when the tree is set to invoke it, and cancelled
 * otherwise. The listener then removes itself from the editor, so one instance handles a single
 * focus loss.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTree;

class UITreeEditorFocusListener extends FocusAdapter {
	private final JTree tree;
	private final Component editorComponent;
	private final UITree.CellEditorSupport treeGuiObject;

	UITreeEditorFocusListener(UITree.CellEditorSupport treeGuiObject, JTree tree, Component editorComponent) {
		this.treeGuiObject = treeGuiObject;
		this.tree = tree;
		this.editorComponent = editorComponent;
	}

	public void focusLost(FocusEvent e) {
		if (!UIComponent.sanityChecksOff) {
			if (tree.isAncestorOf(editorComponent)) {
				if (tree.getInvokesStopCellEditing()) {
					tree.getCellEditor().stopCellEditing();
				} else {
					tree.getCellEditor().cancelCellEditing();
				}
			}
			editorComponent.removeFocusListener(this);
		} else {
			tree.removeFocusListener(this);
		}
	}
}
