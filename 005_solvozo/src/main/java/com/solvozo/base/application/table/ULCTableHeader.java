/*
 * Keeps a header tied to one table and an optional default renderer, and sends both to client
 * state through setStateUI, once when state is uploaded and again whenever the renderer changes.
 * The column model is not stored here; it is read through the table on each call. Dispatching goes
 * through an inner dispatcher that adds nothing to the abstract header's dispatcher.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.ULCAbstractHeader;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.server.IDispatcher;

public class ULCTableHeader extends ULCAbstractHeader
{
    private ULCTable table;

    private ITableCellRenderer defaultRenderer;

    /**
     * Filled once by the static block; its entries serve as the type string and the state keys
     * used below.
     */
    private static String[] strings;

    static
    {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    // Strings are stored XOR-encoded with a five-character key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected String typeString()
    {
        return strings[1];
    }

    protected void uploadStateUI()
    {
        // The base header state is uploaded before this header's own entries.
        super.uploadStateUI();

        setStateUI(strings[2], table);
        // Only a flag for whether a renderer is set is sent, not the renderer itself.
        setStateUI(strings[0], false, defaultRenderer != null);        
    }

    public ULCTableHeader(ULCTable targetTable)
    {
        table = targetTable;
        defaultRenderer = null;
    }

    public ITableCellRenderer getDefaultRenderer()
    {
        return defaultRenderer;
    }

    public void setDefaultRenderer(ITableCellRenderer cellRenderer)
    {
        defaultRenderer = cellRenderer;
        // Uses the same key as uploadStateUI, so the client flag follows each later change.
        setStateUI(strings[0], defaultRenderer != null);        
    }

    public ULCTable getTable()
    {
        return table;
    }

    public ULCTableColumnModel getColumnModel()
    {
        // There is no null check, so a header built with a null table throws NullPointerException
        // here.
        return table.getColumnModel();
    }

    protected IDispatcher createDispatcher()
    {
        return new ULCTableHeaderDispatcher();
    }

    protected class ULCTableHeaderDispatcher extends ULCAbstractHeaderDispatcher
    {
        protected ULCTableHeaderDispatcher()
        {
            super();
        }
    }
}
