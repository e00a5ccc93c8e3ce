package com.solvozo.base.application.table;

import com.solvozo.base.application.AbstractColumn;
import com.solvozo.base.server.IDispatcher;

public class ULCTableColumn extends AbstractColumn {
    private ITableCellRenderer cellRenderer;

    private ITableCellEditor cellEditor;

    private ITableCellRenderer headerRenderer;

    private static String[] strings;

    // The type name and state keys are stored XOR-encoded and decoded on class load.
    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        strings = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return  a string representation of this <code>ULCTableColumn</code>.
     */
    @Override
    protected String typeString() {
        return strings[0];
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[3], cellRenderer != null);
        setStateUI(strings[2], cellEditor != null);
        setStateUI(strings[1], headerRenderer != null);
    }

    /**
     * Creates a <code>ULCTableColumn</code> with default values.
     */
    public ULCTableColumn() {
        this(0, 75, null, null);
    }

    /**
     * Creates a <code>ULCTableColumn</code> with the specified model index and a width of 75.
     * @param modelIndex the model index of this column.
     */
    public ULCTableColumn(int modelIndex) {
        this(modelIndex, 75, null, null);
    }

    /**
     * Creates a <code>ULCTableColumn</code> with the specified values.
     * @param modelIndex the model index of this column.
     * @param width the width of this column.
     */
    public ULCTableColumn(int modelIndex, int width) {
        this(modelIndex, width, null, null);
    }

    /**
     * Creates a <code>ULCTableColumn</code> with the specified values.
     * @param modelIndex the model index of this column.
     * @param width the width of this column.
     * @param renderer the new renderer for the column.
     * @param editor the new editor for the column.
     */
    public ULCTableColumn(int modelIndex, int width, ITableCellRenderer renderer, ITableCellEditor editor) {
        super(modelIndex, width);
        cellRenderer = renderer;
        cellEditor = editor;
        headerRenderer = null;
    }

    /**
     * Returns the cell editor to be used that by default is used
     * to edit entries.
     *
     * @return the cell editor for this column.
     */
    public ITableCellEditor getCellEditor() {
        return cellEditor;
    }

    /**
     * Returns the cell renderer that is used to draw the column entries.
     *
     * @return the cell renderer for this column.
     */
    public ITableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    /**
     * Returns the header renderer currently used for the column header.
     *
     * @return the header renderer for this column.
     */
    public ITableCellRenderer getHeaderRenderer() {
        return headerRenderer;
    }
    
    /**
     * Sets the cell editor to be used that by default is used to
     * edit entries.
     *
     * @param editor the new cell editor.
     */
    public void setCellEditor(ITableCellEditor editor) {
        cellEditor = editor;
        setStateUI(strings[2], cellEditor != null);
    }

    /**
     * Sets the cell renderer that is used to draw the column
     * entries. 
     *
     * @param renderer the new renderer.
     */
    public void setCellRenderer(ITableCellRenderer renderer) {
        cellRenderer = renderer;
        setStateUI(strings[3], cellRenderer != null);
    }

    /**
     * Sets the renderer currently used for the column header.
     *
     * @param renderer the new header renderer. 
     */
    public void setHeaderRenderer(ITableCellRenderer renderer) {
        headerRenderer = renderer;
        setStateUI(strings[1], headerRenderer != null);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableColumnDispatcher();
    }

    protected class ULCTableColumnDispatcher extends
            AbstractColumn.AbstractColumnDispatcher {
    }
}
