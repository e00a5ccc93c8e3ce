package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.application.tree.TreePath;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TreePathSet implements Set<TreePath>, Serializable {
    private static final long serialVersionUID = 1L;

    private Set<TreePath> paths;
    private static final String[] MESSAGES;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        MESSAGES = strings;
    }

    // Removes the XOR mask from a stored message string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TreePathSet() {
        this.paths = new HashSet<TreePath>();
    }

    public TreePathSet(Collection<TreePath> c) {
        this.paths = new HashSet<TreePath>(c);
    }

    // Removes all descendants of the given path; the path itself only if includeSelf is set.
    private void removeMatchingPaths(TreePath path, boolean includeSelf) {
        for (Iterator<TreePath> it = iterator(); it.hasNext();) {
            TreePath pt = it.next();
            if (path.isDescendant(pt) && (includeSelf || !path.equals(pt))) {
                it.remove();
            }
        }
    }

    public void removeDescendantsFrom(TreePath parentPath) {
        removeMatchingPaths(parentPath, false);
    }

    public void removeDescendants(TreePath parentPath, Object[] descendantNodes) {
        AssertUtilities.assertNotNull(parentPath, MESSAGES[1]);
        AssertUtilities.assertNotNull(descendantNodes, MESSAGES[0]);
        for (int i = 0; i < descendantNodes.length; i++) {
            TreePath descPath = parentPath.pathByAddingChild(descendantNodes[i]);
            removeMatchingPaths(descPath, true);
        }
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public boolean add(TreePath e) {
        return paths.add(e);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public boolean addAll(Collection<? extends TreePath> c) {
        return paths.addAll(c);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public void clear() {
        paths.clear();
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public boolean contains(Object o) {
        return paths.contains(o);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public boolean containsAll(Collection<?> c) {
        return paths.containsAll(c);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    @Override
    public boolean equals(Object o) {
        return paths.equals(o);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    @Override
    public int hashCode() {
        return paths.hashCode();
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public boolean isEmpty() {
        return paths.isEmpty();
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public Iterator<TreePath> iterator() {
        return paths.iterator();
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public boolean remove(Object o) {
        return paths.remove(o);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public boolean removeAll(Collection<?> c) {
        return paths.removeAll(c);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public boolean retainAll(Collection<?> c) {
        return paths.retainAll(c);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public int size() {
        return paths.size();
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public Object[] toArray() {
        return paths.toArray();
    }

    /**
     * Simply delegates to the wrapped set.
     */
    public <T> T[] toArray(T[] a) {
        return paths.toArray(a);
    }

    /**
     * Simply delegates to the wrapped set.
     */
    @Override
    public String toString() {
        return paths.toString();
    }
}
