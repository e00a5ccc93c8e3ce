/*
 * A table-tree column holding an optional cell renderer, cell editor and header renderer. Each
 * setter stores its object and sends to the UI state only a flag saying whether the object is
 * non-null. That flag goes under a key from the strings array. uploadStateUI sends all three flags
 * again after the base column's state.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.AbstractColumn;
import com.solvozo.base.server.IDispatcher;

public class ULCTableTreeColumn extends AbstractColumn
{

    private ITableTreeCellRenderer cellRenderer;
    private ITableTreeCellEditor cellEditor;
    private ITableTreeCellRenderer headerRenderer;
    /**
     * Index 0 is the type string, index 1 the editor flag key, index 2 the header renderer flag
     * key, and index 3 the cell renderer flag key.
     */
    private static String[] strings;

    static
    {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // Strings are stored masked; each character is XOR-ed with a value cycling over five positions.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    @Override
    protected String typeString()
    {
        return strings[0];
    }

    @Override
    protected void uploadStateUI()
    {
        // Base state goes first, then the three presence flags.
        super.uploadStateUI();
        setStateUI(strings[3], this.cellRenderer != null);
        setStateUI(strings[1], this.cellEditor != null);
        setStateUI(strings[2], this.headerRenderer != null);
    }

    public ULCTableTreeColumn()
    {
        // Defaults are column index 0, width 75, and no renderer or editor.
        this(0, 75, null, null);
    }

    public ULCTableTreeColumn(int columnIndex)
    {
        this(columnIndex, 75, null, null);
    }

    public ULCTableTreeColumn(int columnIndex, int width)
    {
        this(columnIndex, width, null, null);
    }

    public ULCTableTreeColumn(int columnIndex, int width, ITableTreeCellRenderer cellRenderer, ITableTreeCellEditor cellEditor)
    {
        super(columnIndex, width);
        this.cellRenderer = cellRenderer;
        this.cellEditor = cellEditor;
        // The header renderer can only be set through setHeaderRenderer.
        this.headerRenderer = null;
    }

    public void setHeaderRenderer(ITableTreeCellRenderer headerRenderer)
    {
        this.headerRenderer = headerRenderer;
        // Only presence is sent to the UI, so swapping one non-null renderer for another sends the
        // same true flag.
        setStateUI(strings[2], this.headerRenderer != null);
    }

    public ITableTreeCellRenderer getHeaderRenderer()
    {
        return this.headerRenderer;
    }

    public void setCellRenderer(ITableTreeCellRenderer cellRenderer)
    {
        this.cellRenderer = cellRenderer;
        // Setting null sends false under the cell renderer key.
        setStateUI(strings[3], this.cellRenderer != null);
    }

    public ITableTreeCellRenderer getCellRenderer()
    {
        return this.cellRenderer;
    }

    public void setCellEditor(ITableTreeCellEditor cellEditor)
    {
        this.cellEditor = cellEditor;
        // Setting null sends false under the editor key.
        setStateUI(strings[1], this.cellEditor != null);
    }

    public ITableTreeCellEditor getCellEditor()
    {
        return this.cellEditor;
    }

    @Override
    protected IDispatcher createDispatcher()
    {
        return new ULCTableTreeColumnDispatcher();
    }

    protected class ULCTableTreeColumnDispatcher extends AbstractColumnDispatcher
    {

        protected ULCTableTreeColumnDispatcher()
        {
            super();
        }
    }

}
