/*
 * Client-side proxy for one table-tree column: it wraps a BasicTableTreeColumn, keeps optional
 * per-path caches of renderer and editor components, and reports column width changes back.
 * Callers first ask getInvalidCellRendererDescriptions or getInvalidCellEditorDescriptions which
 * tree paths still need components, deliver them through setCellRendererComponents or
 * setCellEditorComponents, and then call setRenderer or setEditor to install the matching
 * component on the column before a cell is painted or edited. Server tree-model events are
 * forwarded to whichever caches exist, so cached entries follow inserted, removed and changed
 * nodes. The header renderer follows a similar expect-then-deliver cycle tracked by
 * headerRendererSet.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.client.tabletree.TableTreeColumn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UITableTreeColumn extends UIProxy implements IServerTableTreeModelListener {

    public class BasicTableTreeColumn extends TableTreeColumn {
    }

    /**
     * Both caches store one value per tree path under this slot, and every lookup, store and
     * rebuilt model event uses this same index.
     */
    private static final int DEFAULT_INDEX = 0;
    
    /**
     * Non-null only while customCellRenderer is true, because setCellRenderer sets the two
     * together; editorCache and customCellEditor are paired the same way by setCellEditor.
     */
    private TableTreeCache rendererCache;
    private TableTreeCache editorCache;
    private boolean customCellRenderer;
    private boolean customCellEditor;
    private boolean headerRendererSet;
    /**
     * The renderer the column had before any header renderer was delivered;
     * isHeaderRendererInvalid compares against it by identity.
     */
    private TableTreeCellRenderer defaultHeaderRenderer;
    
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicTableTreeColumn();
    }
    
    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        getBasicTableTreeColumn().addPropertyChangeListener(new WidthChangeListener());
        // Captured here, before anything can replace it, so later calls can tell the default apart
        // from a delivered renderer.
        defaultHeaderRenderer = getBasicTableTreeColumn().getHeaderRenderer();
    }
    
    /**
     * Records whether a header renderer is expected and puts the default back, so
     * isHeaderRendererInvalid reports true until setHeaderRendererComponent delivers one.
     */
    public void setHeaderRenderer(boolean set) {
        this.headerRendererSet = set;
        getBasicTableTreeColumn().setHeaderRenderer(defaultHeaderRenderer);
    }
    
    public void setCellEditor(boolean set) {
        this.customCellEditor = set;
        // Turning custom editing on always starts an empty cache and discards an earlier one;
        // turning it off drops the cache.
        this.editorCache = customCellEditor ? new TableTreeCache() : null;
    }
    
    public void setCellRenderer(boolean set) {
        this.customCellRenderer = set;
        this.rendererCache = customCellRenderer ? new TableTreeCache() : null;
    }
    
    public UITableTreeColumn.BasicTableTreeColumn getBasicTableTreeColumn() {
        return (UITableTreeColumn.BasicTableTreeColumn)getBasicObject();
    }
    
    public TableTreeColumn getTableTreeColumn() {
        return getBasicTableTreeColumn();
    }
    
    public int[][] getInvalidCellRendererDescriptions(int[][] treePaths) {
        int[][] result;
        if (customCellRenderer) {
            // The cache picks which of treePaths still need components at DEFAULT_INDEX; with no
            // custom renderer nothing needs fetching, so an empty array is returned.
            result = rendererCache.getInvalidDescriptions(treePaths, new int[] { DEFAULT_INDEX });
        } else {
            result = new int[0][];
        }
        return result;
    }
    
    /**
     * Requires setCellRenderer(true) to have been called first, since rendererCache is null
     * otherwise; setCellEditorComponents has the same requirement for setCellEditor(true).
     */
    public void setCellRendererComponents(IRendererComponent[] renderer, int[] treePath) {
        rendererCache.setValueAt(renderer, treePath, DEFAULT_INDEX);
    }
    
    public int[][] getInvalidCellEditorDescriptions (int[][] treePaths) {
        int[][] result;
        if (customCellEditor) {
            result = editorCache.getInvalidDescriptions(treePaths, new int[] { DEFAULT_INDEX });
        } else {
            result = new int[0][];
        }
        return result;
    }
    
    public void setCellEditorComponents(IEditorComponent[] editor, int[] treePath) {
        editorCache.setValueAt(editor, treePath, DEFAULT_INDEX);
    }
    
    public void setRenderer(int[] path, boolean leaf, boolean expanded, boolean selected, boolean focused) {
        final TableTreeCellRenderer renderer;
        if (customCellRenderer) {
            if (rendererCache.isValueAtValid(path, DEFAULT_INDEX)) {
                IRendererComponent[] cache = (IRendererComponent[])rendererCache.getValueAt(path, DEFAULT_INDEX);
                // Each cached array holds one component per combination of three flags: leaf adds
                // 4, focused adds 2, expanded adds 1, giving indices 0 to 7; for example a
                // focused, collapsed leaf uses 4 + 2 + 0 = 6.
                int renderIndex = (leaf ? 4 : 0) + (focused ?  2 : 0) + (expanded ? 1 : 0);
                renderer = cache[renderIndex].getTableTreeCellRenderer();
            } else { 
                // The path has no usable entry yet, so a shared pending placeholder is installed
                // until the cache is filled.
                renderer = PendingCellRendererComponent.getInstance().getTableTreeCellRenderer();
            }
        } else {
            renderer = null;
        }
        getBasicTableTreeColumn().setCellRenderer(renderer);
    }
    
    public void setEditor(int[] path, boolean leaf, boolean expanded, boolean focused) {
        final TableTreeCellEditor editor;
        if (customCellEditor) {
            if (editorCache.isValueAtValid(path, DEFAULT_INDEX)) {
                IEditorComponent[] cache = (IEditorComponent[])editorCache.getValueAt(path, DEFAULT_INDEX);
                // Two flags pick the editor: leaf adds 2 and expanded adds 1, giving indices 0 to
                // 3; for example an expanded inner node uses 0 + 1 = 1.
                int editIndex = (leaf ? 2 : 0) + (expanded ?  1 : 0);
                editor = cache[editIndex].getTableTreeCellEditor();
            } else { 
                editor = PendingCellEditorComponent.getInstance().getTableTreeCellEditor();
            }
        } else {
            editor = null;
        }
        getBasicTableTreeColumn().setCellEditor(editor);
    }

    /**
     * Each of the five listener methods rebuilds the event with the same description and child
     * indices but DEFAULT_INDEX as its last argument, so every cache applies it to the slot that
     * setValueAt fills.
     */
    @Override
    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent e) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeNodesChanged(event);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeNodesChanged(event);
        }
    }

    @Override
    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent e) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeNodesInserted(event);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeNodesInserted(event);
        }
    }

    @Override
    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent e) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeNodesRemoved(event);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeNodesRemoved(event);
        }
    }

    @Override
    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent e) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeNodeStructureChanged(event);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeNodeStructureChanged(event);
        }
    }

    @Override
    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent e) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(e.getDescription(), e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeStructureChanged(event);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeStructureChanged(event);
        }
    }

    public boolean isHeaderRendererInvalid() {
        // True only while a header renderer is expected and the column still holds the very
        // instance captured in preInitializeState.
        return headerRendererSet && getBasicTableTreeColumn().getHeaderRenderer() == defaultHeaderRenderer;
    }

    public void setHeaderRendererComponent(IRendererComponent rendererComponent) {
        getBasicTableTreeColumn().setHeaderRenderer(rendererComponent.getTableTreeCellRenderer());
    }

    public boolean isCustomCellRendererDefined() {
        return customCellRenderer;
    }

    /** XOR-decodes a string constant with the given cyclic key. */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        // The decoded text is interned, so equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Installed in preInitializeState: it marks the column dirty when either watched property
     * changes, and sends the current widths when the session flushes.
     */
    private class WidthChangeListener implements PropertyChangeListener, IDirtyDataOwner {
        
        private static final int[] KEY = { 3, 18, 51, 114, 34 };
        private static final String[] propertyNames = { decode("", KEY), decode("", KEY) };
        
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals(propertyNames[0]) || evt.getPropertyName().equals(propertyNames[1])) {
                // Only registration happens here; the widths are read at flush time, so several
                // changes before one flush send just the latest values.
                getSession().addDirtyDataOwner(this);
            }
        }
        
        @Override
        public void flushDirtyData() {
            // The first property name is paired with getWidth and the second with
            // getPreferredWidth.
            updateStateULC(propertyNames[0], getBasicTableTreeColumn().getWidth());
            updateStateULC(propertyNames[1], getBasicTableTreeColumn().getPreferredWidth());
        }
    }
    
}
