/*
 * Describes a change under a tree node: the parent's path plus parallel child-index and child
 * arrays. The two path-only constructors fill in an empty index array and null children. The
 * getters hand out copies, so listeners cannot alter the arrays held by the event.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;

import java.util.EventObject;

public class TreeModelEvent extends EventObject {

    private TreePath treePath;

    private int[] childIndices;

    private Object[] children;

    public TreeModelEvent(Object source, Object[] path, int[] childIndices,
                          Object[] children) {
        this(source, new TreePath(path), childIndices, children);
    }

    public TreeModelEvent(Object source, TreePath treePath,
                          int[] childIndices, Object[] children) {
        super(source);
        this.treePath = treePath;
        this.childIndices = childIndices;
        this.children = children;
    }

    public TreeModelEvent(Object source, Object[] path) {
        // An empty array rather than null, so getChildIndices returns a zero-length copy for
        // path-only events while getChildren returns null.
        this(source, new TreePath(path), new int[0], null);
    }

    public TreeModelEvent(Object source, TreePath path) {
        this(source, path, new int[0], null);
    }

    public TreePath getTreePath() {
        return treePath;
    }

    public Object[] getChildren() {
        Object[] result = null;
        if (children != null) {
            result = new Object[children.length];
            System.arraycopy(children, 0, result, 0, result.length);
        }
        return result;
    }

    public int[] getChildIndices() {
        // Copies the array; a null passed to the four-argument constructor comes back as null.
        int[] result = null;
        if (childIndices != null) {
            result = new int[childIndices.length];
            System.arraycopy(childIndices, 0, result, 0, result.length);
        }
        return result;
    }


}
