/*
 * Maps nodes to int array descriptions and descriptions back to Swing TreePaths; implementations
 * are Serializable.
 */
package com.solvozo.base.client;

import java.io.Serializable;

import javax.swing.tree.TreePath;

public interface IPathConverter extends Serializable {
    int[] getDescriptionForNode(Object cacheNode);

    TreePath getPathForDescription(int[] description);
}
