/*
 * Describes one table column for the UI side: it holds an optional cell renderer, cell editor and
 * header renderer and reports to the UI state only whether each one is set, never the objects
 * themselves. Construction funnels through the four-argument constructor. uploadStateUI sends all
 * three flags after the superclass state. Each setter stores its value and sends its single flag
 * at once, so the UI stays current after upload. The keys and type name come from the stateKeys
 * table built in the static block.
 */
package com.solvozo.base.application.table;

import com.solvozo.base.application.AbstractColumn;
import com.solvozo.base.server.IDispatcher;

public class ULCTableColumn extends AbstractColumn {
    private ITableCellRenderer cellRenderer;
    private ITableCellEditor cellEditor;
    private ITableCellRenderer headerRenderer;

    /**
     * Index 0 is the header-renderer key, 1 the editor key, 2 the renderer key and 3 the type
     * string returned by typeString.
     */
    private static String[] stateKeys;
    static {
        String s0 = decode("");
        String s1 = decode("");
        String s2 = decode("");
        String s3 = decode("");
        stateKeys = new String[] { s0, s1, s2, s3 };
    }

    // Reverses the XOR obfuscation of the stored keys.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with period five by character position, so index 7 gives 7 % 5 = 2
            // and is XORed with 72, while index 5 wraps back to 2.
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each key the canonical String instance for its text.
        return new String(chars).intern();
    }

    protected String typeString() {
        return ULCTableColumn.stateKeys[3];
    }

    /**
     * Superclass state goes first, then one boolean per optional collaborator, computed from null
     * checks at upload time.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(ULCTableColumn.stateKeys[2], cellRenderer != null);
        setStateUI(ULCTableColumn.stateKeys[1], cellEditor != null);
        setStateUI(ULCTableColumn.stateKeys[0], headerRenderer != null);

    }

    public ULCTableColumn() {

        // The defaults are model index 0 and width 75, with no renderer or editor.
        this(0, 75, null, null);
    }

    public ULCTableColumn(int modelIndex) {
        this(modelIndex, 75, null, null);
    }

    public ULCTableColumn(int modelIndex, int width) {

        this(modelIndex, width, null, null);
    }

    /**
     * The header renderer always starts null here and can only be set later through
     * setHeaderRenderer.
     */
    public ULCTableColumn(int modelIndex, int width, ITableCellRenderer cellRenderer, ITableCellEditor cellEditor) {

        super(modelIndex, width);
        this.cellRenderer = cellRenderer;
        this.cellEditor = cellEditor;
        headerRenderer = null;
    }

    public ITableCellEditor getCellEditor() {
        return cellEditor;
    }

    public ITableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public ITableCellRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    /**
     * Passing null clears the editor and sends false under the editor key.
     */
    public void setCellEditor(ITableCellEditor cellEditor) {
        this.cellEditor = cellEditor;
        setStateUI(ULCTableColumn.stateKeys[1], cellEditor != null);
    }

    public void setCellRenderer(ITableCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
        setStateUI(ULCTableColumn.stateKeys[2], cellRenderer != null);
    }

    public void setHeaderRenderer(ITableCellRenderer headerRenderer) {
        this.headerRenderer = headerRenderer;
        setStateUI(ULCTableColumn.stateKeys[0], headerRenderer != null);
    }

    /**
     * The dispatcher adds nothing to the inherited column dispatcher.
     */
    protected IDispatcher createDispatcher() {
        return new ULCTableColumnDispatcher();
    }

    protected class ULCTableColumnDispatcher extends AbstractColumn.AbstractColumnDispatcher {
    }
}
