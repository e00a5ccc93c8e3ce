/*
 * Caches values per column for the nodes of a tree. Each node is addressed by a description, an
 * int array giving the child index to follow at each level below a hidden root. Each node keeps
 * its values apart from a bit set of valid columns, so invalidating a column leaves the old value
 * readable while isValueAtValid reports false. Looking up a description creates every missing node
 * along it, so reads also grow the tree. Insert and remove calls renumber a node's children so the
 * cached subtrees keep matching rows that were added or deleted.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HierarchicalCache {

    /**
     * Tree node. Its index is its position under its parent and is rewritten when siblings shift;
     * its parent never changes.
     */
    private static class Node {

        private static Node create() {
            return new Node(null, 0);
        }

        private final Node parent;
        private Map<Integer, Node> children;
        private final Map<Integer, Object> values;
        /**
         * Bit n set means the value for column n was stored and not invalidated since; values
         * keeps its entries whether or not the bit is set.
         */
        private final BitSet validBits;
        private int index;

        private Node(Node parent, int index) {
            super();
            this.parent = parent;
            this.index = index;
            this.children = new HashMap<>();
            this.values = new HashMap<>();
            this.validBits = new BitSet();
        }

        void setValue(Object value, int index) {
            values.put(index, value);
            validBits.set(index);
        }

        Object getValue(int index) {
            return values.get(index);
        }

        void invalidateValue(int index) {
            validBits.clear(index);
        }

        void invalidateAll() {
            validBits.clear();
        }

        boolean isValid(int index) {
            return validBits.get(index);
        }

        int getIndex() {
            return index;
        }

        Node getParent2() {
            return parent;
        }

        /**
         * Creates and registers a child on first request, so any index yields a node and this
         * never returns null.
         */
        Node getChild(int index) {
            if (!children.containsKey(index))
                children.put(index, new Node(this, index));

            return children.get(index);
        }

        // Groups the sorted indexes into consecutive ranges and shifts each range.
        void insertChildren2(int[] indexes) {
            // Sorts the caller's array in place. For indexes 5, 2, 3 the sorted runs are 2..3 and
            // 5, giving shiftIndicesUp(2, 3) and then shiftIndicesUp(5, 5) on the already
            // renumbered children. An empty array changes nothing.
            if (indexes.length > 0) {

                Arrays.sort(indexes);
                int start = indexes[0], end = indexes[0];
                int i = 0;
                while (i < indexes.length) {
                    if (i + 1 < indexes.length && end + 1 == indexes[i + 1]) {
                        end = indexes[i + 1];
                    } else {
                        shiftIndicesUp(start, end);
                        start = i + 1 < indexes.length ? indexes[i + 1] : -1;
                        end = start;
                    }
                    ++i;
                }
            }
        }

        /**
         * Moves every child at shiftStart or above up by the range length, leaving the range empty
         * for children that getChild creates later. With children 0 to 3, shiftIndicesUp(1, 2)
         * keeps 0 and moves 1, 2, 3 to 3, 4, 5. A new map is built because the keys change during
         * the pass.
         */
        void shiftIndicesUp(int shiftStart, int shiftEnd) {
            int offset = shiftEnd - shiftStart + 1;
            Map<Integer, Node> newChildren = new HashMap<>();

            Iterator<Integer> it = children.keySet().iterator();
            while (it.hasNext()) {
                Integer indexOld = it.next();
                if (indexOld < shiftStart) {
                    newChildren.put(indexOld, children.get(indexOld));
                    continue;
                }
                int idx = indexOld + offset;
                Node child = children.get(indexOld);
                child.setIndex(idx);
                newChildren.put(idx, child);
            }

            children = newChildren;
        }

        // Groups the sorted indexes into consecutive ranges and shifts each range.
        void removeChildren2(int[] indexes) {
            // Sorts the array in place and subtracts removed, the count already deleted, because
            // earlier runs have pulled later children down. For 5, 2, 3 the run 2..3 gives
            // shiftIndicesDown(2, 3). The original 5 then sits at 3, so the next call is
            // shiftIndicesDown(3, 3).
            if (indexes.length > 0) {

                Arrays.sort(indexes);
                int start = indexes[0], end = indexes[0];
                int removed = 0;
                int i = 0;
                while (i < indexes.length) {
                    if (i + 1 < indexes.length && end + 1 == indexes[i + 1]) {
                        end = indexes[i + 1];
                    } else {
                        shiftIndicesDown(start - removed, end - removed);
                        removed += end - start + 1;
                        start = i + 1 < indexes.length ? indexes[i + 1] : -1;
                        end = start;
                    }
                    ++i;
                }
            }
        }

        /**
         * Drops the children from shiftStart to shiftEnd with their subtrees and moves later ones
         * down by the range length. With children 0 to 5, shiftIndicesDown(1, 2) keeps 0, drops 1
         * and 2, and renumbers 3, 4, 5 to 1, 2, 3.
         */
        void shiftIndicesDown(int shiftStart, int shiftEnd) {
            int offset = shiftEnd - shiftStart + 1;
            Map<Integer, Node> newChildren = new HashMap<>();

            Iterator<Integer> it = children.keySet().iterator();
            while (it.hasNext()) {
                Integer indexOld = it.next();
                if (indexOld < shiftStart) {
                    newChildren.put(indexOld, children.get(indexOld));
                    continue;
                }
                // children inside the removed range are dropped
                if (indexOld <= shiftEnd) {
                    continue;
                }
                int index = indexOld.intValue() - offset;
                Node child = children.get(indexOld);
                child.setIndex(index);
                newChildren.put(index, child);
            }

            children = newChildren;
        }

        private void setIndex(int index) {
            this.index = index;
        }

        void removeAllChildren2() {
            children.clear();
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    private final Node root;

    public HierarchicalCache() {
        super();
        this.root = Node.create();
    }

    /**
     * Returns the stored value even when its column has been invalidated, and null if none was
     * ever set; isValueAtValid tells whether it is current.
     */
    public Object getValueAt(int[] description, int column) {
        return findNode(description).getValue(column);
    }

    /**
     * Walks from the root one child index at a time. An empty description returns the root itself,
     * and missing nodes are created on the way.
     */
    private Node findNode(int[] description) {
        Node parentNode = root;
        int n = 0;
        while (n < description.length) {
            parentNode = parentNode.getChild(description[n]);
            ++n;
        }
        return parentNode;
    }

    public void setValueAt(Object value, int[] description, int column) {
        findNode(description).setValue(value, column);
    }

    public boolean isValueAtValid(int[] description, int column) {
        return findNode(description).isValid(column);
    }

    public void invalidateValueAt(int[] description, int column) {
        findNode(description).invalidateValue(column);
    }

    public void invalidateAllValues(int[] description) {
        findNode(description).invalidateAll();
    }

    public Object getChildAt(int[] description, int childIndex) {
        return findNode(description).getChild(childIndex);
    }

    /**
     * Returns null for the empty description, since the root has no parent.
     */
    public Object getParent(int[] description) {
        return findNode(description).getParent2();
    }

    public int getIndexOfChild(int[] description) {
        return findNode(description).getIndex();
    }

    public void insertChildren(int[] description, int[] childIndexes) {
        findNode(description).insertChildren2(childIndexes);
    }

    public void removeChildren(int[] description, int[] childIndexes) {
        findNode(description).removeChildren2(childIndexes);
    }

    public void insertChildren(int[] description, int shiftStart, int shiftEnd) {
        findNode(description).shiftIndicesUp(shiftStart, shiftEnd);
    }

    public void removeChildren(int[] description, int shiftStart, int shiftEnd) {
        findNode(description).shiftIndicesDown(shiftStart, shiftEnd);
    }

    public void removeAllChildren(int[] description) {
        findNode(description).removeAllChildren2();
    }

    /**
     * Returns each description, as the same array object, that has at least one of the given
     * columns invalid. The inner loop stops at the first invalid column, so each description is
     * listed once.
     */
    public int[][] getInvalidDescriptions(int[][] descriptions, int[] columns) {
        List<int[]> invalidDescriptionsList = new ArrayList<>();

        int row = 0;
        while (row < descriptions.length) {
            int col = 0;
            while (col < columns.length) {
                boolean isInvalid = !isValueAtValid(descriptions[row], columns[col]);
                if (isInvalid) {
                    invalidDescriptionsList.add(descriptions[row]);
                    break;
                }
                ++col;
            }
            ++row;
        }

        return invalidDescriptionsList.toArray(new int[invalidDescriptionsList.size()][]);
    }

    /**
     * Runs the same scan with the loops swapped: a column is returned once if it is invalid for
     * any of the descriptions.
     */
    public int[] getInvalidColumns(int[][] descriptions, int[] columns) {
        List<Integer> invalidColumnsList = new ArrayList<>();

        int column = 0;
        while (column < columns.length) {
            int col = 0;
            while (col < descriptions.length) {
                boolean isInvalid = !isValueAtValid(descriptions[col], columns[column]);
                if (isInvalid) {
                    invalidColumnsList.add(columns[column]);
                    break;
                }
                ++col;
            }
            ++column;
        }

        return ArrayUtilities.toIntArray(invalidColumnsList);
    }

    /**
     * Returns the nodes from the root down to the addressed one, so the array holds one more entry
     * than the description.
     */
    public Object[] getPathForDescription(int[] description) {
        Node[] path = new Node[description.length + 1];
        path[0] = root;
        int pathObject = 0;
        while (pathObject < description.length) {
            path[pathObject + 1] = path[pathObject].getChild(description[pathObject]);
            ++pathObject;
        }
        return path;
    }

    /**
     * Recurses to the root while counting levels in length, allocates the array there at the
     * node's depth, and fills it on the way back. For the node at description 4, 1, the root call
     * makes an array of 2, node 4 writes slot 0 and node 1 writes slot 1.
     */
    private int[] buildDescription(Node node, int length) {
        if (node == root) {
            return new int[length];
        }
        int[] description = this.buildDescription(node.getParent2(), length + 1);
        description[description.length - 1 - length] = node.getIndex();
        return description;
    }

    /**
     * Inverse of findNode for nodes obtained from getChildAt, getParent or getPathForDescription;
     * any other object fails the cast.
     */
    public int[] getDescriptionForNode(Object node) {

        return buildDescription((Node) node, 0);
    }
}
