/*
 * Holds a non-empty sequence of objects running from a root down to a node, and identifies that
 * node in tree model events. Equality compares the component arrays element by element. The hash
 * uses only the last component, which stays consistent with equals because equal paths share their
 * last element. Child and parent paths are built in new arrays, and getPath returns a copy.
 */
package com.solvozo.base.application.tree;

import java.io.Serializable;
import java.util.Arrays;

public class TreePath implements Serializable {

    public static boolean validationFlag;

    private final java.lang.Object [] pathComponents;

    /**
     * Rejects null or empty arrays, so every path has at least one component and
     * getLastPathComponent and hashCode can safely index length-1.
     */
    public TreePath(java.lang.Object[] aPath) {
        if (aPath == null || aPath.length == 0)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessages[3]);
        else
            pathComponents = aPath;
    }

    public TreePath(java.lang.Object aSingleton) {
        this(new Object[]{aSingleton});
    }

    public java.lang.Object [] getPath() {
        java.lang.Object [] copy = new java.lang.Object[pathComponents.length];
        System.arraycopy(pathComponents, 0, copy, 0, copy.length);
        return copy;
    }

    public Object getLastPathComponent() {
        return pathComponents[pathComponents.length-1];
    }

    public int getPathCount() {
        return pathComponents.length;
    }

    public Object getPathComponent(int index) {
        if (index < 0 || index >= pathComponents.length)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessages[2]+index+errorMessages[1]);
        else
            return pathComponents[index];
    }

    public boolean equals(Object obj) {
        return obj == this ? true : obj instanceof TreePath ?
                Arrays.equals(pathComponents, ((TreePath) obj).pathComponents) : false;
    }

    public int hashCode() {
        return pathComponents[pathComponents.length - 1].hashCode();
    }

    /**
     * Tests whether aPath begins with all of this path's components by copying aPath's first n
     * components and comparing them. For example, [A, B] against [A, B, C] copies [A, B] and
     * returns true, while against [A] it returns false on length. A path counts as a descendant of
     * itself.
     */
    public boolean isDescendant(TreePath aPath) {
        if (aPath == null) return false;
        if (aPath == this) return true;
        if (aPath.pathComponents.length < pathComponents.length) return false;
        java.lang.Object [] aCopy = new Object[pathComponents.length];
        System.arraycopy(aPath.pathComponents, 0, aCopy, 0, aCopy.length);
        return Arrays.equals(pathComponents, aCopy);
    }

    /**
     * Copies and then appends, so this path is unchanged; a null child is rejected.
     */
    public TreePath pathByAddingChild(Object child) {
        if (child == null) throw new NullPointerException(errorMessages[0]);
        java.lang.Object [] childPath = new java.lang.Object[pathComponents.length+1];
        System.arraycopy(pathComponents, 0, childPath, 0, pathComponents.length);
        childPath[childPath.length-1] = child;
        return new TreePath(childPath);
    }

    /**
     * A one-component path has no parent, so it returns null instead of building an empty path,
     * which the constructor would reject.
     */
    public TreePath getParentPath() {
        if (pathComponents.length <= 1) return null;
        java.lang.Object [] parentPath=new java.lang.Object[pathComponents.length-1];
        System.arraycopy(pathComponents, 0, parentPath, 0, parentPath.length);
        return new TreePath(parentPath);
    }

    public String toString() {
        return Arrays.asList(pathComponents).toString();
    }
    private static String [] errorMessages;
    static {
        String messages[] = new String[4];
        messages[0] = "".intern();
        messages[1] = "".intern();
        messages[2] = "".intern();
        messages[3] = "".intern();
        errorMessages = messages;
    }
}
