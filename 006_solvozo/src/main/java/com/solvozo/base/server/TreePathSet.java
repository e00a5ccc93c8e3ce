/*
 * Wraps a HashSet of tree paths and forwards every Set method to it, adding two pruning operations
 * that drop the paths lying under a given parent.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.tree.TreePath;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TreePathSet implements Set, Serializable {
    private Set set;

    public TreePathSet() {
        set = new HashSet();
    }

    /**
     * Copies the elements into a new HashSet, so later changes to collection do not affect this
     * set.
     */
    public TreePathSet(Collection collection) {
        set = new HashSet(collection);
    }

    /**
     * Walks the set once with the HashSet's own iterator, whose remove is allowed during
     * iteration; an element equal to parentPath is removed only when orEquals is true.
     */
    private void removeMatching(TreePath parentPath, boolean orEquals) {
        Iterator iter = iterator();
        while (iter.hasNext()) {
            TreePath element = (TreePath) iter.next();
            boolean remove = parentPath.isDescendant(element);
            if (remove && !orEquals)
                remove = !parentPath.equals(element);
            if (remove)
                iter.remove();
        }
    }

    /**
     * Keeps parentPath itself and removes the paths that isDescendant reports beneath it.
     */
    public void removeDescendantsFrom(TreePath parentPath) {
        removeMatching(parentPath, false);
    }

    /**
     * For each child, builds parent plus that child and removes that path and the paths under it;
     * each child costs a full pass, so three children scan the set three times.
     */
    public void removeDescendants(TreePath parent, Object[] children) {
        for (int i = 0; i < children.length; i++)
            removeMatching(parent.pathByAddingChild(children[i]), true);
    }

    @Override
    public boolean add(Object o) {
        return set.add(o);
    }

    @Override
    public boolean addAll(Collection collection) {
        return set.addAll(collection);
    }

    @Override
    public void clear() {
        set.clear();
    }

    @Override
    public boolean contains(Object o) {
        return set.contains(o);
    }

    @Override
    public boolean containsAll(Collection collection) {
        return set.containsAll(collection);
    }

    /**
     * Compares contents with any Set, so a TreePathSet and a HashSet holding the same paths are
     * equal, which matches the delegated hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return set.equals(o);
    }

    @Override
    public int hashCode() {
        return set.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return set.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return set.iterator();
    }

    @Override
    public boolean remove(Object o) {
        return set.remove(o);
    }

    @Override
    public boolean removeAll(Collection collection) {
        return set.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        return set.retainAll(collection);
    }

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public Object[] toArray() {
        return set.toArray();
    }

    @Override
    public Object[] toArray(Object[] array) {
        return set.toArray(array);
    }

    @Override
    public String toString() {
        return set.toString();
    }
}
