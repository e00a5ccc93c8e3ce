/*
 * Expands, collapses and reveals tree paths, and reports which paths are expanded or toggled.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

public interface ITreeExpansionWidget {

    void collapsePath(TreePath path);

    void expandPath(TreePath path, int depth);
    
    boolean isExpanded(TreePath path);
    
    TreePath[] getToggledPaths();
    
    void makeVisible(TreePath path);
    
    
    
}
