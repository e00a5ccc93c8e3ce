/*
 * Answers every read from the table tree out of three caches: structure for leaf flags and child
 * counts, values for cells and node objects, and editable flags. Cell values that are not yet
 * valid read as null, and cells with unknown flags read as not editable. Server answers arrive
 * through setColumns, setStructure and setData, which fill the caches and then fire model events
 * so that the table tree reads them. A server model event first goes to the server listeners,
 * which include the three caches registered in the constructor, and only then to the table tree
 * listeners, so the caches have already changed when the tree queries them. Edits are written into
 * the value cache and sent to the server as a batch of one cell.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeModel;
import com.solvozo.base.client.tabletree.TableTreeModelEvent;
import com.solvozo.base.client.tabletree.TableTreeModelListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Client-side proxy of a table tree model: caches the columns, the structure (leaf, child count) and the cell
 * values the server has sent, requests missing ones from the server and forwards the server's model events to the
 * table tree. A node is addressed by its description, the child indices on the way from the root.
 */
public class UITableTreeModelAdapter extends UIProxy implements TableTreeModel {

    /**
     * Unlike the server listeners, these are not checked for duplicates, so a listener added twice
     * is notified twice.
     */
    private final List<TableTreeModelListener> listeners = new ArrayList<TableTreeModelListener>();

    /**
     * Notified before the table tree listeners on each server event; from construction onward it
     * holds the three caches.
     */
    private final List<IServerTableTreeModelListener> serverListeners = new ArrayList<IServerTableTreeModelListener>();

    private final StructureCache structureCache = new StructureCache();

    private final TableTreeCache valueCache = new TableTreeCache();

    /**
     * Holds one Boolean per cell, filled together with valueCache in setData.
     */
    private final TableTreeCache editableCache = new TableTreeCache();

    /**
     * Empty until setColumns runs, so getColumnCount returns 0 before the server has sent the
     * columns.
     */
    private String[] columnNames = new String[0];

    private Class[] columnClasses = new Class[0];

    private int treeColumn = 0;

    public UITableTreeModelAdapter() {
        // Registered here so that every server event passes through the caches before any table
        // tree listener sees it.
        addServerTableTreeModelListener(structureCache);
        addServerTableTreeModelListener(valueCache);
        addServerTableTreeModelListener(editableCache);
    }

    @Override
    protected Object createBasicObject(Object[] args) {
        // The adapter itself is the model object handed to the table tree.
        return this;
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return 2;
    }

    public void addServerTableTreeModelListener(IServerTableTreeModelListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !serverListeners.contains(listener)) {
            serverListeners.add(listener);
        }
    }

    public void removeServerTableTreeModelListener(IServerTableTreeModelListener listener) {
        serverListeners.remove(listener);
    }

    // TableTreeModel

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
        // The parent is compared by identity with the cached parent of the child, so an equal but
        // different object gives -1.
        if (parent == null || child == null) {
            return -1;
        }
        int[] description = getDescriptionForNode(child);
        if (valueCache.getParent(description) != parent) {
            return -1;
        }
        return valueCache.getIndexOfChild(description);
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public int getTreeColumn() {
        return treeColumn;
    }

    public Object getValueAt(Object node, int column) {
        int[] description = getDescriptionForNode(node);
        // A cell whose value has not arrived reads as null rather than whatever the cache holds
        // for it.
        return valueCache.isValueAtValid(description, column) ? valueCache.getValueAt(description, column) : null;
    }

    public boolean isCellEditable(Object node, int column) {
        int[] description = getDescriptionForNode(node);
        // Only Boolean.TRUE makes a cell editable; a missing or invalid flag counts as not
        // editable.
        return editableCache.isValueAtValid(description, column)
                && Boolean.TRUE.equals(editableCache.getValueAt(description, column));
    }

    public void setValueAt(Object value, Object node, int column) {
        int[] description = getDescriptionForNode(node);
        // The cache is written first, so a read right after the edit already returns the new
        // value. The server gets the same parallel arrays of descriptions, columns and values that
        // setData uses, here holding one of each.
        valueCache.setValueAt(value, description, column);
        invokeULC(KEY_UPDATE_CELL_VALUES, new Object[] { new int[][] { description }, new int[] { column },
                new Object[] { value } });
    }

    public void addTableTreeModelListener(TableTreeModelListener listener) {
        listeners.add(listener);
    }

    public void removeTableTreeModelListener(TableTreeModelListener listener) {
        listeners.remove(listener);
    }

    // nodes and descriptions

    public int[] getDescriptionForNode(Object node) {
        return valueCache.getDescriptionForNode(node);
    }

    public TreePath getPathForDescription(int[] description) {
        return valueCache.getPathForDescription(description);
    }

    public int[][] getInvalidStructure(int[][] descriptions) {
        return structureCache.getInvalidDescriptions(descriptions);
    }

    public int[][] getInvalidData(int[][] descriptions, int[] columns) {
        return valueCache.getInvalidDescriptions(descriptions, columns);
    }

    public int[] getInvalidDataColumns(int[][] descriptions, int[] columns) {
        return valueCache.getInvalidColumns(descriptions, columns);
    }

    public void setStructure(boolean leaf, int childCount, int[] description) {
        structureCache.setStructure(leaf, childCount, description);
    }

    // requests to the server

    public void requestMissingStructure(int[][] descriptions) {
        invokeULC(KEY_REQUEST_STRUCTURE, new Object[] { descriptions });
    }

    public void requestData(int[][] descriptions, int[] columns) {
        invokeULC(KEY_REQUEST_DATA, new Object[] { descriptions, columns });
    }

    // answers and events of the server

    public void setColumns(String[] names, String[] classNames, int treeColumn) {
        // A class name that cannot be loaded falls back to Object.class, so the columns are still
        // set. getColumnName and getColumnClass use the same column numbers, so names and
        // classNames are expected to have the same length.
        Class[] classes = new Class[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            try {
                classes[i] = Class.forName(classNames[i]);
            } catch (ClassNotFoundException e) {
                classes[i] = Object.class;
            }
        }
        this.columnNames = names;
        this.columnClasses = classes;
        this.treeColumn = treeColumn;
    }

    /**
     * Sets the structure of the given nodes: for each node two entries, leaf flag and child count.
     */
    public void setStructure(int[][] descriptions, List structure) {
        // structure is flat, with two entries per description: for two nodes it reads leaf0,
        // count0, leaf1, count1.
        for (int i = 0; i < descriptions.length; i++) {
            boolean leaf = ((Boolean) structure.get(2 * i)).booleanValue();
            int childCount = ((Number) structure.get(2 * i + 1)).intValue();
            structureCache.setStructure(leaf, childCount, descriptions[i]);
        }
        // Events fire only after all nodes are stored, so a listener that looks at another node of
        // the same batch already sees its new structure.
        for (int i = 0; i < descriptions.length; i++) {
            fire(EVENT_NODE_STRUCTURE, descriptions[i], null, TableTreeModelEvent.ALL_COLUMNS);
        }
    }

    /**
     * Sets the values and editable flags of the given cells: row by row, a value for each of the columns.
     */
    public void setData(int[][] descriptions, int[] columns, List values, List editable) {
        for (int i = 0; i < descriptions.length; i++) {
            for (int c = 0; c < columns.length; c++) {
                // values and editable are row-major. With two nodes and columns {0, 3}, index 0 is
                // node 0 column 0, 1 is node 0 column 3, 2 is node 1 column 0 and 3 is node 1
                // column 3.
                int index = i * columns.length + c;
                valueCache.setValueAt(values.get(index), descriptions[i], columns[c]);
                editableCache.setValueAt(editable.get(index), descriptions[i], columns[c]);
            }
        }
        nodesChanged(descriptions);
    }

    public void tableTreeStructureChanged(int[] description, int[] childIndices, int column) {
        // A null description stands for the root.
        int[] nodeDescription = description == null ? new int[0] : description;
        // The server listeners come first, so the caches have dropped or shifted their entries
        // before the table tree queries them in answer to the event.
        notifyServerListeners(EVENT_STRUCTURE, new ServerTableTreeModelEvent(nodeDescription, childIndices, column));
        fire(EVENT_STRUCTURE, nodeDescription, null, column);
    }

    public void tableTreeNodeStructureChanged(int[] description, int[] childIndices, int column) {
        notifyServerListeners(EVENT_NODE_STRUCTURE, new ServerTableTreeModelEvent(description, childIndices, column));
        fire(EVENT_NODE_STRUCTURE, description, null, column);
    }

    public void tableTreeNodesInserted(int[] description, int[] childIndices, int column) {
        notifyServerListeners(EVENT_INSERTED, new ServerTableTreeModelEvent(description, childIndices, column));
        fire(EVENT_INSERTED, description, childIndices, column);
    }

    public void tableTreeNodesRemoved(int[] description, int[] childIndices, int column) {
        notifyServerListeners(EVENT_REMOVED, new ServerTableTreeModelEvent(description, childIndices, column));
        fire(EVENT_REMOVED, description, childIndices, column);
    }

    public void tableTreeNodesChanged(int[] description, int[] childIndices, int column) {
        notifyServerListeners(EVENT_CHANGED, new ServerTableTreeModelEvent(description, childIndices, column));
        fire(EVENT_CHANGED, description, childIndices, column);
    }

    /**
     * Tells the table tree that the given nodes changed (their values or renderers arrived).
     */
    public void nodesChanged(int[][] descriptions) {
        for (int i = 0; i < descriptions.length; i++) {
            int[] description = descriptions[i];
            // The root has no parent, so its change is reported on the root path without child
            // indices. Any other node is reported on its parent's path with its own index: {2, 5}
            // becomes parent {2} and child 5.
            if (description.length == 0) {
                fire(EVENT_CHANGED, description, null, TableTreeModelEvent.ALL_COLUMNS);
            } else {
                int[] parent = new int[description.length - 1];
                System.arraycopy(description, 0, parent, 0, parent.length);
                fire(EVENT_CHANGED, parent, new int[] { description[description.length - 1] },
                        TableTreeModelEvent.ALL_COLUMNS);
            }
        }
    }

    private void notifyServerListeners(int type, ServerTableTreeModelEvent event) {
        // The listeners are copied to an array so that a listener may add or remove listeners
        // while it is being notified.
        IServerTableTreeModelListener[] array = serverListeners
                .toArray(new IServerTableTreeModelListener[serverListeners.size()]);
        for (int i = 0; i < array.length; i++) {
            switch (type) {
            case EVENT_CHANGED:
                array[i].serverTableTreeNodesChanged(event);
                break;
            case EVENT_INSERTED:
                array[i].serverTableTreeNodesInserted(event);
                break;
            case EVENT_REMOVED:
                array[i].serverTableTreeNodesRemoved(event);
                break;
            case EVENT_NODE_STRUCTURE:
                array[i].serverTableTreeNodeStructureChanged(event);
                break;
            // EVENT_STRUCTURE, and any code not listed above, reaches
            // serverTableTreeStructureChanged.
            default:
                array[i].serverTableTreeStructureChanged(event);
                break;
            }
        }
    }

    private void fire(int type, int[] description, int[] childIndices, int column) {
        TreePath path = getPathForDescription(description == null ? new int[0] : description);
        Object[] children = null;
        // Removal events carry only the indices. For other events the children are looked up in
        // the value cache, which the server listeners have already updated.
        if (childIndices != null && type != EVENT_REMOVED) {
            children = new Object[childIndices.length];
            for (int i = 0; i < childIndices.length; i++) {
                children[i] = valueCache.getChildAt(description, childIndices[i]);
            }
        }
        TableTreeModelEvent event = new TableTreeModelEvent(this, path, childIndices, children, column);
        // Copied for the same reason as in notifyServerListeners.
        TableTreeModelListener[] array = listeners.toArray(new TableTreeModelListener[listeners.size()]);
        for (int i = 0; i < array.length; i++) {
            switch (type) {
            case EVENT_CHANGED:
                array[i].tableTreeNodesChanged(event);
                break;
            case EVENT_INSERTED:
                array[i].tableTreeNodesInserted(event);
                break;
            case EVENT_REMOVED:
                array[i].tableTreeNodesRemoved(event);
                break;
            case EVENT_NODE_STRUCTURE:
                array[i].tableTreeNodeStructureChanged(event);
                break;
            default:
                array[i].tableTreeStructureChanged(event);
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

    /**
     * EVENT_NODE_STRUCTURE selects the node-structure methods; EVENT_STRUCTURE selects the methods
     * reached by the default branches.
     */
    private static final int EVENT_NODE_STRUCTURE = 3;

    private static final int EVENT_STRUCTURE = 4;

    // the names of the methods the server-side dispatcher offers
    private static final String KEY_REQUEST_DATA = "requestData"; // the method of the server-side dispatcher

    /**
     * Sent by requestMissingStructure with the descriptions whose structure is missing.
     */
    private static final String KEY_REQUEST_STRUCTURE = "requestStructure"; // the method of the server-side dispatcher

    /**
     * Sent by setValueAt with parallel arrays of descriptions, columns and values.
     */
    private static final String KEY_UPDATE_CELL_VALUES = "updateCellValues"; // the method of the server-side dispatcher
}
