/*
 * Serves the tree from two caches: structure, for leaf flags and child counts, and values, for
 * node objects and their values. setStructure and setData fill the caches from server answers and
 * then fire structure-changed or nodes-changed events so that the tree reads the new entries. Each
 * server model event goes first to the server listeners, which include both caches registered in
 * the constructor, and then to the tree listeners, so the caches are adjusted before the tree
 * queries them. valueForPathChanged writes the new value into the cache and sends it to the
 * server.
 */
package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Client-side proxy of a tree model: caches the structure (leaf, child count) and the values of the nodes the
 * server has sent, requests missing ones from the server and forwards the server's model events to the tree.
 * A node is addressed by its description, the child indices on the way from the root.
 */
public class UITreeModelAdapter extends UIProxy implements TreeModel {

    /**
     * Not checked for duplicates, so a listener added twice is notified twice.
     */
    private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

    private final List<IServerTreeModelListener> serverListeners = new ArrayList<IServerTreeModelListener>();

    private final StructureCache structureCache = new StructureCache();

    private final TreeCache valueCache = new TreeCache();

    public UITreeModelAdapter() {
        // Registered here so that every server event passes through both caches before the tree
        // listeners are told.
        addServerTreeModelListener(structureCache);
        addServerTreeModelListener(valueCache);
    }

    @Override
    protected Object createBasicObject(Object[] args) {
        // The adapter itself is the model object handed to the tree.
        return this;
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return 2;
    }

    public void addServerTreeModelListener(IServerTreeModelListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !serverListeners.contains(listener)) {
            serverListeners.add(listener);
        }
    }

    // TreeModel

    public Object getRoot() {
        // The root is the last component of the path for the empty description.
        return valueCache.getPathForDescription(new int[0]).getLastPathComponent();
    }

    public Object getChild(Object parent, int index) {
        return valueCache.getChildAt(getDescriptionForNode(parent), index);
    }

    public int getChildCount(Object parent) {
        return structureCache.getChildCount(getDescriptionForNode(parent));
    }

    public boolean isLeaf(Object node) {
        return structureCache.isLeaf(getDescriptionForNode(node));
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent == null || child == null) {
            return -1;
        }
        // The parent is compared by identity with the cached parent of the child, so an equal but
        // different object gives -1.
        if (valueCache.getParent(getDescriptionForNode(child)) != parent) {
            return -1;
        }
        return valueCache.getIndexOfChild(getDescriptionForNode(child));
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        // The cache is written before the server call, so the tree reads the new value at once.
        // The server gets one description and one value in parallel arrays.
        int[] description = getDescriptionForNode(path.getLastPathComponent());
        valueCache.setValue(newValue, description);
        invokeULC(KEY_UPDATE_CELL_VALUES, new Object[] { new int[][] { description }, new Object[] { newValue } });
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
    }

    // nodes and descriptions

    public int[] getDescriptionForNode(Object node) {
        return valueCache.getDescriptionForNode(node);
    }

    public TreePath getPathForDescription(int[] description) {
        return valueCache.getPathForDescription(description);
    }

    public Object getValueForNode(Object node) {
        int[] description = getDescriptionForNode(node);
        // Null until the server has sent the value of this node.
        return valueCache.isValueValid(description) ? valueCache.getValue(description) : null;
    }

    public boolean isValueValid(int[] description) {
        return valueCache.isValueValid(description);
    }

    public int[][] getInvalidStructure(int[][] descriptions) {
        return structureCache.getInvalidDescriptions(descriptions);
    }

    public int[][] getInvalidData(int[][] descriptions) {
        return valueCache.getInvalidDescriptions(descriptions);
    }

    public void setStructure(boolean leaf, int childCount, int[] description) {
        structureCache.setStructure(leaf, childCount, description);
    }

    // requests to the server

    public void requestStructure(int[][] descriptions) {
        invokeULC(KEY_REQUEST_STRUCTURE, new Object[] { descriptions });
    }

    public void requestData(int[][] descriptions) {
        invokeULC(KEY_REQUEST_DATA, new Object[] { descriptions });
    }

    // answers and events of the server

    /**
     * Sets the structure of the given nodes: for each node two entries, leaf flag and child count.
     */
    public void setStructure(int[][] descriptions, List structure) {
        for (int i = 0; i < descriptions.length; i++) {
            // structure is flat, with two entries per description: for two nodes it reads leaf0,
            // count0, leaf1, count1.
            boolean leaf = ((Boolean) structure.get(2 * i)).booleanValue();
            int childCount = ((Number) structure.get(2 * i + 1)).intValue();
            structureCache.setStructure(leaf, childCount, descriptions[i]);
        }
        // Events fire only after all nodes are stored. Each node gets a structure-changed event on
        // its own path, which Swing's TreeModelListener treats as a change of the whole subtree
        // below it.
        for (int i = 0; i < descriptions.length; i++) {
            fireTreeStructureChanged(descriptions[i]);
        }
    }

    /**
     * Sets the values of the given nodes.
     */
    public void setData(int[][] descriptions, List values) {
        // values.get(i) belongs to descriptions[i]; the two are parallel.
        for (int i = 0; i < descriptions.length; i++) {
            valueCache.setValue(values.get(i), descriptions[i]);
        }
        nodesChanged(descriptions);
    }

    public void treeNodesChanged(int[] description, int[] childIndices) {
        notifyServerListeners(EVENT_CHANGED, new ServerTreeModelEvent(description, childIndices));
        fire(EVENT_CHANGED, description, childIndices);
    }

    public void treeNodesInserted(int[] description, int[] childIndices) {
        notifyServerListeners(EVENT_INSERTED, new ServerTreeModelEvent(description, childIndices));
        fire(EVENT_INSERTED, description, childIndices);
    }

    public void treeNodesRemoved(int[] description, int[] childIndices) {
        notifyServerListeners(EVENT_REMOVED, new ServerTreeModelEvent(description, childIndices));
        fire(EVENT_REMOVED, description, childIndices);
    }

    public void treeStructureChanged(int[] description, int[] childIndices) {
        // A null description stands for the root. Tree listeners receive only the path, without
        // child indices.
        int[] nodeDescription = description == null ? new int[0] : description;
        // The server listeners come first, so the caches are adjusted before the tree queries
        // them.
        notifyServerListeners(EVENT_STRUCTURE, new ServerTreeModelEvent(nodeDescription, childIndices));
        fireTreeStructureChanged(nodeDescription);
    }

    /**
     * Tells the tree that the given nodes changed (their values arrived), so that it renders them again.
     */
    public void nodesChanged(int[][] descriptions) {
        for (int i = 0; i < descriptions.length; i++) {
            int[] description = descriptions[i];
            // The root has no parent, so it is reported on its own path without indices. Any other
            // node is reported on its parent's path with its own index: {0, 4} becomes parent {0}
            // and child 4.
            if (description.length == 0) {
                fire(EVENT_CHANGED, description, null);
            } else {
                int[] parent = new int[description.length - 1];
                System.arraycopy(description, 0, parent, 0, parent.length);
                fire(EVENT_CHANGED, parent, new int[] { description[description.length - 1] });
            }
        }
    }

    private void notifyServerListeners(int type, ServerTreeModelEvent event) {
        // The listeners are copied to an array so that a listener may add or remove listeners
        // while it is being notified.
        IServerTreeModelListener[] array = serverListeners.toArray(new IServerTreeModelListener[serverListeners.size()]);
        for (int i = 0; i < array.length; i++) {
            switch (type) {
            case EVENT_CHANGED:
                array[i].serverTreeNodesChanged(event);
                break;
            case EVENT_INSERTED:
                array[i].serverTreeNodesInserted(event);
                break;
            case EVENT_REMOVED:
                array[i].serverTreeNodesRemoved(event);
                break;
            // EVENT_STRUCTURE, and any code not listed above, reaches serverTreeStructureChanged.
            default:
                array[i].serverTreeStructureChanged(event);
                break;
            }
        }
    }

    private void fireTreeStructureChanged(int[] description) {
        fire(EVENT_STRUCTURE, description, null);
    }

    private void fire(int type, int[] description, int[] childIndices) {
        // A null description is turned into the root for both the path and the child lookups.
        int[] parentDescription = description == null ? new int[0] : description;
        TreePath path = getPathForDescription(parentDescription);
        Object[] children = null;
        // Removal events carry only the indices. For other events the children come from the value
        // cache, which the server listeners have already updated.
        if (childIndices != null && type != EVENT_REMOVED) {
            children = new Object[childIndices.length];
            for (int i = 0; i < childIndices.length; i++) {
                children[i] = valueCache.getChildAt(parentDescription, childIndices[i]);
            }
        }
        TreeModelEvent event = new TreeModelEvent(this, path, childIndices, children);
        TreeModelListener[] array = listeners.toArray(new TreeModelListener[listeners.size()]);
        for (int i = 0; i < array.length; i++) {
            switch (type) {
            case EVENT_CHANGED:
                array[i].treeNodesChanged(event);
                break;
            case EVENT_INSERTED:
                array[i].treeNodesInserted(event);
                break;
            case EVENT_REMOVED:
                array[i].treeNodesRemoved(event);
                break;
            default:
                array[i].treeStructureChanged(event);
                break;
            }
        }
    }

    /**
     * Event codes shared by notifyServerListeners and fire, where they select the listener method
     * to call.
     */
    private static final int EVENT_CHANGED = 0;

    private static final int EVENT_INSERTED = 1;

    private static final int EVENT_REMOVED = 2;

    private static final int EVENT_STRUCTURE = 3;

    // the names of the methods the server-side dispatcher offers
    private static final String KEY_REQUEST_DATA = "requestData"; // the method of the server-side dispatcher

    /**
     * Sent by requestStructure with the descriptions whose structure is wanted.
     */
    private static final String KEY_REQUEST_STRUCTURE = "requestStructure"; // the method of the server-side dispatcher

    /**
     * Sent by valueForPathChanged with parallel arrays of descriptions and values.
     */
    private static final String KEY_UPDATE_CELL_VALUES = "updateCellValues"; // the method of the server-side dispatcher
}
