/*
 * Presents a Swing TableColumn in tree-table terms. Width, identifier, header value, model index
 * and listener calls are forwarded unchanged. Cell renderers and editors are wrapped in
 * TableTreeCellRendererWrapper or TableTreeCellEditorAdapter2 on the way in, and unwrapped through
 * getDelegate on the way out. For header renderers, a wrapper is unwrapped. Any other Swing
 * renderer is wrapped in a TableTreeCellRendererAdapter that is cached per renderer, so repeated
 * calls return the same adapter. Several of these methods read JTableTree.guardFlag. When it is
 * zero, they follow the null and instanceof checks described below.
 */
package com.solvozo.base.client.tabletree;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableTreeColumn {

    /**
     * These four names are assigned in the static initializer. Nothing else in this class reads
     * them.
     */
    public static final String COLUMN_WIDTH_PROPERTY;
    public static final String HEADER_VALUE_PROPERTY;
    public static final String HEADER_RENDERER_PROPERTY;
    public static final String CELL_RENDERER_PROPERTY;
    /**
     * All column state lives in this Swing column. This object holds nothing besides the column
     * and the adapter cache.
     */
    private TableColumn        tableColumn;
    /**
     * A raw map from each foreign Swing header renderer to its TableTreeCellRendererAdapter.
     * Entries are added in getHeaderRenderer, and no method in this class removes them.
     */
    private Map                adapters;

    static {
        COLUMN_WIDTH_PROPERTY = decode("");
        CELL_RENDERER_PROPERTY = decode("");
        HEADER_VALUE_PROPERTY = decode("");
        HEADER_RENDERER_PROPERTY = decode("");
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TableTreeColumn() {
        // Defaults to model index 0 and width 75, with no renderer and no editor.
        this(0, 75, null, null);
    }

    public TableTreeColumn(int modelIndex) {
        this(modelIndex, 75, null, null);
    }

    public TableTreeColumn(int modelIndex, int width) {
        this(modelIndex, width, null, null);
    }

    public TableTreeColumn(int modelIndex, int width, TableTreeCellRenderer cellRenderer, TableTreeCellEditor cellEditor) {
        // A null renderer or editor stays null, so the Swing column falls back to the table's
        // defaults. A non-null one is wrapped so the getters below can unwrap it.
        this(new TableColumn(modelIndex, width, cellRenderer != null ? new TableTreeCellRendererWrapper(cellRenderer) : null, cellEditor != null ? new TableTreeCellEditorAdapter2(cellEditor) : null));
    }

    public TableTreeColumn(TableColumn tableColumn) {
        this.tableColumn = tableColumn;
        // Every other constructor chains to this one, so the cache always exists.
        adapters = new HashMap();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        tableColumn.addPropertyChangeListener(listener);
    }

    public TableTreeCellEditor getCellEditor() {
        TableCellEditor cellEditor = tableColumn.getCellEditor();
        if (JTableTree.guardFlag == 0) {
            if (cellEditor == null) { return null; }
        }
        // If the column holds an editor that is not a TableTreeCellEditorAdapter2, this cast
        // throws ClassCastException. That happens, for example, when an editor was set directly
        // through getTableColumn().
        return ((TableTreeCellEditorAdapter2) cellEditor).getDelegate();
    }

    public TableTreeCellRenderer getCellRenderer() {
        TableCellRenderer cellRenderer = tableColumn.getCellRenderer();
        if (JTableTree.guardFlag == 0) {
            if (cellRenderer == null) { return null; }
        }
        // As with the editor, the stored renderer must be a TableTreeCellRendererWrapper, or the
        // cast throws ClassCastException.
        return ((TableTreeCellRendererWrapper) cellRenderer).getDelegate();
    }

    public TableTreeCellRenderer getHeaderRenderer() {
        int guardFlag = JTableTree.guardFlag;
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
        if (guardFlag == 0) {
            if (headerRenderer == null) { return null; }
        }
        // A wrapper means the renderer was set through setHeaderRenderer with a tree renderer.
        // Unwrapping it returns that original object.
        boolean containsHeaderRenderer = headerRenderer instanceof TableTreeCellRendererWrapper;
        if (guardFlag == 0) {
            if (containsHeaderRenderer) { return ((TableTreeCellRendererWrapper) headerRenderer).getDelegate(); }
            // Otherwise the renderer is a Swing one, such as a table default. It is looked up in
            // the cache so that one adapter serves it on every call.
            containsHeaderRenderer = adapters.containsKey(headerRenderer);
        }
        if (!containsHeaderRenderer) {
            // Example: on the first call with a Swing renderer R, R maps to a new adapter A and A
            // is returned. A second call finds R in the cache and returns A again.
            adapters.put(headerRenderer, new TableTreeCellRendererAdapter(headerRenderer));
        }
        return (TableTreeCellRenderer) adapters.get(headerRenderer);
    }

    public Object getHeaderValue() {
        return tableColumn.getHeaderValue();
    }

    public Object getIdentifier() {
        return tableColumn.getIdentifier();
    }

    public int getMaxWidth() {
        return tableColumn.getMaxWidth();
    }

    public int getMinWidth() {
        return tableColumn.getMinWidth();
    }

    public int getModelIndex() {
        return tableColumn.getModelIndex();
    }

    public int getPreferredWidth() {
        return tableColumn.getPreferredWidth();
    }

    public boolean getResizable() {
        return tableColumn.getResizable();
    }

    public int getWidth() {
        return tableColumn.getWidth();
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        tableColumn.removePropertyChangeListener(listener);
    }

    public void setCellEditor(TableTreeCellEditor cellEditor) {
        // A new adapter is created on each call. getCellEditor returns the tree editor that was
        // passed in, not this adapter.
        tableColumn.setCellEditor(cellEditor != null ? new TableTreeCellEditorAdapter2(cellEditor) : null);
    }

    public void setCellRenderer(TableTreeCellRenderer cellRenderer) {
        tableColumn.setCellRenderer(cellRenderer != null ? new TableTreeCellRendererWrapper(cellRenderer) : null);
    }

    public void setHeaderRenderer(TableTreeCellRenderer headerRenderer) {
        int guardFlag = JTableTree.guardFlag;
        TableTreeCellRenderer tableTreeCellRenderer = headerRenderer;
        if (guardFlag == 0) {
            if (tableTreeCellRenderer == null) {
                // null clears the header renderer and returns at once.
                tableColumn.setHeaderRenderer(null);
                if (guardFlag == 0) { return; }
            }
            tableTreeCellRenderer = headerRenderer;
        }
        adapterCase: {
            if (guardFlag == 0) {
                if (!(tableTreeCellRenderer instanceof TableTreeCellRendererAdapter)) { break adapterCase; }
            }
            // An adapter is unwrapped, so the column stores the Swing renderer itself. Passing an
            // adapter A obtained for R therefore stores R, and a later getHeaderRenderer returns
            // an adapter for R.
            tableColumn.setHeaderRenderer(((TableTreeCellRendererAdapter) tableTreeCellRenderer).getAdaptee());
            if (guardFlag == 0) { return; }
        }
        // Any other tree renderer is wrapped, which lets getHeaderRenderer recognise it and return
        // it unchanged.
        tableColumn.setHeaderRenderer(new TableTreeCellRendererWrapper(headerRenderer));
    }

    public void setHeaderValue(Object headerValue) {
        tableColumn.setHeaderValue(headerValue);
    }

    public void setIdentifier(Object identifier) {
        tableColumn.setIdentifier(identifier);
    }

    public void setMaxWidth(int maxWidth) {
        tableColumn.setMaxWidth(maxWidth);
    }

    public void setMinWidth(int minWidth) {
        tableColumn.setMinWidth(minWidth);
    }

    public void setModelIndex(int modelIndex) {
        tableColumn.setModelIndex(modelIndex);
    }

    public void setPreferredWidth(int preferredWidth) {
        tableColumn.setPreferredWidth(preferredWidth);
    }

    public void setResizable(boolean isResizable) {
        tableColumn.setResizable(isResizable);
    }

    public void setWidth(int width) {
        tableColumn.setWidth(width);
    }

    public void sizeWidthToFit() {
        tableColumn.sizeWidthToFit();
    }

    /**
     * Changes made directly to this column bypass the wrapping above. A plain Swing renderer or
     * editor set here makes getCellRenderer or getCellEditor throw ClassCastException.
     */
    public TableColumn getTableColumn() {
        return tableColumn;
    }
}
