package com.solvozo.base.application;

import com.solvozo.base.application.dnd.DnDTableData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.IRowSorterListener;
import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.RowSorterEvent;
import com.solvozo.base.application.event.TableModelEvent;
import com.solvozo.base.application.table.AbstractTableModel;
import com.solvozo.base.application.table.ITableCellEditor;
import com.solvozo.base.application.table.ITableCellRenderer;
import com.solvozo.base.application.table.ITableModel;
import com.solvozo.base.application.table.TableRowSorter;
import com.solvozo.base.application.table.ULCTableColumn;
import com.solvozo.base.application.table.ULCTableColumnModel;
import com.solvozo.base.application.table.ULCTableHeader;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.server.CellComponentTemplateStorage;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IModelAdapterProvider;
import com.solvozo.base.server.TableModelSortDecorator;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.ULCTableModelAdapter;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.SortOrder;
import com.solvozo.base.shared.internal.Anything;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ULCTable extends ULCComponent implements IDnDComponent {

    private class SelectionUpdateListener implements ITableModelListener {
        public SelectionUpdateListener() {
        }

        @Override
        public void tableChanged(TableModelEvent event) {
            if (event == null || event.isStructureChangedEvent() || event.isDataChangedEvent()) {
                clearSelection();
            } else if (event.isRowsInsertedEvent()) {
                selectionModel.insertIndexInterval(event.getFirstRow(), event.getLastRow() - event.getFirstRow() + 1, true);
            } else if (event.isRowsDeletedEvent()) {
                selectionModel.removeIndexInterval(event.getFirstRow(), event.getLastRow());
            }
            // Don't do anything on UPDATE
        }
    }

    private class ColumnUpdateListener implements ITableModelListener {
        public ColumnUpdateListener() {
        }

        @Override
        public void tableChanged(TableModelEvent e) {
            if (e == null || e.isStructureChangedEvent()) {
                if (getAutoCreateColumnsFromModel()) {
                    createDefaultColumnsFromModel();
                }
            }
        }
    }

    private class SortListener implements Serializable, IRowSorterListener, IActionListener {
        public SortListener() {
        }

        @Override
        public void sorterChanged(RowSorterEvent e) {
        	if (e.getType().equals(RowSorterEvent.SortEventType.SORT_ORDER_CHANGED)) {
        		updateSortState();
        	}
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            ULCTableColumn c = (ULCTableColumn) event.getSource();
            rowSorter.toggleSortOrder(c.getModelIndex());
        }
    }

    private static class EmptyTableModel extends AbstractTableModel {
        public EmptyTableModel() {
        }

        @Override
        public int getRowCount() {
            return 0;
        }

        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }
    }

    private static class ListTableModel extends AbstractTableModel {

        private final List rows;
        private final List columnNames;

        public ListTableModel(final List rows, final List columnNames) {
            this.columnNames = columnNames;
            this.rows = rows;
        }

        @Override
        public String getColumnName(final int column) {
            return columnNames.get(column).toString();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.size();
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            return ((List) rows.get(row)).get(column);
        }

        @Override
        public boolean isCellEditable(final int row, final int column) {
            return true;
        }

        @Override
        public void setValueAt(final Object value, final int row, final int column) {
            ((List) rows.get(row)).set(column, value);
            fireTableCellUpdated(row, column);
        }

    }

    private static class ArrayTableModel extends AbstractTableModel {

        private final Object[][] rows;
        private final String[] columnNames;

        public ArrayTableModel(final Object[][] rows, final String[] columnNames) {
            this.rows = rows;
            this.columnNames = columnNames;
        }

        @Override
        public String getColumnName(final int column) {
            return columnNames[column];
        }

        @Override
        public int getRowCount() {
            return rows.length;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            return rows[row][column];
        }

        @Override
        public boolean isCellEditable(final int row, final int column) {
            return true;
        }

        @Override
        public void setValueAt(final Object value, final int row, final int column) {
            rows[row][column] = value;
            fireTableCellUpdated(row, column);
        }
    }

    public static final int AUTO_RESIZE_OFF = 0;
    public static final int AUTO_RESIZE_NEXT_COLUMN = 1;
    public static final int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;
    public static final int AUTO_RESIZE_LAST_COLUMN = 3;
    public static final int AUTO_RESIZE_ALL_COLUMNS = 4;

    // Text constants, stored XOR-encoded and decoded on class initialization
    private static String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private String actionCommand = null;

    private ITableModel model;

    private ULCTableColumnModel columnModel;

    private ULCListSelectionModel selectionModel;

    private int rowHeight = 16;

    private int rowMargin = 1;

    private Color gridColor = ClientContext.getColor(strings[24]);

    private boolean showHorizontalLines = true;

    private boolean showVerticalLines = true;

    private int autoResizeMode = AUTO_RESIZE_SUBSEQUENT_COLUMNS;

    private boolean rowSelectionAllowed = true;

    private Dimension preferredScrollableViewportSize = new Dimension(450, 400);

    private Color selectionForeground = ClientContext.getColor(strings[25]);

    private Color selectionBackground = ClientContext.getColor(strings[31]);

    private TransferHandler transferHandler;

    private ULCTransferHandlerAdapter transferHandlerAdapter;

    private ULCTableHeader tableHeader;

    private boolean surrendersFocusOnKeystroke;

    private boolean fillsViewportHeight = true;

    private boolean dragEnabled = false;

    private boolean autoCreateRowSorter = false;

    private Map defaultRenderers = null;

    private Map defaultEditors = null;

    private boolean autoCreateColumnsFromModel;

    private CellComponentTemplateStorage rendererTemplates = new CellComponentTemplateStorage();

    private CellComponentTemplateStorage editorTemplates = new CellComponentTemplateStorage();

    private static final int NO_ROW = -1;

    private TableRowSorter rowSorter;

    private boolean updateSelectionOnSort = true;

    private TableModelSortDecorator sortDecorator;

    private SelectionUpdateListener selectionUpdateListener = new SelectionUpdateListener();

    private ColumnUpdateListener columnUpdateListener = new ColumnUpdateListener();

    private SortListener sortListener = new SortListener();

    private ULCTableModelAdapter modelAdapter;

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected String typeString() {
        return strings[33];
    }

    public ULCTable() {
        this(null, null, null);
    }

    public ULCTable(List rowData, List columnNames) {
        this(new ListTableModel(rowData, columnNames), null, null);
    }

    public ULCTable(Object[][] rowData, String[] columnNames) {
        this(new ArrayTableModel(rowData, columnNames), null, null);
    }

    public ULCTable(ITableModel model) {
        this(model, null, null);
    }

    public ULCTable(ITableModel model, ULCTableColumnModel columnModel, ULCListSelectionModel selectionModel) {
        super();

        if (columnModel == null) {
            columnModel = new ULCTableColumnModel();
            autoCreateColumnsFromModel = true;
        } else {
            autoCreateColumnsFromModel = false;
        }
        this.columnModel = columnModel;

        if (selectionModel == null) {
            selectionModel = createDefaultSelectionModel();
        }
        this.selectionModel = selectionModel;

        tableHeader = new ULCTableHeader(this);

        if (model == null) {
            model = new EmptyTableModel();
        }
        setModel(model);

        setTransferHandler(createDefaultTransferHandler());

        setAutoscrolls(true);
    }

    public void addActionListener(IActionListener listener) {
        addListener(strings[1], listener);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public IActionListener[] getActionListeners() {
        return (IActionListener[]) getListeners(strings[1], IActionListener.class);
    }

    public void removeActionListener(IActionListener listener) {
        removeListener(strings[1], listener);
    }

    public void scrollCellToVisible(int row, int column) {
        invokeUI(strings[40], new Object[] { new Integer(row), new Integer(column) });
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    /**
     * Adds <i>column</i> to the end of the internal column model. If
     * <i>column</i> doesn't have a header value, the model's column name is used.
     *
     * @param column
     *            a {@link ULCTableColumn ULCTableColumn} object to be added
     */
    public void addColumn(ULCTableColumn column) {
        int modelColumn = column.getModelIndex();
        if (column.getHeaderValue() == null) {
            column.setHeaderValue(getModel().getColumnName(modelColumn));
        }
        columnModel.addColumn(column);
    }

    /**
     * Adds the columns from <code>index0</code> to <code>index1</code>,
     * inclusive, to the current selection.
     *
     * @param index0
     *            one end of the interval
     * @param index1
     *            the other end of the interval
     */
    public void addColumnSelectionInterval(int index0, int index1) {
        checkColumnIndex(index0);
        checkColumnIndex(index1);
        columnModel.getSelectionModel().addSelectionInterval(index0, index1);
    }

    /**
     * Adds the rows from <code>index0</code> to <code>index1</code>,
     * inclusive, to the current selection.
     *
     * @param index0
     *            one end of the interval
     * @param index1
     *            the other end of the interval
     */
    public void addRowSelectionInterval(int index0, int index1) {
        checkRowIndex(index0);
        checkRowIndex(index1);
        selectionModel.addSelectionInterval(index0, index1);
    }

    /**
     * Deselects all selected columns and rows.
     *
     * @see #removeRowSelectionInterval
     * @see #removeColumnSelectionInterval
     * @see #clearSelection
     */
    public void clearSelection() {
        columnModel.getSelectionModel().clearSelection();
        selectionModel.clearSelection();
    }

    /**
     * Translates <code>viewColumnIndex</code> to the corresponding column index
     * in the model. If the <code>viewColumnIndex</code> is less than zero,
     * <code>convertColumnIndexToModel</code> returns <code>viewColumnIndex</code>.
     *
     * @param viewColumnIndex
     *            the index of the column in the view
     * @return the index of the corresponding column in the model
     */
    public int convertColumnIndexToModel(int viewColumnIndex) {
        if (viewColumnIndex < 0) {
            return viewColumnIndex;
        } else {
            return columnModel.getColumn(viewColumnIndex).getModelIndex();
        }
    }

    /**
     * Translates <code>modelColumnIndex</code> to the corresponding column
     * index in the view.
     *
     * @param modelColumnIndex
     *            the index of the column in the model
     * @return the index of the corresponding column in the view; returns
     *         -1 if this column is not being displayed
     */
    public int convertColumnIndexToView(int modelColumnIndex) {
    	if (modelColumnIndex < 0) return modelColumnIndex; 
        for (int viewColumnIndex = 0; viewColumnIndex < getColumnCount(); viewColumnIndex++) {
            if (columnModel.getColumn(viewColumnIndex).getModelIndex() == modelColumnIndex) {
                return viewColumnIndex;
            }
        }
        return -1;
    }

    /**
     * Creates a {@link ULCTableColumn ULCTableColumn} object for each column in the
     * model and adds it to this {@link ULCTable ULCTable} object's column model.
     */
    public void createDefaultColumnsFromModel() {
        ITableModel m = getModel();
        if (m != null) {
            // Remove any current columns
            while (columnModel.getColumnCount() > 0) {
                columnModel.removeColumn(columnModel.getColumn(0));
            }
            // Create new columns from the data model info
            for (int i = 0; i < m.getColumnCount(); i++) {
                ULCTableColumn newColumn = new ULCTableColumn(i);
                addColumn(newColumn);
            }
        }
    }

    /**
     * Creates default selectionmodel.
     */
    protected ULCListSelectionModel createDefaultSelectionModel() {
        return new ULCListSelectionModel();
    }

    /**
     * Returns the AutoCreateColumnsFromModel property.
     *
     * @return true if {@link ULCTable ULCTable} supports auto create of
     *         default columns.
     * @see #setAutoCreateColumnsFromModel
     */
    public boolean getAutoCreateColumnsFromModel() {
        return autoCreateColumnsFromModel;
    }

    /**
     * Returns the Auto Resize Mode of the table.
     *
     * @return the autoResizeMode of the table.
     */
    public int getAutoResizeMode() {
        return autoResizeMode;
    }

    /**
     * Returns the CellSelectionEnabled property.
     *
     * @return true if the CellSelectionEnabled property is enabled.
     */
    public boolean getCellSelectionEnabled() {
        return getRowSelectionAllowed() && getColumnSelectionAllowed();
    }

    /**
     * Returns the {@link ULCTableColumn ULCTableColumn} object for the column associated with <code>identifier</code>.
     *
     * @param identifier
     *            identifier of column in all table's columns
     * @return the {@link ULCTableColumn ULCTableColumn} object for the specified identifier
     */
    public ULCTableColumn getColumn(Object identifier) {
        int column = columnModel.getColumnIndex(identifier);
        return columnModel.getColumn(column);
    }

    /**
     * Returns the type of the column appearing in the view at column position
     * <code>column</code>.
     *
     * @param column
     *            the column in the view being queried
     * @return the type of the column appearing in the view at column position
     *         <code>column</code>
     */
    public Class getColumnClass(int column) {
        return getModel().getColumnClass(convertColumnIndexToModel(column));
    }

    /**
     * Returns the number of columns in the column model.
     *
     * @see #getRowCount
     * @see #removeColumn
     */
    public int getColumnCount() {
        return columnModel.getColumnCount();
    }

    /**
     * Returns the {@link ULCTableColumnModel ULCTableColumnModel} that contains all column information of this
     * table.
     *
     * @return the object that contains the column information in this table
     */
    public ULCTableColumnModel getColumnModel() {
        return columnModel;
    }

    /**
     * Returns the name of the column appearing in the view at column position
     * <code>column</code>.
     *
     * @param column
     *            the column in the view being queried
     */
    public String getColumnName(int column) {
        return getModel().getColumnName(convertColumnIndexToModel(column));
    }

    /**
     * Returns the ColumnSelectionAllowed property.
     *
     * @return the ColumnSelectionAllowed property.
     */
    public boolean getColumnSelectionAllowed() {
        return columnModel.getColumnSelectionAllowed();
    }

    /**
     * Returns the editor to use when no editor has been set in the {@link ULCTableColumn ULCTableColumn} or if no
     * editor has been set for a specific column class.
     *
     * @param columnClass
     *            class of column.
     * @return the default cell editor used by the table.
     */
    public ITableCellEditor getDefaultEditor(Class columnClass) {
        if (defaultEditors == null || columnClass == null) {
            return null;
        }

        Object ret = defaultEditors.get(columnClass);
        return (ITableCellEditor) ((ret != null) ? ret : getDefaultEditor(columnClass.getSuperclass()));
    }

    /**
     * Returns the renderer to use when no renderer has been set in the {@link ULCTableColumn ULCTableColumn} or if no
     * renderer has been set for a specific column class.
     *
     * @param columnClass
     *            class of column.
     * @return the default cell renderer used by the table.
     */
    public ITableCellRenderer getDefaultRenderer(Class columnClass) {
        if (defaultRenderers == null || columnClass == null) {
            return null;
        }

        Object ret = defaultRenderers.get(columnClass);
        return (ITableCellRenderer) ((ret != null) ? ret : getDefaultRenderer(columnClass.getSuperclass()));
    }

    /**
     * Returns the color used to draw grid lines.
     *
     * @return the color used to draw grid lines
     * @see #setGridColor
     */
    public Color getGridColor() {
        return gridColor;
    }

    /**
     * Returns the horizontal and vertical margins between cells, width and height respectively.
     *
     * @return a Dimension object containing the margins
     */
    public Dimension getIntercellSpacing() {
        return new Dimension(getColumnModel().getColumnMargin(), rowMargin);
    }

    /**
     * Returns the model of this table.
     *
     * @return the {@link ITableModel ITableModel} object that provides the data displayed by this {@link ULCTable ULCTable} object
     * @see #setModel
     */
    public ITableModel getModel() {
        return model;
    }

    /**
     * Returns the number of rows shown in the {@link ULCTable ULCTable}. If a row sorter is used, the
     * method returns the number of rows in the sorter's view.
     *
     * @see #getColumnCount
     */
    public int getRowCount() {
        TableRowSorter s = getRowSorter();
        if (s != null) return s.getViewRowCount();
        return getModel().getRowCount();
    }

    /**
     * Returns the height of the table's rows.
     *
     * @return the height in pixels of the table's rows
     */
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Gets the amount of empty space between cells in adjacent rows.
     *
     * @return the number of pixels between cells in a row
     */
    public int getRowMargin() {
        return rowMargin;
    }

    /**
     * Returns the RowSelectionAllowed property.
     *
     * @return the RowSelectionAllowed property.
     */
    public boolean getRowSelectionAllowed() {
        return rowSelectionAllowed;
    }

    /**
     * Returns the minimum selected column
     *
     * @return the minimum selected column
     */
    public int getSelectedColumn() {
        return columnModel.getSelectionModel().getMinSelectionIndex();
    }

    /**
     * Returns the number of selected columns.
     *
     * @return the number of selected columns, 0 if no columns are selected
     */
    public int getSelectedColumnCount() {
        return columnModel.getSelectionModel().getSelectedIndicesCount();
    }

    /**
     * Returns the indices of all selected columns.
     *
     * @return an array of integers containing the indices of all selected columns, or an empty array if no column is selected
     */
    public int[] getSelectedColumns() {
        return columnModel.getSelectionModel().getSelectedIndices();
    }

    /**
     * Returns the minimum selected row
     *
     * @return the minimum selected row
     */
    public int getSelectedRow() {
        return selectionModel.getMinSelectionIndex();
    }

    /**
     * Returns the number of selected rows.
     *
     * @return the number of selected rows, 0 if no rows are selected
     */
    public int getSelectedRowCount() {
        return selectionModel.getSelectedIndicesCount();
    }

    /**
     * Returns the indices of all selected rows.
     *
     * @return an array of integers containing the indices of all selected rows, or an empty array if no row is selected
     */
    public int[] getSelectedRows() {
        return selectionModel.getSelectedIndices();
    }

    /**
     * Returns the background color for selected cells.
     *
     * @return the <code>Color</code> used for the background of selected list items
     * @see #setSelectionBackground
     */
    public Color getSelectionBackground() {
        return selectionBackground;
    }

    /**
     * Returns the foreground color for selected cells.
     *
     * @return the <code>Color</code> used for the foreground of selected list items
     * @see #setSelectionForeground
     */
    public Color getSelectionForeground() {
        return selectionForeground;
    }

    /**
     * The selection model for this {@link ULCTable ULCTable} object.
     *
     * @return the object that provides row selection state
     */
    public ULCListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Returns true if this table draws horizontal lines between cells,
     * false if it does not. The default value is true.
     *
     * @return true if the table draws horizontal lines between cells, false if it does not
     * @see #setShowHorizontalLines
     * @see #getShowVerticalLines
     */
    public boolean getShowHorizontalLines() {
        return showHorizontalLines;
    }

    /**
     * Returns true if this table draws vertical lines between cells,
     * false if it does not. The default value is true.
     *
     * @return true if the table draws vertical lines between cells, false if it does not
     * @see #setShowVerticalLines
     * @see #getShowHorizontalLines
     */
    public boolean getShowVerticalLines() {
        return showVerticalLines;
    }

    /**
     * Returns the table's {@link ULCTableHeader ULCTableHeader} object, which handles the columns in
     * the display area.
     *
     * @return the object that manages the column selection of this table
     * @see #setTableHeader
     */
    public ULCTableHeader getTableHeader() {
        return tableHeader;
    }

    /**
     * Returns the value for the cell at <code>column</code> and <code>row</code>.
     *
     * @param row
     *            the row whose value is to be queried
     * @param column
     *            the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int row, int column) {
        return getModel().getValueAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
    }

    /**
     * Programmatically starts editing the cell at <code>row</code> and <code>column</code>, if those indices are in the valid range, and the cell at
     * those indices is editable.
     *
     * @param row
     *            the row to be edited
     * @param column
     *            the column to be edited
     * @return false if for any reason the cell cannot be edited, or if the indices are invalid
     */
    public boolean editCellAt(int row, int column) {
        if (!(row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())) {
            return false;
        }
        scrollCellToVisible(row, column);
        boolean editable = isCellEditable(row, column);
        if (!editable) {
            return false;
        }

        int modelRowIndex = convertRowIndexToModel(row);
        int[] rows = new int[] { modelRowIndex, modelRowIndex };
        int[] columns = new int[] { convertColumnIndexToModel(column) };
        modelAdapter.processInvokeULC(strings[38], new Object[] {rows, columns});

        if (columnCellEditor(column) != null) {
            rows = new int[] { row, row };
            columns = new int[] { getColumnModel().getColumn(column).getId() };
            processInvokeULC(strings[37], new Object[] { rows, columns });
        }
        invokeUI(strings[36], new Object[] { new Integer(row), new Integer(column) });
        return true;
    }

    /**
     * Returns true if the cell at <code>row</code> and <code>column</code> is editable, otherwise false. The row and column are
     * given as view indices and are converted to model indices.
     *
     * @param row
     *            the row being queried
     * @param column
     *            the column being queried
     * @return true if the cell at <code>row</code> and <code>column</code> is editable, otherwise false.
     * @see #setValueAt
     */
    public boolean isCellEditable(int row, int column) {
        return getModel().isCellEditable(convertRowIndexToModel(row), convertColumnIndexToModel(column));
    }

    /**
     * Returns true if the cell at <code>row</code> and <code>column</code> is selected.
     *
     * @param row
     *            the row being queried
     * @param column
     *            the column being queried
     * @return true if the cell at <code>row</code> and <code>column</code> is selected
     */
    public boolean isCellSelected(int row, int column) {
        if (!getRowSelectionAllowed() && !getColumnSelectionAllowed()) {
            return false;
        }
        else if (!getRowSelectionAllowed()) {
            return isColumnSelected(column);
        }
        else if (!getColumnSelectionAllowed()) {
            return isRowSelected(row);
        }
        else {
            return isRowSelected(row) && isColumnSelected(column);
        }
    }

    /**
     * Returns true if the column at index <code>column</code> is selected.
     *
     * @param column
     *            the column being queried
     * @return true if the column at index <code>column</code> is selected
     */
    public boolean isColumnSelected(int column) {
        return columnModel.getSelectionModel().isSelectedIndex(column);
    }

    /**
     * Returns true if the row at index <code>row</code> is selected.
     *
     * @param row
     *            the row being queried
     * @return true if the row at index <code>row</code> is selected
     */
    public boolean isRowSelected(int row) {
        return selectionModel.isSelectedIndex(row);
    }

    /**
     * Moves the column at <code>index0</code> to the position <code>index1</code>.
     *
     * @param index0
     *            the index of column to be moved
     * @param index1
     *            new index of the column
     */
    public void moveColumn(int index0, int index1) {
        columnModel.moveColumn(index0, index1);
    }

    /**
     * Removes <code>column</code> from this table's {@link ULCTableColumnModel ULCTableColumnModel} object. This method will not remove the column's
     * data from the <code>model</code>.
     *
     * @param column
     *            the column to be removed
     */
    public void removeColumn(ULCTableColumn column) {
        columnModel.removeColumn(column);
    }

    /**
     * Deselects the columns from <code>index0</code> to <code>index1</code>, inclusive.
     *
     * @param index0
     *            one end of the interval
     * @param index1
     *            the other end of the interval
     */
    public void removeColumnSelectionInterval(int index0, int index1) {
        checkColumnIndex(index0);
        checkColumnIndex(index1);
        columnModel.getSelectionModel().removeSelectionInterval(index0, index1);
    }

    /**
     * Deselects the rows from <code>index0</code> to <code>index1</code>, inclusive.
     *
     * @param index0
     *            one end of the interval
     * @param index1
     *            the other end of the interval
     */
    public void removeRowSelectionInterval(int index0, int index1) {
        checkRowIndex(index0);
        checkRowIndex(index1);
        selectionModel.removeSelectionInterval(index0, index1);
    }

    /**
     * Selects all rows and columns.
     */
    public void selectAll() {
        if (getRowCount() == 0 || getColumnCount() == 0) {
            return;
        }
        setRowSelectionInterval(0, getRowCount() - 1);
        setColumnSelectionInterval(0, getColumnCount() - 1);
    }

    /**
     * Sets whether the columns in the model should be used to create the table columns which are added to the {@link ULCTableColumnModel ULCTableColumnModel}
     * of this table. If <i>autoCreateColumnsFromModel </i> is set to false, then only the {@link ULCTableColumn ULCTableColumn} objects explicitly added to
     * the table's {@link ULCTableColumnModel ULCTableColumnModel} object are displayed by the table view.
     *
     * @param autoCreateColumnsFromModel
     *            true if {@link ULCTable ULCTable} should auto create default columns
     */
    public void setAutoCreateColumnsFromModel(boolean autoCreateColumnsFromModel) {
        if (this.autoCreateColumnsFromModel == autoCreateColumnsFromModel) return; // same value,
                                                                                    // do nothing
        this.autoCreateColumnsFromModel = autoCreateColumnsFromModel;
        if (autoCreateColumnsFromModel) {
            createDefaultColumnsFromModel();
        }
    }

    /**
     * Sets the auto resize mode of the table. Values other than the <code>AUTO_RESIZE_*</code> constants are ignored.
     *
     * @param mode
     *            one of the <code>AUTO_RESIZE_*</code> constants
     */
    public void setAutoResizeMode(int mode) {
        if (mode != AUTO_RESIZE_OFF) {
            if (mode == AUTO_RESIZE_NEXT_COLUMN) autoResizeMode = setStateUI(strings[30], autoResizeMode, mode);
            else if (mode == AUTO_RESIZE_SUBSEQUENT_COLUMNS) autoResizeMode = setStateUI(strings[30], autoResizeMode,
                    mode);
            else if (mode == AUTO_RESIZE_LAST_COLUMN) autoResizeMode = setStateUI(strings[30], autoResizeMode, mode);
            else if (mode == AUTO_RESIZE_ALL_COLUMNS) autoResizeMode = setStateUI(strings[30], autoResizeMode, mode);
        }
        else
            autoResizeMode = setStateUI(strings[30], autoResizeMode, mode);
    }

    /**
     * Sets the preferred size of the viewport for this table.
     *
     * @param size
     *            a Dimension object specifying the preferredSize of a {@link ULCViewport ULCViewport} whose view is this {@link ULCTable ULCTable}.
     */
    public void setPreferredScrollableViewportSize(Dimension size) {
        preferredScrollableViewportSize = (Dimension) setStateUI(strings[5], preferredScrollableViewportSize, size);
    }

    /**
     * Returns the preferred size of the viewport for this table.
     *
     * @return a Dimension object containing the <code>preferredSize</code> of the viewport
     *         which displays this table
     * @see #setPreferredScrollableViewportSize
     */
    public Dimension getPreferredScrollableViewportSize() {
        return preferredScrollableViewportSize;
    }

    /**
     * Sets whether rows and columns can be selected.
     *
     * @param cellSelectionEnabled
     *            true if rows and columns can be selected
     */
    public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
        setRowSelectionAllowed(cellSelectionEnabled);
        setColumnSelectionAllowed(cellSelectionEnabled);
    }

    /**
     * Sets whether columns can be selected.
     *
     * @param columnSelectionAllowed
     *            true if columns can be selected
     */
    public void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
        columnModel.setColumnSelectionAllowed(columnSelectionAllowed);
    }

    /**
     * Selects the columns from index <code>index0</code> to index <code>index1</code>, inclusive.
     *
     * @param index0
     *            one end of the interval
     * @param index1
     *            the other end of the interval
     */
    public void setColumnSelectionInterval(int index0, int index1) {
        checkColumnIndex(index0);
        checkColumnIndex(index1);
        columnModel.getSelectionModel().setSelectionInterval(index0, index1);
    }

    /**
     * Sets a default cell editor to be used if no editor has been set in a {@link ULCTableColumn ULCTableColumn} or if no editor has been set for a specific
     * column class.
     *
     * @param columnClass
     *            class of column.
     * @param editor
     *            editor used class of column
     */
    public void setDefaultEditor(Class columnClass, ITableCellEditor editor) {
        if (isUploaded() || editor != null) {
            if (defaultEditors == null) {
                defaultEditors = new HashMap(1);
            }

            defaultEditors.put(columnClass, editor);
            addStateUI(strings[13], columnClass.getName(), editor != null ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Sets a default cell renderer to be used if no renderer has been set in a {@link ULCTableColumn ULCTableColumn} or if no renderer has been set for a
     * specific column class.
     *
     * @param columnClass
     *            class of column.
     * @param renderer
     *            renderer used class of column
     */
    public void setDefaultRenderer(Class columnClass, ITableCellRenderer renderer) {
        if (isUploaded() || renderer != null) {
            if (defaultRenderers == null) {
                defaultRenderers = new HashMap(1);
            }

            defaultRenderers.put(columnClass, renderer);
            addStateUI(strings[27], columnClass.getName(), renderer != null ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Sets the color used to draw grid lines to <code>gridColor</code>.
     *
     * @param gridColor
     *            the new color
     */
    public void setGridColor(Color gridColor) {
        if (gridColor == null) throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[15]);
        this.gridColor = (Color) setStateUI(strings[16], this.gridColor, gridColor);
    }

    /**
     * Sets the horizontal and vertical space between cells to <code>intercellSpacing</code>.
     *
     * @param intercellSpacing
     *            the new Dimension
     */
    public void setIntercellSpacing(Dimension intercellSpacing) {
        setRowMargin(intercellSpacing.getHeight());
        getColumnModel().setColumnMargin(intercellSpacing.getWidth());
    }

    /**
     * Sets the data model that this {@link ULCTable ULCTable} object should use as its data source.
     *
     * @param model
     *            the new data source for this {@link ULCTable ULCTable}.
     */
    public void setModel(ITableModel model) {

        if (model == null) throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[17]);

        editorTemplates.clear();
        rendererTemplates.clear();

        if (model == this.model) return;

        setRowSorter(null);

        if (this.model != null) {
            // Unregister from receiving events from the old model
            this.model.removeTableModelListener(selectionUpdateListener);
            this.model.removeTableModelListener(columnUpdateListener);
        }
        clearSelection();
        this.model = model;
        this.model.addTableModelListener(selectionUpdateListener);
        this.model.addTableModelListener(columnUpdateListener);
        if (getAutoCreateRowSorter()) {
            setRowSorter(new TableRowSorter(this.model));
        } else {
            bindModelAdapter(this.model);
        }
        if (getAutoCreateColumnsFromModel()) {
            createDefaultColumnsFromModel();
        }
    }

    public TableRowSorter getRowSorter() {
        return rowSorter;
    }

    public void setRowSorter(TableRowSorter rowSorter) {
        if (rowSorter != null && rowSorter.getModel() != model) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[34]);
        }
        if (rowSorter == this.rowSorter) return;
        if (this.rowSorter != null) {
            if (tableHeader != null) {
                this.rowSorter.removeRowSorterListener(sortListener);
                this.tableHeader.removeActionListener(sortListener);
            }
            model.addTableModelListener(selectionUpdateListener);
            getSession().unregisterModelDecoratorForModel(model, sortDecorator);
            bindModelAdapter(model);
            model.removeTableModelListener(sortDecorator);
            this.rowSorter.removeRowSorterListener(sortDecorator);
            sortDecorator = null;
        }
        this.rowSorter = rowSorter;

        if (this.rowSorter != null) {
            sortDecorator = new TableModelSortDecorator(this);
            model.addTableModelListener(sortDecorator);
            rowSorter.addRowSorterListener(sortDecorator);
            bindModelAdapter(sortDecorator); // registration of the decorator (sorted view onto the underlying datamodel)
            getSession().registerModelDecoratorForModel(model, sortDecorator);
            ClientContext.setModelUpdateMode(sortDecorator, ClientContext.getModelUpdateMode(model));
            model.removeTableModelListener(selectionUpdateListener);
            if (tableHeader != null) {
                rowSorter.addRowSorterListener(sortListener);
                tableHeader.addActionListener(sortListener);
            }
            updateSortState();
        } else {
            updateSortState();
        }
        getSelectionModel().clearSelection();
    }

    private void bindModelAdapter(ITableModel model) {
        IModelAdapterProvider adapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        modelAdapter = (ULCTableModelAdapter) setStateUI(strings[7], modelAdapter, adapterProvider.getModelAdapter(ULCTableModelAdapter.class, model));
    }

    private void updateSortState() {
        setStateUI(strings[23], sortStateValues());
    }

    private Object[] sortStateValues() {
        Object[] sortedColumn = new Object[2];
        if (rowSorter == null || rowSorter.getSortOrder() == SortOrder.UNSORTED || rowSorter.getSortColumn() < 0) {
            sortedColumn[0] = new Integer(-1);
            sortedColumn[1] = SortOrder.UNSORTED;
        } else {
            sortedColumn[0] = new Integer(rowSorter.getSortColumn());
            sortedColumn[1] = rowSorter.getSortOrder();
        }
        return sortedColumn;
    }

    public int convertRowIndexToView(int row) {
        if (rowSorter == null) return row;
        return rowSorter.convertRowIndexToView(row);
    }

    public int convertRowIndexToModel(int row) {
        if (rowSorter == null) return row;
        return rowSorter.convertRowIndexToModel(row);
    }

    /**
     * Sets whether {@link ULCTable ULCTable} creates a default row sorter automatically.
     *
     * @param bool
     *            specifies if table is permitted to create default rowsorter automatically
     */
    public void setAutoCreateRowSorter(boolean bool) {
        autoCreateRowSorter = bool;
        if (autoCreateRowSorter && rowSorter == null) {
            setRowSorter(new TableRowSorter(getModel()));
        }
    }

    /**
     * Returns whether {@link ULCTable ULCTable} creates a default row sorter automatically.
     *
     * @return specifies if table is permitted to create default rowsorter automatically
     */
    public boolean getAutoCreateRowSorter() {
        return autoCreateRowSorter;
    }

    /**
     * Sets whether {@link ULCTable ULCTable} can update rows selection on sort
     *
     * @param value
     *            specifies if table is permitted to update rows selection on sort
     */
    public void setUpdateSelectionOnSort(boolean value) {
        if (updateSelectionOnSort == value) return;
        updateSelectionOnSort = value;
    }

    /**
     * Return whether {@link ULCTable ULCTable} can update rows selection on sort
     *
     * @return specifies if table is permitted to update rows selection on sort
     */
    public boolean getUpdateSelectionOnSort() {
        return updateSelectionOnSort;
    }

    /**
     * Sets the height, in pixels, of all cells to <code>rowHeight</code>.
     *
     * @param rowHeight
     *            the new row height, in pixels
     */
    public void setRowHeight(int rowHeight) {
        if (rowHeight <= 0) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[41]);
        }
        this.rowHeight = setStateUI(strings[29], this.rowHeight, rowHeight);
    }

    /**
     * Sends the row height to the client again, so that it lays out the rows anew after they were sorted.
     */
    public void refreshRowHeights() {
        setStateUI(strings[29], 0, rowHeight);
    }

    /**
     * Sets the amount of empty space between cells in adjacent rows.
     *
     * @param rowMargin
     *            the number of pixels between cells in a row
     */
    public void setRowMargin(int rowMargin) {
        this.rowMargin = setStateUI(strings[19], this.rowMargin, rowMargin);
    }

    /**
     * Sets whether rows can be selected.
     *
     * @param rowSelectionAllowed
     *            true if rows can be selected.
     */
    public void setRowSelectionAllowed(boolean rowSelectionAllowed) {
        this.rowSelectionAllowed = setStateUI(strings[11], this.rowSelectionAllowed, rowSelectionAllowed);
    }

    /**
     * Selects the rows from index <code>index0</code> to index <code>index1</code>, inclusive.
     *
     * @param index0
     *            one end of the interval
     * @param index1
     *            the other end of the interval
     */
    public void setRowSelectionInterval(int index0, int index1) {
        checkRowIndex(index0);
        checkRowIndex(index1);
        selectionModel.setSelectionInterval(index0, index1);
    }

    /**
     * Sets the background color for selected cells. Cell renderers can use this color to paint the background for selected cells.
     *
     * @param selectionBackground
     *            the <code>Color</code> to use for the background of selected cells
     */
    public void setSelectionBackground(Color selectionBackground) {
        this.selectionBackground = (Color) setStateUI(strings[22], this.selectionBackground, selectionBackground);
    }

    /**
     * Sets the foreground color for selected cells. Cell renderers can use this color to paint the foreground for selected cells.
     *
     * @param selectionForeground
     *            the Color to use in the foreground for selected list items
     */
    public void setSelectionForeground(Color selectionForeground) {
        this.selectionForeground = (Color) setStateUI(strings[3], this.selectionForeground, selectionForeground);
    }

    /**
     * Clears the selection and sets the selection mode of both the row and the column selection models to <code>selectionMode</code>.
     *
     * @param selectionMode
     *            the selection mode for row and column selection to be used by this table
     *
     * @see ULCListSelectionModel#setSelectionMode
     */
    public void setSelectionMode(int selectionMode) {
        clearSelection();
        selectionModel.setSelectionMode(selectionMode);
        columnModel.getSelectionModel().setSelectionMode(selectionMode);
    }

    /**
     * Sets whether the table draws grid lines around cells. If <code>showGrid</code> is true it does; if it is false it doesn't. There is no getShowGrid
     * method as this state is held in two variables—showHorizontalLines and showVerticalLines—each of which can be queried independently.
     *
     * @param showGrid
     *            true if table view should draw grid lines
     * @see ULCTable#setShowVerticalLines
     * @see ULCTable#setShowHorizontalLines
     */
    public void setShowGrid(boolean showGrid) {
        setShowHorizontalLines(showGrid);
        setShowVerticalLines(showGrid);
    }

    /**
     * Sets whether the table draws horizontal lines between cells. If <code>showHorizontalLines</code> is true it does; if it is false it doesn't.
     *
     * @param showHorizontalLines
     *            true if table view should draw horizontal lines
     * @see ULCTable#getShowHorizontalLines
     */
    public void setShowHorizontalLines(boolean showHorizontalLines) {
        this.showHorizontalLines = setStateUI(strings[18], this.showHorizontalLines, showHorizontalLines);
    }

    /**
     * Sets whether the table draws vertical lines between cells. If <code>showVerticalLines</code> is true it does; if it is false it doesn't.
     *
     * @param showVerticalLines
     *            true if table view should draw vertical lines
     * @see ULCTable#getShowVerticalLines
     */
    public void setShowVerticalLines(boolean showVerticalLines) {
        this.showVerticalLines = setStateUI(strings[9], this.showVerticalLines, showVerticalLines);
    }

    /**
     * Sets the {@link ULCTableHeader ULCTableHeader} object used for rendering the column headers.
     *
     * @param tableHeader
     *            new tableheader
     * @see #getTableHeader
     */
    public void setTableHeader(ULCTableHeader tableHeader) {
        if (this.tableHeader != null && rowSorter != null) {
            this.rowSorter.removeRowSorterListener(sortListener);
            this.tableHeader.removeActionListener(sortListener);
        }
        this.tableHeader = (ULCTableHeader) setStateUI(strings[6], this.tableHeader, tableHeader);
        if (this.tableHeader != null && rowSorter != null) {
            this.rowSorter.addRowSorterListener(sortListener);
            this.tableHeader.addActionListener(sortListener);
        }
        if (getParent() instanceof ULCScrollPane) {
            installColumnHeader((ULCScrollPane) getParent());
        }
    }

    /**
     * Sets the value for the cell at <code>column</code> and <code>row</code> to <code>aValue</code>.
     *
     * @param aValue
     *            new value
     * @param row
     *            the row being queried
     * @param column
     *            the column being queried
     */
    public void setValueAt(Object aValue, int row, int column) {
        getModel().setValueAt(aValue, convertRowIndexToModel(row), convertColumnIndexToModel(column));
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (getTableHeader() == null) return;
        getTableHeader().setVisible(visible);
    }

    public boolean getSurrendersFocusOnKeystroke() {
        return surrendersFocusOnKeystroke;
    }

    public void setSurrendersFocusOnKeystroke(boolean surrendersFocusOnKeystroke) {
        this.surrendersFocusOnKeystroke = setStateUI(strings[26], this.surrendersFocusOnKeystroke, surrendersFocusOnKeystroke);
    }

    public void setFillsViewportHeight(boolean fillsViewportHeight) {
        this.fillsViewportHeight = setStateUI(strings[28], this.fillsViewportHeight, fillsViewportHeight);
    }

    public boolean getFillsViewportHeight() {
        return fillsViewportHeight;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean value) {
        this.dragEnabled = setStateUI(strings[12], dragEnabled, value);
    }

    /**
     * Sets the {@link TransferHandler TransferHandler} for this component. If {@link TransferHandler TransferHandler} is
     * <code>null</code>, a default handler that imports no data is used.
     *
     * @param transferHandler
     *            {@link TransferHandler TransferHandler} object describing data transfer between
     *            components.
     */
    public void setTransferHandler(TransferHandler transferHandler) {
        if (transferHandler == this.transferHandler) {
            return;
        }
        this.transferHandler = transferHandler != null ? transferHandler : createDefaultTransferHandler();
        transferHandlerAdapter = new ULCTransferHandlerAdapter(this.transferHandler.getSourceActions(this), this.transferHandler.getTargetActions(this));
        this.setStateUI(strings[21], transferHandlerAdapter);
    }

    protected TransferHandler createDefaultTransferHandler() {
        return new NullTransferHandler();
    }

    /**
     * Returns the {@link TransferHandler TransferHandler} of this component.
     *
     * @return {@link TransferHandler TransferHandler} associated with component object
     */
    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

    private static class NullTransferHandler extends TransferHandler {

        public NullTransferHandler() {
        }

        @Override
        public int getTargetActions(ULCComponent c) {
            return 0;
        }

        @Override
        public boolean importData(ULCComponent targetComponent, Transferable transferable) {
            return false;
        }

        @Override
        public void exportDone(ULCComponent sourceComponent, Transferable data, int action) {
        }
    }

    public IDnDData restoreDnDSourceData(Anything anything) {
        return DnDTableData.fromAnything(anything);
    }

    public IDnDData restoreDnDTargetData(Anything anything) {
        return DnDTableData.fromAnything(anything);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        if (model != null) {
            setStateUI(strings[7], null, modelAdapter);
        }
        setStateUI(strings[32], selectionModel);
        setStateUI(strings[20], columnModel);

        setStateUI(strings[29], 16, rowHeight);
        setStateUI(strings[19], 1, rowMargin);
        setStateUI(strings[16], ClientContext.getColor(strings[24]), gridColor);
        setStateUI(strings[18], true, showHorizontalLines);
        setStateUI(strings[9], true, showVerticalLines);
        setStateUI(strings[30], AUTO_RESIZE_SUBSEQUENT_COLUMNS, autoResizeMode);
        setStateUI(strings[5], new Dimension(450, 400), preferredScrollableViewportSize);
        setStateUI(strings[11], true, rowSelectionAllowed);
        setStateUI(strings[3], ClientContext.getColor(strings[25]), selectionForeground);
        setStateUI(strings[22], ClientContext.getColor(strings[31]), selectionBackground);
        setStateUI(strings[6], null, tableHeader);

        setStateUI(strings[26], false, surrendersFocusOnKeystroke);
        setStateUI(strings[28], fillsViewportHeight);

        if (defaultRenderers != null) {
            addStatesUI(strings[27], toClassNameFlags(defaultRenderers));
        }
        if (defaultEditors != null) {
            addStatesUI(strings[13], toClassNameFlags(defaultEditors));
        }
        setStateUI(strings[12], false, dragEnabled);
        setStateUI(strings[21], null, transferHandlerAdapter);

        if (rowSorter != null) {
            setStateUI(strings[23], sortStateValues());
        }
    }

    private Map toClassNameFlags(Map defaultHash) {
        Map componentTypeRenderers = new HashMap(defaultHash.size());
        for (Iterator it = defaultHash.entrySet().iterator(); it.hasNext();) {
            Map.Entry element = (Map.Entry) it.next();
            componentTypeRenderers.put(((Class) element.getKey()).getName(), element.getValue() != null ? Boolean.TRUE : Boolean.FALSE);
        }
        return componentTypeRenderers;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (model == null) return;
        // registration of the decorator (sorted view onto the underlying data model)
        if (sortDecorator != null)
            getSession().registerModelDecoratorForModel(model, sortDecorator);
    }

    protected String getPropertyPrefix() {
        return strings[2];
    }

    private int[] convertColumnIndexesToModel(int[] viewIndexes) {
        int[] modelIndexes = new int[viewIndexes.length];
        for (int i = 0; i < viewIndexes.length; i++) {
            ULCTableColumn column = (ULCTableColumn) getSession().getRegistry().find(viewIndexes[i]);
            modelIndexes[i] = columnModel.getColumnIndex(column);
        }
        return modelIndexes;
    }

    private IRendererComponent createRendererComponent(ULCTable table, int viewRowIndex, int modelColumnIndex, Object value, boolean isSelected,
            boolean hasFocus) {
        ITableCellRenderer columnCellRenderer = columnCellRenderer(modelColumnIndex);
        IRendererComponent rendererComponent = columnCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, viewRowIndex);
        return (IRendererComponent) rendererTemplates.getTemplate(rendererComponent);
    }

    private IRendererComponent createHeaderRendererComponent(ULCTable table, int viewRowIndex, int modelColumnIndex, Object value, boolean isSelected,
            boolean hasFocus) {
        ITableCellRenderer columnCellRenderer = columnHeaderRenderer(modelColumnIndex);
        IRendererComponent rendererComponent = columnCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, viewRowIndex);
        return (IRendererComponent) rendererTemplates.getTemplate(rendererComponent);
    }

    private IEditorComponent createEditorComponent(ULCTable table, int viewRowIndex, int modelColumnIndex, Object value) {
        ITableCellEditor columnCellEditor = columnCellEditor(modelColumnIndex);
        IEditorComponent editorComponent = columnCellEditor.getTableCellEditorComponent(table, value, viewRowIndex);
        return (IEditorComponent) editorTemplates.getTemplate(editorComponent);
    }

    private void checkRowIndex(int row) {
        if (row < 0 || row >= getRowCount()) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[39]);
        }
    }

    private void checkRequestedRowRange(int startRow, int endRow) {
        if (endRow >= startRow) {
            checkRowIndex(startRow);
            checkRowIndex(endRow);
        }
    }

    private void checkColumnIndex(int column) {
        if (column < 0 || column >= getColumnCount()) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[10]);
        }
    }

    private ITableCellRenderer columnCellRenderer(int modelColumnIndex) {
        ITableCellRenderer columnCellRenderer = columnModel.getColumn(modelColumnIndex).getCellRenderer();
        if (columnCellRenderer == null) {
            columnCellRenderer = getDefaultRenderer(getColumnClass(modelColumnIndex));
        }
        return columnCellRenderer;
    }

    private ITableCellRenderer columnHeaderRenderer(int modelColumnIndex) {
        ITableCellRenderer columnHeaderRenderer = columnModel.getColumn(modelColumnIndex).getHeaderRenderer();
        if (columnHeaderRenderer == null) {
            columnHeaderRenderer = tableHeader.getDefaultRenderer();
        }
        return columnHeaderRenderer;
    }

    private ITableCellEditor columnCellEditor(int modelColumnIndex) {
        ITableCellEditor columnCellEditor = columnModel.getColumn(modelColumnIndex).getCellEditor();
        if (columnCellEditor == null) {
            columnCellEditor = getDefaultEditor(getColumnClass(modelColumnIndex));
        }
        return columnCellEditor;
    }

    protected void setParent(ULCContainer parent) {
        super.setParent(parent);
        if (parent instanceof ULCScrollPane) {
            installColumnHeader((ULCScrollPane) parent);
        }
    }

    private void installColumnHeader(ULCScrollPane parent) {
        ULCTableHeader tableHeader = getTableHeader();
        parent.setColumnHeaderView(tableHeader);
    }

    protected ActionEvent createActionEvent(String eventType, int modifiers) {
        return super.createActionEvent(actionCommand, modifiers);
    }

    /*
     * Sends renderer templates for the requested cell range to the client, four per cell
     * (one for each selected/focused combination).
     */
    protected void requestCellRendererComponents(int[] rows, int[] columns) {

        int startRow = rows[0];
        int endRow = rows[1];
        checkRequestedRowRange(startRow, endRow);
        int[] modelColumns = convertColumnIndexesToModel(columns);

        List ret = new ArrayList(columns.length * (endRow - startRow + 1) * 4);
        for (int row = startRow; row <= endRow; row++) {
            for (int colIndex = 0; colIndex < columns.length; colIndex++) {
                Object value = getValueAt(row, modelColumns[colIndex]);

                ret.add(createRendererComponent(this, row, modelColumns[colIndex], value, true, true));
                ret.add(createRendererComponent(this, row, modelColumns[colIndex], value, true, false));
                ret.add(createRendererComponent(this, row, modelColumns[colIndex], value, false, true));
                ret.add(createRendererComponent(this, row, modelColumns[colIndex], value, false, false));
            }
        }

        invokeUI(strings[0], new Object[] { rows, columns, ret });
    }

    /*
     * Sends editor templates for the requested cell range to the client.
     */
    protected void requestCellEditorComponents(int[] rows, int[] columns) {

        int startRow = rows[0];
        int endRow = rows[1];
        checkRequestedRowRange(startRow, endRow);
        int[] modelColumns = convertColumnIndexesToModel(columns);

        List ret = new ArrayList(columns.length * (endRow - startRow + 1));
        for (int row = startRow; row <= endRow; row++) {
            for (int colIndex = 0; colIndex < columns.length; colIndex++) {
                Object value = getValueAt(row, modelColumns[colIndex]);

                ret.add(createEditorComponent(this, row, modelColumns[colIndex], value));
            }
        }

        invokeUI(strings[4], new Object[] { rows, columns, ret });
    }

    /*
     * Sends header renderer templates for the requested column ids to the client.
     */
    protected void requestHeaderRendererComponents(int[] columnIds) {
        List ret = new ArrayList(columnIds.length);
        for (int i = 0; i < columnIds.length; i++) {
            ULCTableColumn column = (ULCTableColumn) getSession().getRegistry().find(columnIds[i]);
            ret.add(createHeaderRendererComponent(this, NO_ROW, columnModel.getColumnIndex(column), column.getHeaderValue(), false, false));
        }
        invokeUI(strings[35], new Object[] { columnIds, ret });
    }

    protected class ULCTableDispatcher extends ULCComponentDispatcher {
        protected ULCTableDispatcher() {
            super();
        }

        public final void requestCellRendererComponents(int[] rows, int[] columns) {
            ULCTable.this.requestCellRendererComponents(rows, columns);
        }

        public final void requestCellEditorComponents(int[] rows, int[] columns) {
            ULCTable.this.requestCellEditorComponents(rows, columns);
        }

        public final void requestHeaderRendererComponents(int[] columns) {
            ULCTable.this.requestHeaderRendererComponents(columns);
        }
    }

    protected IDispatcher createDispatcher() {
        return new ULCTableDispatcher();
    }

}
