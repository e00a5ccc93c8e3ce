package com.solvozo.base.application.tree;

import com.solvozo.base.shared.internal.IllegalArgumentException;

import java.io.Serializable;
import java.util.Arrays;

public class TreePath implements Serializable {

    public TreePath(Object[] pathComponents) {
        if (pathComponents == null || pathComponents.length == 0)
            throw new IllegalArgumentException(strings[1]);
        this.pathComponents = pathComponents;
    }
    
    public TreePath(Object singlePathComponent) {
        this(new Object[] {singlePathComponent});
    }

    /**
     * Returns a copy of the Object array containing all the components of this
     * path.
     */
    public Object[] getPath() {
        Object[] copyOfComponents = new Object[pathComponents.length];
        System.arraycopy(pathComponents, 0, copyOfComponents, 0, copyOfComponents.length);

        return copyOfComponents;
    }

    /**
     * Returns the last component in this path. 
     */
    public Object getLastPathComponent() {
        return pathComponents[pathComponents.length - 1];
    }

    /**
     * Returns the number of components in this path. 
     */
    public int getPathCount() {
        return pathComponents.length;
    }

    /**
     * Returns the component of this path at the specified index
     */
    public Object getPathComponent(int index) {
        if (index < 0 || index >= pathComponents.length)
            throw new IllegalArgumentException(strings[2] + index + strings[3]);
        return pathComponents[index];
    }

    /**
     * Determines whether the given object is a path with the same components.
     * Two paths are considered equal if they have equal components at every
     * position in the path.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (o instanceof TreePath) {
            TreePath oTreePath = (TreePath) o;
            return Arrays.equals(pathComponents, oTreePath.pathComponents);
        }

        return false;
    }

    public int hashCode() {
        return pathComponents[pathComponents.length - 1].hashCode();
    }

    /**
     * Returns true if the given path is this path or a descendant of it, that
     * is, if this path's components are a prefix of the given path's
     * components. The comparison uses Object.equals.
     */
    public boolean isDescendant(TreePath aTreePath) {
        if (aTreePath == null)
            return false;

        if (aTreePath == this)
            return true;

        if (aTreePath.pathComponents.length < pathComponents.length)
            return false;

        Object[] truncatedOtherPath = new Object[pathComponents.length];
        System.arraycopy(aTreePath.pathComponents, 0, truncatedOtherPath, 0, truncatedOtherPath.length);

        return Arrays.equals(pathComponents, truncatedOtherPath);
    }

    /**
     * Returns a new path containing all the elements of this object plus
     * child. child is the last element of the newly
     * created TreePath.
     */
    public TreePath pathByAddingChild(Object child) {
        if (child == null)
            throw new NullPointerException(strings[0]);
        Object[] newComponents = new Object[pathComponents.length + 1];
        System.arraycopy(pathComponents, 0, newComponents, 0, pathComponents.length);
        newComponents[newComponents.length - 1] = child;
        return new TreePath(newComponents);
    }

    /**
     *  Returns the parent TreePath of this path.
     *  If this path only contains one component, null is returned
     */
    public TreePath getParentPath() {
        TreePath newTreePath = null;

        if (pathComponents.length > 1) {
            Object[] newPath = new Object[pathComponents.length - 1];
            System.arraycopy(pathComponents, 0, newPath, 0, newPath.length);
            newTreePath = new TreePath(newPath);
        }

        return newTreePath;
    }


    public String toString() {
        return Arrays.asList(pathComponents).toString();
    }

    private final Object[] pathComponents;
    
    public static int guard = 0;

    // Exception messages
    private static String[] strings = {
        "",
        "",
        "",
        ""
    };

}
