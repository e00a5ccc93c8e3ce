package com.solvozo.base.server;

import com.solvozo.base.application.tree.TreePath;

/**
 * This interface allows to query logical row information of tree views.
 * 
 */
public interface IRowMapper {
    
    /**
     * Returns the row for the last path component of {@code path}.
     * 
     * @param path the tree path to look up the row position for
     * @return the row for the last path element of {@code path}
     */
    int getRowForPath(TreePath path);

}
