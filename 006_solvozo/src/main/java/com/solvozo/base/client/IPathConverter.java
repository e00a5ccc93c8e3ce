/*
 * Converts int-index descriptions into Swing TreePaths and node objects back into descriptions.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

public interface IPathConverter {
	public TreePath getPathForDescription(int[] description);
	public int[] getDescriptionForNode(Object node);
}
