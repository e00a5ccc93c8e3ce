package com.solvozo.base.server;

import com.solvozo.base.application.tree.TreePath;

/**
 * This interface allows to convert between the component specific tree paths and the
 * corresponding generic numeric description paths.
 * 
 */
public interface IPathConverter {

    /**
     * Converts a component specific tree path into a more generic description
     * given as an integer array.
     * 
     * @param treePath the tree path to convert
     * @return the resulting numeric path description
     */
    int[] getDescriptionForPath(TreePath treePath);

    /**
     * Converts a numeric description of a tree path into a component
     * specific tree path.
     * 
     * @param description the numeric description of a tree path
     * @return the resulting TreePath
     */
    TreePath getPathForDescription(int[] description);
    
}
