/*
 * A Set of tree paths that hands every Set operation to an internal HashSet and adds subtree
 * removal. removeDescendantsFrom drops everything under a path but keeps the path itself.
 * removeDescendants drops, for each given segment, the child path of toPath and everything under
 * it. Both walk the whole set and remove through the HashSet's iterator.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.tree.TreePath;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TreePathSet implements Set, Serializable {
	private Set paths;

	public TreePathSet() {
		super();

		paths = new HashSet();
	}

	public TreePathSet(Collection c) {
		super();

		// Copies c, so later changes to c do not affect this set.
		paths = new HashSet(c);
	}

	/**
	 * Removes all descendants of the given path; the path itself is removed only if deep is set.
	 */
	private void removeMatching(TreePath childPath, boolean deep) {
		Iterator it = iterator();
		while (it.hasNext()) {
			TreePath e = (TreePath) it.next();
			// isDescendant also holds for the path itself, so when deep is false an equal path is
			// kept.
			if (childPath.isDescendant(e) && (deep || !childPath.equals(e))) {
				it.remove();
			}
		}
	}

	public void removeDescendantsFrom(TreePath toPath) {
		removeMatching(toPath, false);
	}

	public void removeDescendants(TreePath toPath, Object[] segments) {
		for (int i = 0; i < segments.length; i++) {
			// Example: toPath [root, a] with segments {b, c} removes [root, a, b], [root, a, c]
			// and all paths below them.
			removeMatching(toPath.pathByAddingChild(segments[i]), true);
		}
	}

	public boolean add(Object o) {
		return paths.add(o);
	}

	public boolean addAll(Collection c) {
		return paths.addAll(c);
	}

	public void clear() {
		paths.clear();
	}

	public boolean contains(Object o) {
		return paths.contains(o);
	}

	public boolean containsAll(Collection c) {
		return paths.containsAll(c);
	}

	public boolean equals(Object o) {
		// Compares the delegate with o, so this set equals any Set holding the same paths.
		return paths.equals(o);
	}

	public int hashCode() {
		return paths.hashCode();
	}

	public boolean isEmpty() {
		return paths.isEmpty();
	}

	public Iterator iterator() {
		return paths.iterator();
	}

	public boolean remove(Object o) {
		return paths.remove(o);
	}

	public boolean removeAll(Collection c) {
		return paths.removeAll(c);
	}

	public boolean retainAll(Collection c) {
		return paths.retainAll(c);
	}

	public int size() {
		return paths.size();
	}

	public Object[] toArray() {
		return paths.toArray();
	}

	public Object[] toArray(Object[] a) {
		return paths.toArray(a);
	}

	public String toString() {
		return paths.toString();
	}
}
