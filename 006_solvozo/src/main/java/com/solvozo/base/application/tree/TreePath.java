/*
 * A path is a non-empty sequence of objects from the root (index 0) to a node (last index).
 * pathByAddingChild and getParentPath build new paths on fresh arrays, and getPath hands out a
 * copy. The constructor, however, keeps the caller's array itself. Equality compares elements one
 * by one, while the hash uses only the last element.
 */
package com.solvozo.base.application.tree;

import com.solvozo.base.shared.internal.IllegalArgumentException;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Represents a path to a node.
 */
public class TreePath implements Serializable {

    private final Object[] components;

    // Exception messages, stored in encoded form
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Uses the same XOR scheme as the renderer's decode, with its own five key values cycled by
     * index mod 5.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Rejecting null or empty input keeps components at least one element long, which
     * getLastPathComponent and hashCode rely on when they read index length - 1.
     */
    public TreePath(Object[] path) {
        if (path == null || path.length == 0) {
            throw new IllegalArgumentException(MESSAGES[3]);
        }
        components = path;
    }

    public TreePath(Object component) {
        this(new Object[] { component });
    }

    public Object[] getPath() {
        Object[] result = new Object[components.length];
        System.arraycopy(components, 0, result, 0, result.length);
        return result;
    }

    public Object getLastPathComponent() {
        return components[components.length - 1];
    }

    public int getPathCount() {
        return components.length;
    }

    public Object getPathComponent(int index) {
        if (index >= 0 && index < components.length) {
            return components[index];
        }
        // The message combines two stored parts around the rejected index. Index 3 on a
        // three-element path lands here.
        throw new IllegalArgumentException(new StringBuffer().append(MESSAGES[2]).append(index)
                .append(MESSAGES[1]).toString());
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof TreePath) {
            TreePath other = (TreePath) object;
            // Arrays.equals compares the two arrays element by element with equals, so paths of
            // different lengths are never equal.
            return Arrays.equals(components, other.components);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal paths share an equal last element, so they also get equal hash codes.
        return components[components.length - 1].hashCode();
    }

    public boolean isDescendant(TreePath other) {
        if (other == null) {
            return false;
        } else if (other == this) {
            return true;
        } else if (other.components.length < components.length) {
            return false;
        }
        // Only the first components.length entries of other are compared. For this [r, a] and
        // other [r, a, b], the copy is [r, a], so the result is true.
        Object[] comparison = new Object[components.length];
        System.arraycopy(other.components, 0, comparison, 0, comparison.length);
        return Arrays.equals(components, comparison);
    }

    public TreePath pathByAddingChild(Object child) {
        if (child == null) {
            throw new NullPointerException(MESSAGES[0]);
        }
        // For a two-element path the new array has three slots, and the child goes in the last
        // one.
        Object[] result = new Object[components.length + 1];
        System.arraycopy(components, 0, result, 0, components.length);
        result[result.length - 1] = child;
        return new TreePath(result);
    }

    public TreePath getParentPath() {
        TreePath result = null;
        // A path holding only the root has no parent, so null is returned.
        if (components.length > 1) {
            Object[] copy = new Object[components.length - 1];
            System.arraycopy(components, 0, copy, 0, copy.length);
            result = new TreePath(copy);
        }
        return result;
    }

    @Override
    public String toString() {
        return Arrays.asList(components).toString();
    }

}
