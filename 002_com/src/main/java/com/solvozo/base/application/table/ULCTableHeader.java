package com.solvozo.base.application.table;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.application.ULCAbstractHeader;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.server.IDispatcher;

/**
 * A <code>ULCTableHeader</code> is used to display the column headers of a table.
 * @see javax.swing.table.JTableHeader
 */
public class ULCTableHeader extends ULCAbstractHeader {

    private static final long serialVersionUID = 1L;

    private final ULCTable table;

    private ITableCellRenderer defaultRenderer;

    private final static String[] messages = (new String[]{obfuscate(""),
            obfuscate(""), obfuscate("")});
    
    @Override
    protected String typeString() {
        return messages[1];
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(messages[2], table);
        setStateUI(messages[0], false, defaultRenderer != null);
    }

    /**
     * Creates a TableHeader, using the specified {@link ULCTable}.
     *
     * @param table the table the TableHeader corresponds to, not null.
     */
    public ULCTableHeader(ULCTable table) {
        AssertUtilities.assertNotNull(table, messages[2]);
        this.table = table;
    }

    /**
     * Gets the current default {@link ITableCellRenderer}, which will be used as a default for header rendering 
     * @return an {@link ITableCellRenderer} or {@code null}
     */
    public ITableCellRenderer getDefaultRenderer() {
        return defaultRenderer;
    }

    /**
     * Sets the default {@link ITableCellRenderer} used for header rendering.
     * @param defaultRenderer an {@link ITableCellRenderer} or {@code null}
     */
    public void setDefaultRenderer(ITableCellRenderer defaultRenderer) {
        this.defaultRenderer = defaultRenderer;
        setStateUI(messages[0], defaultRenderer != null);
    }

    /**
     * Returns the header's table.
     * @return the table.
     */
    public ULCTable getTable() {
        return table;
    }

    /**
     * Gets the column model of the header's table.
     * @return the {@link ULCTableColumnModel} of the table.
     */
    public ULCTableColumnModel getColumnModel() {
        return table.getColumnModel();
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableHeaderDispatcher();
    }

    protected class ULCTableHeaderDispatcher extends ULCAbstractHeaderDispatcher {

        private static final long serialVersionUID = 1L;

        protected ULCTableHeaderDispatcher() {
            super();
        }
    }
    
    // XOR-decodes an encoded string constant
    private static String obfuscate(String input){
        char[] inputChars = input.toCharArray();
        final char[] keys = new char[]{0x54, 0x17, 0x28, 0x40, 0x25};
        for (int i = 0, inputCharsLength = inputChars.length; i < inputCharsLength; i++) {
            char c = inputChars[i];
            inputChars[i] = (char) (c ^ keys[i % keys.length]);
        }
        return new String(inputChars).intern();
    }
}
