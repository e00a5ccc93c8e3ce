package com.solvozo.base.client.tabletree;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * TableTreeColumn represents all the attributes of a column in a <code>JTableTree</code>,
 * such as width, resizability, minimum and maximum width. 
 */
public class TableTreeColumn {
    
    public static final String COLUMN_WIDTH_PROPERTY;
    public static final String HEADER_VALUE_PROPERTY;
    public static final String HEADER_RENDERER_PROPERTY;
    public static final String CELL_RENDERER_PROPERTY;
    
    private TableColumn tableColumn;
    private Map adapters;

    static {
        HEADER_RENDERER_PROPERTY = decode(""); //$NON-NLS-1$
        HEADER_VALUE_PROPERTY = decode(""); //$NON-NLS-1$
        COLUMN_WIDTH_PROPERTY = decode(""); //$NON-NLS-1$
        CELL_RENDERER_PROPERTY = decode(""); //$NON-NLS-1$
    }

    // decodes a property name with a repeating five-character XOR key
    private static String decode(String encoded) {
        char[] charArray = encoded.toCharArray();
        for ( int i = 0; charArray.length > i; i = i + 1 ) {
            char c2;
            switch ( i % 5 ) {
            case 0:
                c2 = 'q';
                break;
            case 1:
                c2 = 'l';
                break;
            case 2:
                c2 = '8';
                break;
            case 3:
                c2 = 'd';
                break;
            default:
                c2 = '?';
                break;
            }
            charArray[i] = (char)(charArray[i] ^ c2);
        }
        return new String(charArray).intern();
    }
	
    /**
	 * Creates a default {@code TableTreeColumn} with a {@code modelIndex} of 0 and
	 * a {@code width} of 75. {@code cellRenderer} and {@code cellEditor} are set
	 * to <code>null</code>.
	 */
    public TableTreeColumn() {
        this(0, 75, null, null);
    }
	
    /**
	 * Creates a {@code TableTreeColumn} with the specified {@code modelIndex}, a
	 * {@code width} of 75, {@code cellRenderer} and {@code cellEditor} set to
	 * <code>null</code>.
	 * 
	 * @param modelIndex
	 *            the index of the column in the model
	 */
    public TableTreeColumn(int modelIndex) {
        this(modelIndex, 75, null, null);
    }
    
    /**
	 * Creates a {@code TableTreeColumn} with the specified {@code modelIndex} and
	 * {@code width}. {@code cellRenderer} and {@code cellEditor} are set to
	 * <code>null</code>.
	 * 
	 * @param modelIndex
	 *            the index of the column in the model
	 * @param width
	 *            the preferred width of the column
	 */
    public TableTreeColumn( int modelIndex, int width ) {
        this(modelIndex, width, null, null);
    }
    
    /**
	 * Creates a {@code TableTreeColumn} with the specified {@code modelIndex} and
	 * {@code width}. The {@code cellRenderer} and {@code cellEditor} parameters
	 * determine the renderer and editor used to draw the column's cells.
	 * 
	 * @param modelIndex
	 *            the index of the column in the model
	 * @param width
	 *            the preferred width of the column
	 * @param cellRenderer
	 *            the renderer to use to draw each cell in this column; may be
	 *            <code>null</code>
	 * @param cellEditor
	 *            the editor used to edit the cell contents; may be <code>null</code>
	 */
    public TableTreeColumn( int modelIndex, int width, TableTreeCellRenderer cellRenderer, TableTreeCellEditor cellEditor ) {
        this( new TableColumn(modelIndex, width, cellRenderer != null ? new TableCellRendererWrapper(cellRenderer) : null, cellEditor != null ? new TableCellEditorWrapper(cellEditor) : null) );     
    }
   
    /**
     * Constructor for use when wrapping a JDK {@code TableColumn}. We also
     * maintain a map which stores {@code TableTreeCellRenderer}s wrapping JDK
     * header renderers; they are created on demand by
     * {@link com.solvozo.base.client.tabletree.TableTreeColumn#getHeaderRenderer()}.
     * @param tableColumn
     *            TableColumn to wrap.
     */
    public TableTreeColumn(TableColumn tableColumn) {
        this.tableColumn = tableColumn;
        adapters = new HashMap();
    }
    
	/**
	 * Adds a listener to the wrapped {@code TableColumn}.
	 * 
	 * @param listener
	 *            the PropertyChangeListener to be added
	 */
    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        tableColumn.addPropertyChangeListener(listener);
    }
    
	/**
	 * Returns the editor of this column.
	 * 
	 * @return the TableTreeCellEditor of this column, or <code>null</code> if none is set
	 */
    public TableTreeCellEditor getCellEditor() {
        TableCellEditor ed = tableColumn.getCellEditor();
        return ed == null ? null : ((TableCellEditorWrapper)ed).getWrappedEditor();
    }
    
	/**
	 * @return the TableTreeCellRenderer used to draw the cells in this column.
	 *         This might be <code>null</code>.
	 */
    public TableTreeCellRenderer getCellRenderer() {
        TableCellRenderer r = tableColumn.getCellRenderer();
        return r == null ? null : ((TableCellRendererWrapper)r).getWrappedRenderer();
    }
    
	/**
	 * Returns the {@code TableTreeCellRenderer} used to draw the header of this
	 * column. A plain JDK header renderer is returned wrapped in a cached
	 * {@code TableTreeCellRendererAdapter}.
	 * 
	 * @return the header renderer of this column
	 * @see com.solvozo.base.client.tabletree.TableTreeColumn#setHeaderRenderer(TableTreeCellRenderer)
	 */
    public TableTreeCellRenderer getHeaderRenderer() {
        TableCellRenderer r = tableColumn.getHeaderRenderer();
        if (r == null) return null;
        if (r instanceof TableCellRendererWrapper) {
            return ((TableCellRendererWrapper)r).getWrappedRenderer();
        } else {
            if (!adapters.containsKey(r)) adapters.put(r, new TableTreeCellRendererAdapter(r));
            return (TableTreeCellRenderer) adapters.get(r);
        }
    }

    /** Returns the {@code headerValue} for this column. */
    public Object getHeaderValue() {
        return tableColumn.getHeaderValue();
    }

    /** Returns this column's identifier. */
    public Object getIdentifier() {
        return tableColumn.getIdentifier();
    }

    /** Returns the {@code maxWidth} property of this column. */
    public int getMaxWidth() {
        return tableColumn.getMaxWidth();
    }

    /** Returns the minimum width for this column. */
    public int getMinWidth() {
        return tableColumn.getMinWidth();
    }

    /** Returns the model index for this column. */
    public int getModelIndex() {
        return tableColumn.getModelIndex();
    }

    /** Returns this column's preferred width. */
    public int getPreferredWidth() {
        return tableColumn.getPreferredWidth();
    }

    /** Returns this column's resizability. */
    public boolean getResizable() {
        return tableColumn.getResizable();
    }

    /** Returns this column's width. */
    public int getWidth() {
        return tableColumn.getWidth();
    }

	/**
	 * Removes a listener from the wrapped {@code TableColumn}.
	 * 
	 * @param listener
	 *            the PropertyChangeListener to be removed
	 */
    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        tableColumn.removePropertyChangeListener(listener);
    }
    
	/**
	 * @param cellEditor
	 *            the {@code TableTreeCellEditor} to be used for the column
	 */
    public void setCellEditor( TableTreeCellEditor cellEditor ) {
        tableColumn.setCellEditor(cellEditor != null ? new TableCellEditorWrapper(cellEditor) : null);
    }
    
	/**
	 * Sets the {@code TableTreeCellRenderer} to be used to draw the cells of
	 * this column.
	 * 
	 * @param cellRenderer
	 *            the {@code TableTreeCellRenderer} to be used
	 */
    public void setCellRenderer( TableTreeCellRenderer cellRenderer ) {
        tableColumn.setCellRenderer(cellRenderer != null ? new TableCellRendererWrapper(cellRenderer ) : null);
    }
    
    /**
	 * Sets the {@code TableTreeCellRenderer} used to draw the header of this
	 * column.
	 * 
	 * @param headerRenderer
	 *            the {@code TableTreeCellRenderer} to use; if <code>null</code>,
	 *            the header renderer is cleared
	 */
    public void setHeaderRenderer( TableTreeCellRenderer headerRenderer ) {
        if (headerRenderer == null) {
            tableColumn.setHeaderRenderer(null);
            return;
        }
        if (headerRenderer instanceof TableTreeCellRendererAdapter) {
            TableTreeCellRendererAdapter adapted = (TableTreeCellRendererAdapter) headerRenderer;
            tableColumn.setHeaderRenderer(adapted.getAdaptee());
            return;
        }
        TableCellRendererWrapper w = new TableCellRendererWrapper(headerRenderer);
        tableColumn.setHeaderRenderer(w);
    }
    
	/**
	 * Sets the {@code headerValue} property for this column.
	 * 
	 * @param headerValue
	 *            the new header value
	 */
    public void setHeaderValue( Object headerValue ) {
        tableColumn.setHeaderValue(headerValue);
    }
    
	/**
	 * Sets the TableTreeColumn's identifier to {@code identifier}.
	 * 
	 * @param identifier
	 *            an identifier object
	 * @see #getIdentifier
	 */
    public void setIdentifier( Object identifier ) {
        tableColumn.setIdentifier(identifier);
    }
    
	/**
	 * Sets the TableTreeColumn's maximum width to {@code maxWidth}.
	 * 
	 * @param maxWidth
	 *            the new maximum width
	 * @see #getMaxWidth
	 */
    public void setMaxWidth( int maxWidth ) {
        tableColumn.setMaxWidth(maxWidth);
    }
    
	/**
	 * Sets the TableTreeColumn's minimum width to {@code minWidth}.
	 * 
	 * @param minWidth
	 *            the new minimum width
	 * @see #getMinWidth
	 */
    public void setMinWidth( int minWidth ) {
        tableColumn.setMinWidth(minWidth);
    }
    
	/**
	 * Sets the model index for this column.
	 * 
	 * @param modelIndex
	 *            the new model index for column
	 */
    public void setModelIndex( int modelIndex ) {
        tableColumn.setModelIndex(modelIndex);
    }
    
	/**
	 * Sets this column's preferred width.
	 * 
	 * @param preferredWidth
	 *            the new preferred width
	 */
    public void setPreferredWidth( int preferredWidth ) {
        tableColumn.setPreferredWidth(preferredWidth);
    }
    
	/**
	 * Sets whether this column is resizable.
	 * 
	 * @param isResizable
	 *            {@code true} to make this column resizable
	 */
    public void setResizable( boolean isResizable ) {
        tableColumn.setResizable(isResizable);
    }
    
	/**
	 * Sets the {@code width} property for this column.
	 * 
	 * @param width
	 *            the column's new width
	 */
    public void setWidth( int width ) {
        tableColumn.setWidth(width);
    }
    
	/**
	 * Resizes the column to fit its header cell, as done by the wrapped
	 * {@code TableColumn}.
	 */
    public void sizeWidthToFit() {
        tableColumn.sizeWidthToFit();
    }

    public TableColumn getTableColumn() {
        return tableColumn;
    }
	
}
