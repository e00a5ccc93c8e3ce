/*
 * Connects one column of a table-tree widget to per-node renderer and editor components supplied
 * from the server. Each custom kind keeps a TableTreeCache keyed by a node description, holding
 * one component array per node in the single slot DEFAULT_INDEX. setRenderer and setEditor pick an
 * entry by node state, and fall back to pending components while a node's entries are not loaded.
 * Server tree-model events are rebuilt for that slot and forwarded to whichever caches exist. A
 * property listener marks the column dirty and pushes its widths back on flush.
 * setCellRenderer(true) or setCellEditor(true) must come before any component is stored, since the
 * caches are null until then.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.client.tabletree.TableTreeColumn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UITableTreeColumn extends UIProxy implements IServerTableTreeModelListener {

    public static final UITableTreeColumn[] TABLE_TREE_COLUMN_EMPTY_ARRAY = new UITableTreeColumn[0];

    /**
     * The caches hold one entry per node, always under this slot.
     */
    private static final int DEFAULT_INDEX = 0;

    private TableTreeCache cellRendererCache;

    private TableTreeCache cellEditorCache;

    private boolean customCellRendererDefined;

    private boolean customCellEditorDefined;

    private boolean headerRendererDefined;

    private TableTreeCellRenderer headerRenderer;

    private IRendererComponent defaultRendererComponent;

    private IEditorComponent defaultEditorComponent;

    /**
     * These pending components are shown for nodes whose custom components have not arrived yet.
     */
    public UITableTreeColumn() {
        defaultRendererComponent = new PendingCellRendererComponent();
        defaultEditorComponent = new PendingCellEditorComponent();
    }

    /**
     * The widget subclass produced by createBasicObject; getBasicTableTreeColumn relies on this by
     * casting.
     */
    public class BasicTableTreeColumn extends TableTreeColumn {
    }

    @Override
    protected Object createBasicObject(Object[] param) {
        return new BasicTableTreeColumn();
    }

    public BasicTableTreeColumn getBasicTableTreeColumn() {
        return (BasicTableTreeColumn)getBasicObject();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        getBasicTableTreeColumn().addPropertyChangeListener(new ColumnPropertyListener());
        // Captures the widget's initial header renderer; isHeaderRendererInvalid compares the
        // current renderer against it.
        headerRenderer = getBasicTableTreeColumn().getHeaderRenderer();
    }

    /**
     * Resets the widget to the captured initial renderer, so isHeaderRendererInvalid reports true
     * when defined is true until setHeaderRendererComponent installs a server component.
     */
    public void setHeaderRenderer(boolean defined) {
        headerRendererDefined = defined;

        getBasicTableTreeColumn().setHeaderRenderer(headerRenderer);
    }

    public void setCellEditor(boolean defined) {
        customCellEditorDefined = defined;
        // Each call with true starts an empty cache and drops any editors already loaded; false
        // discards the cache.
        cellEditorCache = customCellEditorDefined ? new TableTreeCache() : null;
    }

    public void setCellRenderer(boolean defined) {
        customCellRendererDefined = defined;
        cellRendererCache = customCellRendererDefined ? new TableTreeCache() : null;
    }

    public TableTreeColumn getTableTreeColumn() {
        return getBasicTableTreeColumn();
    }

    public int[][] getInvalidCellRendererDescriptions(int[][] availableDescriptions) {
        if (customCellRendererDefined) {
            // The single-element int array carries slot 0, matching DEFAULT_INDEX; without a
            // custom renderer an empty result means nothing is requested.
            return cellRendererCache.getInvalidDescriptions(availableDescriptions, new int[1]);
        }
        return new int[0][];
    }

    public void setCellRendererComponents(IRendererComponent[] rendererComponents, int[] description) {
        // Valid only after setCellRenderer(true); otherwise cellRendererCache is null.
        cellRendererCache.setValueAt(rendererComponents, description, 0);
    }

    public int[][] getInvalidCellEditorDescriptions(int[][] availableDescriptions) {
        if (customCellEditorDefined) {
            return cellEditorCache.getInvalidDescriptions(availableDescriptions, new int[1]);
        }
        return new int[0][];
    }

    public void setCellEditorComponents(IEditorComponent[] editorComponents, int[] description) {
        cellEditorCache.setValueAt(editorComponents, description, 0);
    }

    public void setRenderer(int[] description, boolean expanded, boolean leaf, boolean selected, boolean focus) {
        TableTreeCellRenderer cellRenderer = null;
        if (customCellRendererDefined) {
            if (cellRendererCache.isValueAtValid(description, DEFAULT_INDEX)) {
                Object valueAt = cellRendererCache.getValueAt(description, DEFAULT_INDEX);
                // The index is expanded*4 + focus*2 + leaf, so each node holds 8 renderers, e.g.
                // expanded, unfocused leaf gives 5; selected plays no part in the choice.
                cellRenderer = ((IRendererComponent[])valueAt)[(expanded ? 4 : 0) + (focus ? 2 : 0)
                                                               + (leaf ? 1 : 0)].getTableTreeCellRenderer();
            } else {
                // the renderers for this node are not yet loaded from the server
                cellRenderer = defaultRendererComponent.getTableTreeCellRenderer();
            }
        }
        // Without a custom renderer, null is passed to the widget.
        getBasicTableTreeColumn().setCellRenderer(cellRenderer);
    }

    public void setEditor(int[] description, boolean expanded, boolean leaf, boolean focus) {
        TableTreeCellEditor cellEditor = null;
        if (customCellEditorDefined) {
            if (cellEditorCache.isValueAtValid(description, DEFAULT_INDEX)) {
                IEditorComponent[] editorComponents = (IEditorComponent[])cellEditorCache.getValueAt(description,
                    DEFAULT_INDEX);
                // The index is expanded*2 + leaf, so each node holds 4 editors, e.g. a collapsed
                // leaf gives 1.
                cellEditor = editorComponents[(expanded ? 2 : 0) + (leaf ? 1 : 0)].getTableTreeCellEditor();
            } else {
                // the editors for this node are not yet loaded from the server
                cellEditor = defaultEditorComponent.getTableTreeCellEditor();
            }
        }
        getBasicTableTreeColumn().setCellEditor(cellEditor);
    }

    /*=========================================================================
     * Implementation of server table tree model listener
     *=========================================================================*/

    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent e) {
        // The event is rebuilt from the incoming description and child indices, with DEFAULT_INDEX
        // as its last argument, so the caches act on their single slot; the other four handlers
        // follow the same pattern.
        final ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(),
            DEFAULT_INDEX);
        if (customCellRendererDefined) {
            cellRendererCache.serverTableTreeNodesChanged(event);
        }
        if (customCellEditorDefined) {
            cellEditorCache.serverTableTreeNodesChanged(event);
        }
    }

    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent e) {
        final ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(),
            DEFAULT_INDEX);
        if (customCellRendererDefined) {
            cellRendererCache.serverTableTreeNodesInserted(event);
        }
        if (customCellEditorDefined) {
            cellEditorCache.serverTableTreeNodesInserted(event);
        }
    }

    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent e) {
        final ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(),
            DEFAULT_INDEX);
        if (customCellRendererDefined) {
            cellRendererCache.serverTableTreeNodesRemoved(event);
        }
        if (customCellEditorDefined) {
            cellEditorCache.serverTableTreeNodesRemoved(event);
        }
    }

    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent e) {
        final ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(),
            DEFAULT_INDEX);
        if (customCellRendererDefined) {
            cellRendererCache.serverTableTreeNodeStructureChanged(event);
        }
        if (customCellEditorDefined) {
            cellEditorCache.serverTableTreeNodeStructureChanged(event);
        }
    }

    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent e) {
        final ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(),
            DEFAULT_INDEX);
        if (customCellRendererDefined) {
            cellRendererCache.serverTableTreeStructureChanged(event);
        }
        if (customCellEditorDefined) {
            cellEditorCache.serverTableTreeStructureChanged(event);
        }
    }

    /**
     * Reports true while the widget still holds the captured initial renderer, that is, before any
     * server component has replaced it.
     */
    public boolean isHeaderRendererInvalid() {
        if (headerRendererDefined) {
            return getBasicTableTreeColumn().getHeaderRenderer() == headerRenderer;
        }
        return false;
    }

    public void setHeaderRendererComponent(IRendererComponent renderer) {
        // Replaces the captured renderer, which makes isHeaderRendererInvalid return false
        // afterwards.
        getBasicTableTreeColumn().setHeaderRenderer(renderer.getTableTreeCellRenderer());
    }

    public boolean isCustomCellRendererDefined() {
        return customCellRendererDefined;
    }

    /**
     * Watches two widget properties and, on flush, sends both width values to the server state.
     */
    private class ColumnPropertyListener implements PropertyChangeListener, IDirtyDataOwner {

        private static final String[] strings;

        static {
            final String[] strings0 = new String[2];
            for (int n = 0; n < strings0.length; n++) {
                strings0[n] = decode("");
            }
            strings = strings0;
        }

        // reverses the XOR obfuscation applied to the string constants
        private static String decode(String s) {
            char[] data = s.toCharArray();
            for (int i = 0; i < data.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 104;
                        break;
                    default:
                        key = 117;
                        break;
                }
                data[i] = (char) (data[i] ^ key);
            }
            return new String(data).intern();
        }

        public void propertyChange(PropertyChangeEvent event) {
            // Either of the two watched properties registers this listener with the session as a
            // dirty-data owner.
            if (event.getPropertyName().equals(strings[1]) || event.getPropertyName().equals(strings[0])) {
                UITableTreeColumn.this.getSession().addDirtyDataOwner(this);
            }
        }

        public void flushDirtyData() {
            // Both widths are read at flush time and both are sent, whichever property actually
            // changed.
            UITableTreeColumn.this.updateStateULC(strings[1], UITableTreeColumn.this.getBasicTableTreeColumn().getWidth());
            UITableTreeColumn.this.updateStateULC(strings[0], UITableTreeColumn.this.getBasicTableTreeColumn()
                .getPreferredWidth());
        }
    }

}
