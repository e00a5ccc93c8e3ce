/*
 * Expansion operations on Swing TreePaths: collapse, expand with a row, query, list toggled paths
 * and make visible.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

public interface ITreeExpansionWidget {

	public void collapsePath(TreePath path);

	public void expandPath(TreePath path, int row);

	public boolean isExpanded(TreePath path);

	public TreePath[] getToggledPaths();

	public void makeVisible(TreePath path);

}
