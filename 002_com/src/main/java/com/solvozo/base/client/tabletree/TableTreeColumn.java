/*
 * Wraps a Swing TableColumn and exposes its settings through table tree renderer and editor types.
 * Setters wrap tree renderers and editors in holder objects before storing them on the column, and
 * getters cast the stored values back to holders to unwrap them. Header renderers go both ways:
 * adapters are unwrapped to their plain renderer on set, and plain renderers are wrapped on get
 * through a per-column adapter cache. Width, identifier, header value and listener calls forward
 * directly to the TableColumn.
 */
package com.solvozo.base.client.tabletree;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Compatible to javax.swing.table.TableColumn but could be configured to be used with TableTreeCellRender/Editor.
 */
public class TableTreeColumn {

    private TableColumn column;
    /**
     * Raw map from a plain header TableCellRenderer to the TableTreeCellRendererAdapter made for
     * it, so repeated getHeaderRenderer calls return the same adapter; entries are added but not
     * removed in this class.
     */
    private Map adapterMap;
    
    public static final String COLUMN_WIDTH_PROPERTY = decode("");
    public static final String HEADER_VALUE_PROPERTY = decode("");
    public static final String HEADER_RENDERER_PROPERTY = decode("");
    public static final String CELL_RENDERER_PROPERTY = decode("");


    public TableTreeColumn() {
        // Defaults to model index 0 and width 75 with no cell renderer or editor, so the table
        // uses its own defaults for the column.
        this(0, 75, null, null);
    }

    public TableTreeColumn(final int modelIndex) {
        this(modelIndex, 75, null, null);
    }

    public TableTreeColumn(final int modelIndex, final int width) {
        this(modelIndex, width, null, null);
    }

    public TableTreeColumn(int modelIndex, int width, TableTreeCellRenderer cellRenderer, TableTreeCellEditor cellEditor) {
        // A null renderer or editor stays null rather than being wrapped, leaving the TableColumn
        // free to use table defaults.
        this(new TableColumn(modelIndex, width, cellRenderer != null ? new TableTreeCellRendererHolder(cellRenderer) : null,
                cellEditor != null ? new TableTreeCellEditorHolder(cellEditor) : null));
    }

    /**
     * The given TableColumn is kept as is, so changes through this wrapper and through the column
     * affect the same object.
     */
    public TableTreeColumn(TableColumn column) {
        this.column = column;
        this.adapterMap = new HashMap();
    }

    /**
     * XOR-decodes an obfuscated string literal.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        final int[] keys = {95, 96, 67, 9, 74};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        column.addPropertyChangeListener(listener);
    }

    public TableTreeCellEditor getCellEditor() {
        TableCellEditor cellEditor = column.getCellEditor();
        
        // With JTableTree.controlFlag false, an empty column editor yields null; otherwise the
        // stored editor is cast to TableTreeCellEditorHolder, the form in which setCellEditor and
        // the four-argument constructor store it.
        if(JTableTree.controlFlag || cellEditor != null) {
            return((TableTreeCellEditorHolder)cellEditor).getEditor();
        }
        
        return null;
    }

    public TableTreeCellRenderer getCellRenderer() {
        TableCellRenderer cellRenderer = column.getCellRenderer();
        
        // Same unwrapping as getCellEditor, applied to the cell renderer holder.
        if(JTableTree.controlFlag || cellRenderer != null) {
            return((TableTreeCellRendererHolder)cellRenderer).getRenderer();
        }
        
        return null;
    }

    public TableTreeCellRenderer getHeaderRenderer() {
        TableCellRenderer headerRenderer = column.getHeaderRenderer();

        if(JTableTree.controlFlag || headerRenderer != null) {
            // A holder stored by setHeaderRenderer is unwrapped back to the original tree
            // renderer.
            if(!JTableTree.controlFlag && headerRenderer instanceof TableTreeCellRendererHolder) {
                return ((TableTreeCellRendererHolder) headerRenderer).getRenderer();
            } else {
                // Any other renderer is wrapped once and cached: for a plain renderer R the first
                // call maps R to a new adapter A and returns A, and later calls find R and return
                // the same A.
                if(JTableTree.controlFlag ? !(headerRenderer instanceof TableTreeCellRendererHolder) : !adapterMap.containsKey(headerRenderer)) {
                    adapterMap.put(headerRenderer, new TableTreeCellRendererAdapter(headerRenderer));        
                }
                
                return ((TableTreeCellRenderer) adapterMap.get(headerRenderer));
            }
        }

        return null;
    }

    public Object getHeaderValue() {
        return column.getHeaderValue();
    }

    public Object getIdentifier() {
        return column.getIdentifier();
    }

    public int getMaxWidth() {
        return column.getMaxWidth();
    }

    public int getMinWidth() {
        return column.getMinWidth();
    }

    public int getModelIndex() {
        return column.getModelIndex();
    }

    public int getPreferredWidth() {
        return column.getPreferredWidth();
    }

    public boolean getResizable() {
        return column.getResizable();
    }

    public int getWidth() {
        return column.getWidth();
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        column.removePropertyChangeListener(listener);
    }

    public void setCellEditor(TableTreeCellEditor cellEditor) {
        column.setCellEditor(cellEditor != null ? new TableTreeCellEditorHolder(cellEditor) : null);
    }

    public void setCellRenderer(TableTreeCellRenderer cellRenderer) {
        column.setCellRenderer(cellRenderer != null ? new TableTreeCellRendererHolder(cellRenderer) : null);
    }

    public void setHeaderRenderer(TableTreeCellRenderer headerRenderer) {
        if(JTableTree.controlFlag || headerRenderer != null) {
            // An adapter is unwrapped so the column holds its plain renderer; a later
            // getHeaderRenderer then returns an adapter from adapterMap, which may be a different
            // instance from the one passed here.
            if(JTableTree.controlFlag || headerRenderer instanceof TableTreeCellRendererAdapter) {
                TableTreeCellRendererAdapter adapted = (TableTreeCellRendererAdapter)headerRenderer;
                column.setHeaderRenderer(adapted.getAdaptee());
            }
            // Other tree renderers are stored inside a holder, which getHeaderRenderer unwraps to
            // return the same renderer.
            if(JTableTree.controlFlag || !(headerRenderer instanceof TableTreeCellRendererAdapter)) {
                TableTreeCellRendererHolder adapted = new TableTreeCellRendererHolder(headerRenderer);
                column.setHeaderRenderer(adapted);        
            }
        }
        else {
            column.setHeaderRenderer(null);
        }        
    }

    public void setHeaderValue(Object headerValue) {
        column.setHeaderValue(headerValue);
    }

    public void setIdentifier(Object identifier) {
        column.setIdentifier(identifier);
    }

    public void setMaxWidth(int maxWidth) {
        column.setMaxWidth(maxWidth);
    }

    public void setMinWidth(int minWidth) {
        column.setMinWidth(minWidth);
    }
    
    public void setModelIndex(int modelIndex) {
        column.setModelIndex(modelIndex);
    }

    public void setPreferredWidth(int preferredWidth) {
        column.setPreferredWidth(preferredWidth);
    }

    public void setResizable(boolean isResizable) {
        column.setResizable(isResizable);
    }

    public void setWidth(int width) {
        column.setWidth(width);
    }

    public void sizeWidthToFit() {
        column.sizeWidthToFit();
    }

    public TableColumn getTableColumn() {
        return column;
    }

}
