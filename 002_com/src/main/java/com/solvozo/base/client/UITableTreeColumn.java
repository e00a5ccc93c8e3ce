/*
 * Client-side proxy around one table-tree column that reports the column's width changes to the
 * session and, for each cell, installs a renderer or editor picked from server-filled caches.
 * Calling setCellRenderer or setCellEditor with true creates the matching cache. Server model
 * events are forwarded into those caches. The get...Descriptions methods ask the caches which
 * cells still lack components, and the set...Components methods fill them. setRenderer and
 * setEditor then choose a component by a flag index, or fall back to a pending placeholder while
 * the cache entry is not valid.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.client.tabletree.TableTreeColumn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UITableTreeColumn extends UIProxy
        implements IServerTableTreeModelListener {
    public class BasicTableTreeColumn extends TableTreeColumn {
    }

    /**
     * Watches the column for two property names and defers reporting them. A matching change only
     * registers this object with the session as a dirty-data owner. When flushDirtyData later
     * runs, it sends the column's values at that moment, not the values carried by the event.
     */
    private class ColumnStateListener implements
            PropertyChangeListener, IDirtyDataOwner {
        private final String[] propertyNames = new String[]{
                decode(""),
                decode("")
        };

        // The property names are stored XOR-encoded with a five-value key.
        private String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 103;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        /**
         * propertyNames[1] is paired with the current width and propertyNames[0] with the
         * preferred width, so both values are sent on each flush whichever one changed.
         */
        public void flushDirtyData() {
            updateStateULC(propertyNames[1], getBasicTableTreeColumn()
                    .getWidth());
            updateStateULC(propertyNames[0],
                           getBasicTableTreeColumn().getPreferredWidth());
        }

        public void propertyChange(PropertyChangeEvent event) {
            if (event.getPropertyName().equals(propertyNames[1]) || event
                    .getPropertyName().equals(propertyNames[0])) {
                getSession().addDirtyDataOwner(this);
            }
        }
    }

    public static final UITableTreeColumn[] TABLE_TREE_COLUMN_EMPTY_ARRAY = new UITableTreeColumn[0];
    private static final int DEFAULT_INDEX = 0;

    /**
     * Stays null unless setCellRenderer(true) was called, and editorCache likewise needs
     * setCellEditor(true); every use either checks the matching flag or needs that call first.
     */
    private TableTreeCache rendererCache;
    private TableTreeCache editorCache;

    private boolean cellRendererDefined;
    private boolean cellEditorDefined;
    private boolean headerRendererDefined;
    /**
     * Captured from the column in preInitializeState, so it is only meaningful after that call;
     * header methods compare against it to tell whether a server-supplied renderer has been
     * installed.
     */
    private TableTreeCellRenderer defaultHeaderRenderer;

    private IEditorComponent defaultEditorComponent;
    private IRendererComponent defaultRendererComponent;


    /**
     * The pending components act as placeholders that setRenderer and setEditor return for cells
     * whose cached entry is not yet valid.
     */
    public UITableTreeColumn() {
        super();
        defaultRendererComponent = new PendingCellRendererComponent();
        defaultEditorComponent = new PendingCellEditorComponent();
    }

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicTableTreeColumn();
    }

    public BasicTableTreeColumn getBasicTableTreeColumn() {
        return (BasicTableTreeColumn) getBasicObject();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // The listener is attached before the default header renderer is read, and both depend on
        // the basic column already existing.
        getBasicTableTreeColumn().addPropertyChangeListener(new ColumnStateListener());
        defaultHeaderRenderer = getBasicTableTreeColumn().getHeaderRenderer();
    }


    /**
     * Whatever the flag, the header goes back to the captured default renderer, so
     * isHeaderRendererInvalid reports true until setHeaderRendererComponent supplies a new one.
     */
    public void setHeaderRenderer(boolean headerRendererDefined) {
        this.headerRendererDefined = headerRendererDefined;
        getBasicTableTreeColumn().setHeaderRenderer(defaultHeaderRenderer);
    }

    public void setCellEditor(boolean cellEditorDefined) {
        this.cellEditorDefined = cellEditorDefined;
        // Switching the flag off drops the cache, and switching it on again starts with an empty
        // cache, so earlier editor components are not kept.
        editorCache = cellEditorDefined ? new TableTreeCache() : null;
    }

    public void setCellRenderer(boolean cellRendererDefined) {
        this.cellRendererDefined = cellRendererDefined;
        rendererCache = cellRendererDefined ? new TableTreeCache() : null;
    }

    /**
     * returns the <code>TableTreeColumn</code> which is internally proxied.
     */
    public TableTreeColumn getTableTreeColumn() {
        return getBasicTableTreeColumn();
    }


    /**
     * When no custom renderer is defined it returns an empty array, so the caller has no
     * descriptions to request.
     */
    public int[][] getInvalidCellRendererDescriptions(int[][] indices) {
        if (cellRendererDefined) {
            return rendererCache.getInvalidDescriptions(indices, new int[]{DEFAULT_INDEX});
        }
        return new int[0][];
    }

    /**
     * Requires setCellRenderer(true) to have been called earlier, because rendererCache is null
     * otherwise.
     */
    public void setCellRendererComponents(IRendererComponent[] renderers, int[] indices) {
        rendererCache.setValueAt(renderers, indices, DEFAULT_INDEX);
    }

    public int[][] getInvalidCellEditorDescriptions(int[][] indices) {
        if (cellEditorDefined) {
            return editorCache.getInvalidDescriptions(indices, new int[]{DEFAULT_INDEX});
        }
        return new int[0][];
    }

    /**
     * Requires setCellEditor(true) earlier, because editorCache is null otherwise.
     */
    public void setCellEditorComponents(IEditorComponent[] editor, int[] indices) {
        editorCache.setValueAt(editor, indices, DEFAULT_INDEX);
    }


    /**
     * A null renderer is set when no custom renderer is defined.
     */
    public void setRenderer(int[] descriptions, boolean isLeaf,
                            boolean isNodeCollapsed, boolean selected, boolean hasFocus) {
        if (!cellRendererDefined) {
            getBasicTableTreeColumn().setCellRenderer(null);
        } else {
            TableTreeCellRenderer renderer = null;
            if (!rendererCache.isValueAtValid(descriptions, DEFAULT_INDEX)) {
                renderer = defaultRendererComponent.getTableTreeCellRenderer();
            } else {
                IRendererComponent[] components = (IRendererComponent[]) rendererCache
                        .getValueAt(descriptions, DEFAULT_INDEX);

                // The three flags form a 3-bit index from 0 to 7, so each cached array needs eight
                // entries. For example, a collapsed leaf without focus gives 4 + 0 + 1 = 5.
                int isLeafInt = isLeaf ? 1 : 0;
                isLeafInt = isLeafInt*4;

                int hasFocusInt = hasFocus ? 1 : 0;
                hasFocusInt = hasFocusInt*2;

                int isNodeCollapsedInt = isNodeCollapsed ? 1 : 0;
                isNodeCollapsedInt = isNodeCollapsedInt*1;

                int index = isLeafInt + hasFocusInt + isNodeCollapsedInt;
                renderer = components[index]
                        .getTableTreeCellRenderer();
            }
            getBasicTableTreeColumn().setCellRenderer(renderer);
        }
    }

    /**
     * When no custom editor is defined, the column's editor is cleared to null.
     */
    public void setEditor(int[] descriptions, boolean isLeaf, boolean hasFocus, boolean selected) {
        if (!cellEditorDefined) {
            getBasicTableTreeColumn().setCellEditor(null);
        } else {
            TableTreeCellEditor editor = null;
            if (!editorCache.isValueAtValid(descriptions, DEFAULT_INDEX)) {
                editor = defaultEditorComponent.getTableTreeCellEditor();
            } else {
                IEditorComponent[] components = (IEditorComponent[]) editorCache.getValueAt(
                        descriptions, DEFAULT_INDEX);

                // Two flags form an index from 0 to 3, so each cached array needs four entries.
                // For example, a leaf with focus gives 2 + 1 = 3.
                int isLeafInt = isLeaf ? 1 : 0;
                isLeafInt = isLeafInt*2;

                int hasFocusInt = hasFocus ? 1 : 0;
                hasFocusInt = hasFocusInt*1;

                int index = isLeafInt + hasFocusInt;
                editor = components[index]
                        .getTableTreeCellEditor();
            }
            getBasicTableTreeColumn().setCellEditor(editor);
        }
    }

    /**
     * Every server event handler rebuilds the event with the same description and child indices
     * but with DEFAULT_INDEX. It then passes that event to whichever of the two caches exist, so
     * both stay aligned with the tree structure.
     */
    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent modelEvent) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(modelEvent.getDescription(), modelEvent.getChildIndices(), DEFAULT_INDEX);
        if (cellRendererDefined) {
            rendererCache.serverTableTreeNodesChanged(event);
        }
        if (cellEditorDefined) {
            editorCache.serverTableTreeNodesChanged(event);
        }
    }

    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent modelEvent) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(modelEvent.getDescription(), modelEvent.getChildIndices(), DEFAULT_INDEX);
        if (cellRendererDefined) {
            rendererCache.serverTableTreeNodesInserted(event);
        }
        if (cellEditorDefined) {
            editorCache.serverTableTreeNodesInserted(event);
        }
    }

    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent modelEvent) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(modelEvent.getDescription(), modelEvent.getChildIndices(), DEFAULT_INDEX);
        if (cellRendererDefined) {
            rendererCache.serverTableTreeNodesRemoved(event);
        }
        if (cellEditorDefined) {
            editorCache.serverTableTreeNodesRemoved(event);
        }
    }

    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent modelEvent) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(modelEvent.getDescription(), modelEvent.getChildIndices(), DEFAULT_INDEX);
        if (cellRendererDefined) {
            rendererCache.serverTableTreeNodeStructureChanged(event);
        }
        if (cellEditorDefined) {
            editorCache.serverTableTreeNodeStructureChanged(event);
        }
    }

    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent modelEvent) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(modelEvent.getDescription(), modelEvent.getChildIndices(), DEFAULT_INDEX);
        if (cellRendererDefined) {
            rendererCache.serverTableTreeStructureChanged(event);
        }
        if (cellEditorDefined) {
            editorCache.serverTableTreeStructureChanged(event);
        }
    }

    /**
     * True only when a header renderer is defined and the column still holds the default captured
     * at pre-initialization, meaning no server component has been installed yet.
     */
    public boolean isHeaderRendererInvalid() {
        if (headerRendererDefined) {
            return getBasicTableTreeColumn().getHeaderRenderer() == defaultHeaderRenderer;
        }
        return false;
    }

    /**
     * Replaces the header renderer, after which isHeaderRendererInvalid returns false because the
     * column no longer holds the default instance.
     */
    public void setHeaderRendererComponent(IRendererComponent renderer) {
        getBasicTableTreeColumn().setHeaderRenderer(renderer.getTableTreeCellRenderer());
    }

    public boolean isCustomCellRendererDefined() {
        return cellRendererDefined;
    }

}
