package com.solvozo.base.application.table;

import com.solvozo.base.application.AbstractColumn;
import com.solvozo.base.server.IDispatcher;

/**
 * 
 * The representation of a column in a table. A <code>ULCTableColumn</code>
 * holds the cell renderer, cell editor and header renderer of the column.
 * 
 */
public class ULCTableColumn extends AbstractColumn {

    private static final long serialVersionUID = 1L;
    private ITableCellRenderer cellRenderer;
    private ITableCellEditor cellEditor;
    private ITableCellRenderer headerRenderer;

    /**
     * Creates a <code>ULCTableColumn</code> with default values.
     */
    public ULCTableColumn() {
        this(0);
    }

    /**
     * Creates a <code>ULCTableColumn</code> with the ability to provide the
     * UI identifier.
     * 
     * @param uiIdentifier
     *            the UI identifier.
     */
    public ULCTableColumn(int uiIdentifier) {
        this(uiIdentifier, 75);
    }

    /**
     * Creates a <code>ULCTableColumn</code> with the ability to provide the
     * preferred width.
     * 
     * @param preferredWidth
     *            the prefered width of this column in pixel
     */
    public ULCTableColumn(int uiIdentifier, int preferredWidth) {
        this(uiIdentifier, preferredWidth, null, null);
    }

    /**
     * Creates a <code>ULCTableColumn</code> with the specified
     * <code>preferredWidth</code>, <code>cellRenderer</code> and
     * <code>cellEditor</code>. All <code>ULCTableColumn</code> constructors
     * delegate to this one.
     * 
     * @param preferredWidth
     *            the preferred width of this column in pixel
     * @param cellRenderer
     *            the <code>ITableCellRenderer</code> used to display a data
     *            cell of this column. The renderer can be
     *            <code>null</code>.
     * @param cellEditor
     *            the <code>ITableCellEditor</code> used to modify a data cell
     *            of this column. The editor can be <code>null</code>.
     */
    public ULCTableColumn(int uiIdentifier, int preferredWidth, ITableCellRenderer cellRenderer, ITableCellEditor cellEditor) {
        super(uiIdentifier, preferredWidth);
        this.cellRenderer = cellRenderer;
        this.cellEditor = cellEditor;
    }

    /**
     * Returns the <code>ITableCellEditor</code> used to edit the cell values in
     * the column. If no editor has been set for the column, this method returns
     * <code>null</code>.
     * 
     * @return the <code>ITableCellEditor</code>.
     */
    public ITableCellEditor getCellEditor() {
        return cellEditor;
    }

    /**
     * Returns the <code>ITableCellRenderer</code> used to render the cell
     * values in the column. If no renderer has been set for the column, this
     * method returns <code>null</code>.
     * 
     * @return the <code>ITableCellRenderer</code>.
     */
    public ITableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    /**
     * Returns the <code>ITableCellRenderer</code> used to render the header
     * cell value at runtime. If no renderer has been set for the column, this
     * method returns <code>null</code>.
     * 
     * @return the <code>ITableCellRenderer</code>.
     */
    public ITableCellRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    /**
     * Sets the <code>ITableCellEditor</code> used to edit the cell values of
     * this column.
     * 
     * @param editor
     *            the <code>ITableCellEditor</code>.
     */
    public void setCellEditor(ITableCellEditor editor) {
        cellEditor = editor;
        setStateUI(_strings[1], this.cellEditor != null);
    }

    /**
     * Sets the <code>ITableCellRenderer</code> used to render the cell values
     * of this column.
     * 
     * @param cellRenderer
     *            the <code>ITableCellRenderer</code>.
     */
    public void setCellRenderer(ITableCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
        setStateUI(_strings[3], this.cellRenderer != null);
    }

    /**
     * Sets the <code>ITableCellRenderer</code> used to render the header cell
     * value at runtime.
     * 
     * @param renderer
     *            the <code>ITableCellRenderer</code>.
     */
    public void setHeaderRenderer(ITableCellRenderer renderer) {
        headerRenderer = renderer;
        setStateUI(_strings[0], headerRenderer != null);
    }

    protected class ULCTableColumnDispatcher extends AbstractColumnDispatcher {

        private static final long serialVersionUID = 1L;

        /**
         * Constructor
         */
        protected ULCTableColumnDispatcher() {
            super();
        }

    }

    @Override
    protected String typeString() {
        return _strings[2];
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(_strings[3], cellRenderer != null);
        setStateUI(_strings[1], cellEditor != null);
        setStateUI(_strings[0], headerRenderer != null);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableColumnDispatcher();
    }

    static private final String[] _strings = new String[4];
    static {
        final char[][] ca = { "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray() };
        for (int j = 0; j < _strings.length; j++) {
            char[] c = ca[j];
            for (int i = 0, l = c.length; i < l; i++) {
                int x = 0;
                switch (i % 5) {
                case 0:
                    x = 73;
                    break;
                case 1:
                    x = 58;
                    break;
                case 2:
                    x = 54;
                    break;
                case 3:
                    x = 62;
                    break;
                default:
                    x = 66;
                    break;
                }
                c[i] = (char) (((c[i] ^ x)));
            }
            _strings[j] = new String(c).intern();
        }
    }
}
