/*
 * Describes one table tree column: its model index and width, handled by the base column, and
 * optional cell renderer, cell editor and header renderer. Only whether each of the three is set
 * is sent as UI state under a fixed key. The full upload sends all three flags, and each setter
 * re-sends its own flag right away, so the UI side always knows which custom parts exist.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.AbstractColumn;
import com.solvozo.base.server.IDispatcher;

@SuppressWarnings("serial")
public class ULCTableTreeColumn extends AbstractColumn {

    /**
     * All three start as null unless given to the four-argument constructor; the header renderer
     * always starts as null.
     */
    private ITableTreeCellRenderer cellRenderer;
    private ITableTreeCellEditor cellEditor;
    private ITableTreeCellRenderer headerRenderer;

    /**
     * Keys for the UI state: index 0 is the header renderer flag, 1 the cell renderer, 2 the cell
     * editor, and 3 the type string.
     */
    private static String[] uiStrings = new String[] {
        unmask(""),
        unmask(""),
        unmask(""),
        unmask("")
    };

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected String typeString() {
        // Type string from the same key table used for the state flags.
        return uiStrings[3];
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(uiStrings[1], cellRenderer != null);
        setStateUI(uiStrings[2], cellEditor != null);
        setStateUI(uiStrings[0], headerRenderer != null);
    }

    public ULCTableTreeColumn() {
        // The constructors chain down to the four-argument one, with defaults of model index 0,
        // width 75 and no renderer or editor.
        this(0);
    }

    public ULCTableTreeColumn(int modelIndex) {
        this(modelIndex, 75);
    }

    public ULCTableTreeColumn(int modelIndex, int width) {
        this(modelIndex, width, null, null);
    }

    public ULCTableTreeColumn(int modelIndex, int width, ITableTreeCellRenderer cellRenderer, ITableTreeCellEditor cellEditor) {
        super(modelIndex, width);
        this.cellRenderer = cellRenderer;
        this.cellEditor = cellEditor;
        // Column models take header renderers only through setHeaderRenderer.
        this.headerRenderer = null;
    }

    public void setHeaderRenderer(ITableTreeCellRenderer renderer) {
        this.headerRenderer = renderer;
        // The field is set before the flag is sent, so the flag and the getter agree.
        setStateUI(uiStrings[0], headerRenderer != null);
    }

    public ITableTreeCellRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    public void setCellRenderer(ITableTreeCellRenderer renderer) {
        this.cellRenderer = renderer;
        setStateUI(uiStrings[1], cellRenderer != null);
    }

    public ITableTreeCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setCellEditor(ITableTreeCellEditor editor) {
        this.cellEditor = editor;
        setStateUI(uiStrings[2], cellEditor != null);
    }

    public ITableTreeCellEditor getCellEditor() {
        return cellEditor;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableTreeColumnDispatcher();
    }

    protected class ULCTableTreeColumnDispatcher extends AbstractColumnDispatcher {
    }
}
