/*
 * Server-side state for a table widget: it holds a table model, a column model and a row selection
 * model, and mirrors its property changes to the UI side through setStateUI and invokeUI calls.
 * The UI side asks for renderer, editor and header templates through the nested dispatcher. The
 * table answers by turning column identifiers into view and model indices, reading model values
 * and returning templates from two template stores. Listeners installed by setModel keep the
 * selection and the column set in step with model events, and uploadStateUI resends the whole
 * state. The constructor must build the column model, selection model and header before setModel
 * runs, because setModel clears both selections and may rebuild columns.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.dnd.DnDTableData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.TableModelEvent;
import com.solvozo.base.application.event.serializable.ITableModelListener;
import com.solvozo.base.application.table.AbstractTableModel;
import com.solvozo.base.application.table.ITableCellEditor;
import com.solvozo.base.application.table.ITableCellRenderer;
import com.solvozo.base.application.table.ITableModel;
import com.solvozo.base.application.table.ULCTableColumn;
import com.solvozo.base.application.table.ULCTableColumnModel;
import com.solvozo.base.application.table.ULCTableHeader;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.server.CellComponentTemplateStorage;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.ULCTableModelAdapter;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.IllegalArgumentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements IDnDComponent so drag-and-drop data for this table can be rebuilt as DnDTableData.
 * Most setters follow one pattern: the field takes whatever setStateUI returns for the old and new
 * value.
 */
public class ULCTable extends ULCComponent implements IDnDComponent {

    /**
     * setAutoResizeMode accepts only these five values.
     */
    public static final int AUTO_RESIZE_OFF = 0;
    public static final int AUTO_RESIZE_NEXT_COLUMN = 1;
    public static final int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;
    public static final int AUTO_RESIZE_LAST_COLUMN = 3;
    public static final int AUTO_RESIZE_ALL_COLUMNS = 4;

    /**
     * Filled once by the static block below. Each use site picks its entry by a fixed position, so
     * the order of the entries must not change.
     */
    private static final String[] STRINGS;

    static {
        // Runs at class load, before any instance field initializer such as gridColor reads from
        // STRINGS.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
        };
        // Decodes into a separate array and assigns STRINGS only after every entry is done.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;
    }

    /**
     * Never null once the constructor ends, because the constructor substitutes EmptyTableModel
     * and setModel rejects null.
     */
    private ITableModel dataModel;
    private ULCTableColumnModel columnModel;
    private ULCListSelectionModel selectionModel;
    /**
     * Initial values 16 and 1 must match the baselines that uploadStateUI passes for row height
     * and row margin.
     */
    private int rowHeight = 16;
    private int rowMargin = 1;
    /**
     * Taken from a ClientContext lookup, and uploadStateUI repeats the same lookup as its
     * baseline.
     */
    private Color gridColor = ClientContext
            .getColor(STRINGS[19]);
    private boolean showHorizontalLines = true;
    private boolean showVerticalLines = true;
    private int autoResizeMode = AUTO_RESIZE_SUBSEQUENT_COLUMNS;
    /**
     * Stays null until setActionCommand is called, and createActionEvent uses it in place of the
     * event source.
     */
    private String actionCommand = null;
    private boolean rowSelectionAllowed = true;
    private Color selectionForeground = ClientContext
            .getColor(STRINGS[23]);
    private Color selectionBackground = ClientContext
            .getColor(STRINGS[21]);
    private boolean autoCreateColumnsFromModel = true;
    /**
     * Both maps are created lazily on the first setDefault call and are keyed by Class. A null
     * value marks a default that was removed after upload.
     */
    private Map defaultRenderers = null;
    private Map defaultEditors = null;
    private ULCTableHeader tableHeader;
    /**
     * Renderer templates, shared by cell and header rendering. Editor templates are kept apart in
     * the next store.
     */
    private CellComponentTemplateStorage cellRendererTemplates = new CellComponentTemplateStorage();
    private CellComponentTemplateStorage cellEditorTemplates = new CellComponentTemplateStorage();
    /**
     * Row value used when rendering header cells, which belong to no row.
     */
    private static final int NO_INDEX = -1;
    /**
     * Kept in fields so that setModel can remove exactly these instances from the old model before
     * it attaches them to the new one.
     */
    private SelectionUpdateListener modelListener = new SelectionUpdateListener();
    private ColumnsUpdateListener columnsListener = new ColumnsUpdateListener();
    /**
     * The adapter last sent for the current model, passed as the previous value on the next
     * setModel.
     */
    private ULCTableModelAdapter modelAdapter;
    private boolean dragEnabled = false;
    private TransferHandler transferHandler;
    /**
     * The 450 by 400 default must match the baseline in uploadStateUI.
     */
    private Dimension preferredScrollableViewportSize = new Dimension(450,
            400);
    /**
     * Holds a snapshot of the handler's source and target actions taken in setTransferHandler.
     * Later changes to those actions are not seen until a handler is set again.
     */
    private ULCTransferHandlerAdapter transferHandlerAdapter;
    /**
     * Resolved lazily by getActionListeners and cached in a static field shared by every table.
     */
    static Class actionListenerClass;

    /*
     * Removes the XOR mask from a stored string.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its position modulo 5, cycling through 2,
        // 19, 24, 120 and 96. For example, position 7 gives 7 % 5 = 2 and key 24. XOR undoes
        // itself, so the same cycle turns plain text into stored form and back. Interning lets
        // equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the fixed type string for this component from STRINGS.
     */
    @Override
    protected String typeString() {
        return STRINGS[6];
    }

    /**
     * The superclass call comes first so the parent is recorded before anything else runs. Only a
     * scroll pane parent gets the header attached; other containers show no header.
     */
    @Override
    protected void setParent(ULCContainer parent) {
        super.setParent(parent);
        if (parent instanceof ULCScrollPane) {
            attachColumnHeader((ULCScrollPane) parent);
        }
    }

    /*
     * Attaches the column header of this table to the given scroll pane.
     */
    private void attachColumnHeader(ULCScrollPane scrollPane) {
        // setTableHeader also calls this method, so a replaced header is installed again in the
        // current scroll pane.
        scrollPane.setColumnHeaderView(getTableHeader());
    }

    /**
     * Creates an {@code ActionEvent} that carries the table's action command.
     */
    @Override
    protected ActionEvent createActionEvent(String source, int reason) {
        // The source argument is ignored and the action command, which may be null, is passed in
        // its place.
        return super.createActionEvent(actionCommand, reason);
    }

    /**
     * rows is an inclusive range with two entries, start and end, and columns holds registry
     * identifiers of ULCTableColumn objects. Each cell gets four templates, in the order focus and
     * selected, focus only, selected only, then neither. The list is flat and runs row by row. For
     * example, rows {2,3} and 3 columns give 2*3*4 = 24 entries, which is the initial capacity.
     */
    protected void requestCellRendererComponents(int[] rows, int[] columns) {
        final int startRow = rows[0];
        final int endRow = rows[1];
        int[] viewColumns = toViewColumns(columns);
        int[] modelColumns = toModelColumns(columns);
        List result = new ArrayList(
                columns.length * (endRow - startRow + 1) * 4);
        for (int i = startRow; i <= endRow; i++) {
            for (int j = 0; j < columns.length; j++) {
                // The value is read by model column, while the renderer is chosen by view column.
                Object value = getModel().getValueAt(i, modelColumns[j]);
                result.add(cellRendererComponent(this, i, viewColumns[j], value,
                        true, true));
                result.add(cellRendererComponent(this, i, viewColumns[j], value,
                        true, false));
                result.add(cellRendererComponent(this, i, viewColumns[j], value,
                        false, true));
                result.add(cellRendererComponent(this, i, viewColumns[j], value,
                        false, false));
            }
        }
        // The request arrays are sent back unchanged along with the list, so the reply can be
        // matched to the range it answers.
        invokeUI(STRINGS[28], new Object[]{rows, columns, result});
    }

    /**
     * Builds one editor template per cell in row-major order. For example, rows {0,4} and 2
     * columns give 10 entries.
     */
    protected void requestCellEditorComponents(int[] rows, int[] columns) {
        final int startRow = rows[0];
        final int endRow = rows[1];
        int[] viewColumns = toViewColumns(columns);
        int[] modelColumns = toModelColumns(columns);
        List result = new ArrayList(columns.length * (endRow - startRow + 1));
        for (int i = startRow; i <= endRow; i++) {
            for (int j = 0; j < columns.length; j++) {
                Object value = getModel().getValueAt(i, modelColumns[j]);
                result.add(cellEditorComponent(this, i, viewColumns[j], value));
            }
        }
        invokeUI(STRINGS[27], new Object[]{rows, columns, result});
    }

    /**
     * Each entry is looked up in the session registry as a column. It is rendered from its header
     * value at NO_INDEX, with no focus and no selection.
     */
    protected void requestHeaderRendererComponents(int[] modelColumns) {
        List result = new ArrayList(modelColumns.length);
        for (int i = 0; i < modelColumns.length; i++) {
            ULCTableColumn col = (ULCTableColumn) ULCProxy.getSession()
                    .getRegistry().find(modelColumns[i]);
            // The registry object is turned into its view position, because headerRendererFor
            // indexes the column model by view position.
            result.add(headerRendererComponent(this, NO_INDEX,
                    columnModel.getColumnIndex(col), col.getHeaderValue(), false,
                    false));
        }
        invokeUI(STRINGS[0], new Object[]{modelColumns, result});
    }

    /**
     * Returns the fixed property prefix from STRINGS.
     */
    @Override
    protected String getPropertyPrefix() {
        return STRINGS[31];
    }

    /**
     * Maps column identifiers to their current view positions, keeping the order of the input.
     */
    private int[] toViewColumns(int[] identifiers) {
        int[] viewColumns = new int[identifiers.length];
        for (int i = 0; i < identifiers.length; i++) {
            ULCTableColumn col = (ULCTableColumn) ULCProxy.getSession()
                    .getRegistry().find(identifiers[i]);
            viewColumns[i] = columnModel.getColumnIndex(col);
        }
        return viewColumns;
    }

    /**
     * Maps the same identifiers to model indices, which do not depend on column order. For
     * example, a column with model index 3 that was moved to view position 0 gives 0 here in
     * toViewColumns and 3 in this method.
     */
    private int[] toModelColumns(int[] identifiers) {
        int[] modelColumns = new int[identifiers.length];
        for (int i = 0; i < identifiers.length; i++) {
            ULCTableColumn col = (ULCTableColumn) ULCProxy.getSession()
                    .getRegistry().find(identifiers[i]);
            modelColumns[i] = col.getModelIndex();
        }
        return modelColumns;
    }

    /**
     * The renderer configures a component for the value. That component is handed to
     * cellRendererTemplates, and whatever template the store returns is what the UI side receives.
     */
    private IRendererComponent cellRendererComponent(ULCTable table, int row,
                                                     int column, Object value, boolean hasFocus, boolean isSelected) {
        ITableCellRenderer renderer = cellRendererFor(column);
        IRendererComponent renderComponent = renderer
                .getTableCellRendererComponent(table, value, hasFocus,
                        isSelected, row);
        return (IRendererComponent) cellRendererTemplates
                .getTemplate(renderComponent);
    }

    /**
     * Header templates come from the same cellRendererTemplates store that cell renderers use.
     */
    private IRendererComponent headerRendererComponent(ULCTable table, int row,
                                                       int column, Object value, boolean hasFocus, boolean isSelected) {
        ITableCellRenderer renderer = headerRendererFor(column);
        IRendererComponent renderComponent = renderer
                .getTableCellRendererComponent(table, value, hasFocus,
                        isSelected, row);
        return (IRendererComponent) cellRendererTemplates
                .getTemplate(renderComponent);
    }

    /**
     * Editors take no focus or selection flags, and their templates come from the separate
     * cellEditorTemplates store.
     */
    private IEditorComponent cellEditorComponent(ULCTable table, int row,
                                                 int column, Object value) {
        ITableCellEditor editor = cellEditorFor(column);
        IEditorComponent editorComponent = editor
                .getTableCellEditorComponent(table, value, row);
        return (IEditorComponent) cellEditorTemplates
                .getTemplate(editorComponent);
    }

    /**
     * Valid rows run from 0 to getRowCount()-1, so an empty model rejects every index.
     */
    private void checkRow(int row) {
        if (row < 0 || row >= getRowCount()) {
            throw new IllegalArgumentException(STRINGS[32]);
        }
    }

    /**
     * Checks against the view column count in the column model, not against the model's column
     * count.
     */
    private void checkColumn(int column) {
        if (column < 0 || column >= getColumnCount()) {
            throw new IllegalArgumentException(STRINGS[11]);
        }
    }

    /**
     * The column is a view index. The column's own renderer wins; otherwise the default for the
     * column class is used, searched up the superclass chain. If neither exists, null is returned.
     */
    private ITableCellRenderer cellRendererFor(int column) {
        ITableCellRenderer renderer = columnModel.getColumn(column)
                .getCellRenderer();
        if (renderer == null) {
            renderer = getDefaultRenderer(getColumnClass(column));
        }
        return renderer;
    }

    /**
     * Falls back to the header's default renderer, read from the current tableHeader field.
     */
    private ITableCellRenderer headerRendererFor(int column) {
        ITableCellRenderer renderer = columnModel.getColumn(column)
                .getHeaderRenderer();
        if (renderer == null) {
            renderer = tableHeader.getDefaultRenderer();
        }
        return renderer;
    }

    /**
     * Same precedence as cellRendererFor: the column's own editor first, then the class default.
     */
    private ITableCellEditor cellEditorFor(int column) {
        ITableCellEditor editor = columnModel.getColumn(column).getCellEditor();
        if (editor == null) {
            editor = getDefaultEditor(getColumnClass(column));
        }
        return editor;
    }

    /**
     * Wraps the caller's arrays as given, without copying. The column count comes from the names
     * array. A row shorter than that array throws ArrayIndexOutOfBoundsException when a missing
     * cell is read or written.
     */
    private static class ArrayTableModel extends AbstractTableModel {

        private final Object[][] data;
        private final String[] columnNames;

        public ArrayTableModel(Object[][] data, String[] columnNames) {
            this.data = data;
            this.columnNames = columnNames;
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public int getRowCount() {
            return data.length;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return data[rowIndex][columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        /**
         * Writes into the caller's array, then fires a cell update. SelectionUpdateListener treats
         * that as neither an insert nor a delete.
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            data[rowIndex][columnIndex] = value;
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /**
     * Each element of rows must be a List holding one row. The column count comes from the names
     * list, whose entries must be non-null because getColumnName calls toString on them.
     */
    private static class ListTableModel extends AbstractTableModel {

        private final List rows;

        private final List columnNames;

        public ListTableModel(List rows, List columnNames) {
            this.columnNames = columnNames;
            this.rows = rows;
        }

        @Override
        public String getColumnName(int col) {
            return columnNames.get(col).toString();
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
        public Object getValueAt(int rowIndex, int columnIndex) {
            return ((List) rows.get(rowIndex)).get(columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        /**
         * Needs row lists that support List.set; an unmodifiable row throws
         * UnsupportedOperationException before any event is fired.
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            ((List) rows.get(rowIndex)).set(columnIndex, value);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /*
     * Model without rows and columns.
     */
    private static class EmptyTableModel extends AbstractTableModel {

        /**
         * The constructor uses this model when no model is given, so the table starts with zero
         * rows and zero columns.
         */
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

    /*
     * Recreates the table's columns when the model's structure changes.
     */
    private class ColumnsUpdateListener implements ITableModelListener {

        /**
         * Registered by setModel on every model the table uses.
         */
        public ColumnsUpdateListener() {
        }

        @Override
        public void tableChanged(TableModelEvent e) {
            // a first row of -1 marks a header (structure) change
            if (e == null || e.getFirstRow() == -1) {
                // A null event also counts as a structure change. With auto-create off, the
                // existing columns stay even when the model's column count has changed.
                if (getAutoCreateColumnsFromModel()) {
                    createDefaultColumnsFromModel();
                }
            }
        }
    }

    /*
     * Keeps the row selection in step with inserted and deleted model rows.
     */
    private class SelectionUpdateListener implements ITableModelListener {

        /**
         * Registered by setModel ahead of columnsListener.
         */
        public SelectionUpdateListener() {
        }

        @Override
        public void tableChanged(final TableModelEvent e) {
            // first row -1: header change; type 1: insert; type -1: delete
            if (e == null || e.getFirstRow() == -1) {
                // Row indices from before a structure change mean nothing afterwards, so both row
                // and column selection are dropped.
                clearSelection();
            } else if (e.getType() == 1) {
                // The block size is last minus first plus one. For example, inserting rows 5 to 7
                // gives insertIndexInterval(5, 3, true).
                selectionModel.insertIndexInterval(e.getFirstRow(),
                        e.getLastRow() - e.getFirstRow() + 1, true);
            } else if (e.getType() == -1) {
                // removeIndexInterval takes both ends inclusive, while the insert above takes a
                // count.
                selectionModel.removeIndexInterval(e.getFirstRow(),
                        e.getLastRow());
            } else if (e.getLastRow() == Integer.MAX_VALUE) {
                // An update whose last row is Integer.MAX_VALUE clears the selection. Narrower
                // updates leave it as it is.
                clearSelection();
            }
        }
    }

    /**
     * Each method is final and only forwards to the table. To change the behaviour, override the
     * table's protected request methods, not the dispatcher.
     */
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

        public final void requestHeaderRendererComponents(int[] modelColumns) {
            ULCTable.this.requestHeaderRendererComponents(modelColumns);
        }
    }

    public void addActionListener(IActionListener actionListener) {
        // Uses the same STRINGS key as getActionListeners and removeActionListener, so the three
        // calls stay paired.
        addListener(STRINGS[15], actionListener);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public IActionListener[] getActionListeners() {
        // classForName turns a missing class into NoClassDefFoundError, and the result is cached
        // for later calls.
        if (actionListenerClass == null) {
            actionListenerClass = classForName(STRINGS[30]);
        }
        return (IActionListener[]) getListeners(STRINGS[15],
                actionListenerClass);
    }

    public void removeActionListener(IActionListener actionListener) {
        removeListener(STRINGS[15], actionListener);
    }

    public void scrollCellToVisible(int rowIndex, int vColIndex) {
        // Both indices are boxed and sent as given.
        invokeUI(STRINGS[29], new Object[]{new Integer(rowIndex),
                new Integer(vColIndex)});
    }

    public void setActionCommand(String actionCommand) {
        // Kept only on this side, with no UI state update. It is read when createActionEvent
        // builds an event.
        this.actionCommand = actionCommand;
    }

    public ULCTable() {
        // Gives an empty model, so auto-created columns number zero.
        this(null, null, null);
    }

    public ULCTable(List rowData, List columnNames) {
        // The lists are wrapped directly, so later changes to them show through the model,
        // although no change event is fired.
        this(new ListTableModel(rowData, columnNames), null, null);
    }

    public ULCTable(Object[][] rowData, String[] columnNames) {
        this(new ArrayTableModel(rowData, columnNames), null, null);
    }

    public ULCTable(ITableModel tableModel) {
        this(tableModel, null, null);
    }

    public ULCTable(ITableModel tableModel,
                    ULCTableColumnModel columnModel,
                    ULCListSelectionModel selectionModel) {
        // A null column or selection model is replaced before setModel runs. setModel needs both
        // of them to clear the selection and to rebuild columns.
        if (columnModel == null) {
            columnModel = new ULCTableColumnModel();
        }
        this.columnModel = columnModel;
        if (selectionModel == null) {
            selectionModel = createDefaultSelectionModel();
        }
        this.selectionModel = selectionModel;
        // The header must exist before setModel, since the columns that get created use it for
        // header rendering.
        this.tableHeader = new ULCTableHeader(this);
        if (tableModel == null) {
            tableModel = new EmptyTableModel();
        }
        setModel(tableModel);
        // transferHandler is still null at this point, so setTransferHandler passes its identity
        // check and builds the first adapter.
        setTransferHandler(createDefaultTransferHandler());
        setAutoscrolls(true);
    }

    public void addColumn(ULCTableColumn aColumn) {
        // A header value that is already set is kept. A missing one is filled from the model's
        // name for the column's model index, not its view position.
        int modelColumn = aColumn.getModelIndex();
        if (aColumn.getHeaderValue() == null) {
            aColumn.setHeaderValue(getModel().getColumnName(modelColumn));
        }
        columnModel.addColumn(aColumn);
    }

    public void addColumnSelectionInterval(int index0, int index1) {
        // Both ends are checked against the view column count. Their order is not checked here.
        checkColumn(index0);
        checkColumn(index1);
        columnModel.getSelectionModel().addSelectionInterval(index0, index1);
    }

    public void addRowSelectionInterval(int index0, int index1) {
        checkRow(index0);
        checkRow(index1);
        selectionModel.addSelectionInterval(index0, index1);
    }

    public void clearSelection() {
        // Clears the column selection first, then the row selection.
        columnModel.getSelectionModel().clearSelection();
        selectionModel.clearSelection();
    }

    public int convertColumnIndexToModel(int viewColumnIndex) {
        // Negative values pass through unchanged, so -1 as "no column" survives conversion.
        if (viewColumnIndex < 0) {
            return viewColumnIndex;
        }
        return columnModel.getColumn(viewColumnIndex).getModelIndex();
    }

    /**
     * Scans view positions and returns the first one showing the model column. For example, with
     * views showing model columns 2 and 0, model 0 gives 1 and model 1 gives -1.
     */
    public int convertColumnIndexToView(int modelColumnIndex) {
        if (modelColumnIndex < 0) {
            return modelColumnIndex;
        }
        for (int i = 0; i < getColumnCount(); i++) {
            if (columnModel.getColumn(i).getModelIndex() == modelColumnIndex) {
                return i;
            }
        }
        return -1;
    }

    public void createDefaultColumnsFromModel() {
        ITableModel m = getModel();
        if (m != null) {
            // Always removes position 0 until the model is empty. The columns are then rebuilt in
            // model order, which discards custom columns and any reordering.
            while (columnModel.getColumnCount() > 0) {
                columnModel.removeColumn(columnModel.getColumn(0));
            }
            for (int i = 0; i < m.getColumnCount(); i++) {
                addColumn(new ULCTableColumn(i));
            }
        }
    }

    /**
     * Called from the constructor while dataModel is still null, so an override must not rely on
     * the model.
     */
    protected ULCListSelectionModel createDefaultSelectionModel() {
        return new ULCListSelectionModel();
    }

    public boolean getAutoCreateColumnsFromModel() {
        return autoCreateColumnsFromModel;
    }

    public int getAutoResizeMode() {
        return autoResizeMode;
    }

    public boolean getCellSelectionEnabled() {
        // True only when both row and column selection are allowed.
        return getRowSelectionAllowed() && getColumnSelectionAllowed();
    }

    public ULCTableColumn getColumn(Object identifier) {
        // The identifier lookup gives a view position, which is passed straight to getColumn.
        int column = columnModel.getColumnIndex(identifier);
        return columnModel.getColumn(column);
    }

    public Class getColumnClass(int column) {
        // The view column is converted to its model index first. The class it returns drives the
        // default renderer and editor lookup.
        return getModel().getColumnClass(
                convertColumnIndexToModel(column));
    }

    public int getColumnCount() {
        return columnModel.getColumnCount();
    }

    public ULCTableColumnModel getColumnModel() {
        return columnModel;
    }

    public String getColumnName(int column) {
        return getModel().getColumnName(convertColumnIndexToModel(column));
    }

    public boolean getColumnSelectionAllowed() {
        return columnModel.getColumnSelectionAllowed();
    }

    public ITableCellEditor getDefaultEditor(Class objectClass) {
        // Walks the superclass chain only, so interfaces are never consulted. For example, Integer
        // with only Number registered misses at Integer and hits at Number. A key mapped to null
        // counts as a miss, and the walk ends with null after Object.
        if (defaultEditors == null) {
            return null;
        }
        if (objectClass == null) {
            return null;
        }
        ITableCellEditor result = (ITableCellEditor) defaultEditors.get(objectClass);
        if (result != null) {
            return result;
        }
        return getDefaultEditor(objectClass.getSuperclass());
    }

    public ITableCellRenderer getDefaultRenderer(Class objectClass) {
        // Same lookup as getDefaultEditor, over the renderer map.
        if (defaultRenderers == null) {
            return null;
        }
        if (objectClass == null) {
            return null;
        }
        ITableCellRenderer result = (ITableCellRenderer) defaultRenderers
                .get(objectClass);
        if (result != null) {
            return result;
        }
        return getDefaultRenderer(objectClass.getSuperclass());
    }

    public Color getGridColor() {
        return gridColor;
    }

    public Dimension getIntercellSpacing() {
        // The width comes from the column model's margin and the height from rowMargin. A new
        // Dimension is built on each call.
        return new Dimension(getColumnModel().getColumnMargin(), rowMargin);
    }

    public ITableModel getModel() {
        return dataModel;
    }

    public int getRowCount() {
        // Read from the model on each call, with no cached value.
        return getModel().getRowCount();
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getRowMargin() {
        return rowMargin;
    }

    public boolean getRowSelectionAllowed() {
        return rowSelectionAllowed;
    }

    public int getSelectedColumn() {
        // Gives the lowest selected view column.
        return columnModel.getSelectionModel().getMinSelectionIndex();
    }

    public int getSelectedColumnCount() {
        return columnModel.getSelectionModel().getSelectedIndicesCount();
    }

    public int[] getSelectedColumns() {
        return columnModel.getSelectionModel().getSelectedIndices();
    }

    public int getSelectedRow() {
        // Gives the lowest selected row.
        return selectionModel.getMinSelectionIndex();
    }

    public int getSelectedRowCount() {
        return selectionModel.getSelectedIndicesCount();
    }

    public int[] getSelectedRows() {
        return selectionModel.getSelectedIndices();
    }

    public Color getSelectionBackground() {
        return selectionBackground;
    }

    public Color getSelectionForeground() {
        return selectionForeground;
    }

    public ULCListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public boolean getShowHorizontalLines() {
        return showHorizontalLines;
    }

    public boolean getShowVerticalLines() {
        return showVerticalLines;
    }

    public ULCTableHeader getTableHeader() {
        return tableHeader;
    }

    public Object getValueAt(int row, int column) {
        // The row is passed as is, and only the column goes from view to model.
        return getModel().getValueAt(row, convertColumnIndexToModel(column));
    }

    public boolean isCellEditable(int row, int column) {
        return getModel().isCellEditable(row, convertColumnIndexToModel(column));
    }

    public boolean isCellSelected(int row, int column) {
        // With only row selection allowed, a cell is selected when its row is. For example, if row
        // 3 is selected, every cell in row 3 reports true. With both allowed, the row and the
        // column must both be selected.
        if (!getRowSelectionAllowed() && !getColumnSelectionAllowed()) {
            return false;
        }
        return (!getRowSelectionAllowed() || isRowSelected(row))
                && (!getColumnSelectionAllowed() || isColumnSelected(column));
    }

    public boolean isColumnSelected(int column) {
        return columnModel.getSelectionModel().isSelectedIndex(column);
    }

    public boolean isRowSelected(int row) {
        return selectionModel.isSelectedIndex(row);
    }

    public void moveColumn(int column, int targetColumn) {
        // Only view positions change, and model column indices stay the same.
        columnModel.moveColumn(column, targetColumn);
    }

    public void removeColumn(ULCTableColumn aColumn) {
        columnModel.removeColumn(aColumn);
    }

    public void removeColumnSelectionInterval(int index0, int index1) {
        checkColumn(index0);
        checkColumn(index1);
        columnModel.getSelectionModel().removeSelectionInterval(index0, index1);
    }

    public void removeRowSelectionInterval(int index0, int index1) {
        checkRow(index0);
        checkRow(index1);
        selectionModel.removeSelectionInterval(index0, index1);
    }

    public void selectAll() {
        // Returns early on an empty table, because the range checks would reject the end index
        // getRowCount()-1 or getColumnCount()-1, which is -1 there.
        if (getRowCount() == 0 || getColumnCount() == 0) {
            return;
        }
        setRowSelectionInterval(0, getRowCount() - 1);
        setColumnSelectionInterval(0, getColumnCount() - 1);
    }

    public void setAutoCreateColumnsFromModel(boolean autoCreateColumnsFromModel) {
        // Columns are rebuilt only when the flag changes from false to true. Turning it off keeps
        // the current columns, and the flag is not sent to the UI side.
        if (this.autoCreateColumnsFromModel == autoCreateColumnsFromModel) {
            return;
        }
        this.autoCreateColumnsFromModel = autoCreateColumnsFromModel;
        if (this.autoCreateColumnsFromModel) {
            createDefaultColumnsFromModel();
        }
    }

    public void setAutoResizeMode(int autoResizeMode) {
        // Each accepted value goes through the same setStateUI call. Any other value leaves the
        // mode unchanged and sends nothing.
        if (autoResizeMode == AUTO_RESIZE_OFF) {
            this.autoResizeMode = setStateUI(STRINGS[22],
                    this.autoResizeMode, autoResizeMode);
        } else if (autoResizeMode == AUTO_RESIZE_NEXT_COLUMN) {
            this.autoResizeMode = setStateUI(STRINGS[22],
                    this.autoResizeMode, autoResizeMode);
        } else if (autoResizeMode == AUTO_RESIZE_SUBSEQUENT_COLUMNS) {
            this.autoResizeMode = setStateUI(STRINGS[22],
                    this.autoResizeMode, autoResizeMode);
        } else if (autoResizeMode == AUTO_RESIZE_LAST_COLUMN) {
            this.autoResizeMode = setStateUI(STRINGS[22],
                    this.autoResizeMode, autoResizeMode);
        } else if (autoResizeMode == AUTO_RESIZE_ALL_COLUMNS) {
            this.autoResizeMode = setStateUI(STRINGS[22],
                    this.autoResizeMode, autoResizeMode);
        }
    }

    public void setPreferredScrollableViewportSize(Dimension size) {
        // No null check is made before the size is sent.
        this.preferredScrollableViewportSize = (Dimension) setStateUI(
                STRINGS[3],
                this.preferredScrollableViewportSize, size);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return preferredScrollableViewportSize;
    }

    public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
        // Sets row selection on the table and column selection on the column model.
        setRowSelectionAllowed(cellSelectionEnabled);
        setColumnSelectionAllowed(cellSelectionEnabled);
    }

    public void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
        // This flag lives in the column model and not in a table field.
        columnModel.setColumnSelectionAllowed(columnSelectionAllowed);
    }

    public void setColumnSelectionInterval(int index0, int index1) {
        checkColumn(index0);
        checkColumn(index1);
        columnModel.getSelectionModel().setSelectionInterval(index0, index1);
    }

    public void setDefaultEditor(Class objectClass, ITableCellEditor editor) {
        // Before upload, a null editor has nothing to remove and is skipped. After upload, null is
        // stored and sent as FALSE. Only the class name and a presence flag are sent, so
        // objectClass must be non-null.
        if (!isUploaded() && editor == null) {
            return;
        }
        if (defaultEditors == null) {
            defaultEditors = new HashMap(1);
        }
        defaultEditors.put(objectClass, editor);
        addStateUI(STRINGS[26], objectClass.getName(),
                editor != null ? Boolean.TRUE : Boolean.FALSE);
    }

    public void setDefaultRenderer(Class objectClass,
                                   ITableCellRenderer renderer) {
        // Same rules as setDefaultEditor, for the renderer map.
        if (!isUploaded() && renderer == null) {
            return;
        }
        if (defaultRenderers == null) {
            defaultRenderers = new HashMap(1);
        }
        defaultRenderers.put(objectClass, renderer);
        addStateUI(STRINGS[7], objectClass.getName(),
                renderer != null ? Boolean.TRUE : Boolean.FALSE);
    }

    public void setGridColor(Color gridColor) {
        // Null is rejected before any state changes.
        if (gridColor == null) {
            throw new IllegalArgumentException(
                    STRINGS[10]);
        }
        this.gridColor = (Color) setStateUI(STRINGS[9],
                this.gridColor, gridColor);
    }

    public void setIntercellSpacing(Dimension intercellSpacing) {
        // The height sets the row margin and the width sets the column model's margin.
        setRowMargin(intercellSpacing.getHeight());
        getColumnModel().setColumnMargin(intercellSpacing.getWidth());
    }

    public void setModel(ITableModel dataModel) {
        // Null is rejected. Setting the same instance again returns early, so listeners are never
        // added twice.
        if (dataModel == null) {
            throw new IllegalArgumentException(
                    STRINGS[2]);
        }
        if (dataModel == this.dataModel) {
            return;
        }
        if (this.dataModel != null) {
            this.dataModel.removeTableModelListener(modelListener);
            this.dataModel.removeTableModelListener(columnsListener);
        }
        // The selection is cleared before the switch, because its indices refer to rows of the old
        // model.
        clearSelection();
        this.dataModel = dataModel;
        // The old adapter is the previous value, and the new adapter comes from
        // ULCTableModelAdapter.getInstance for the new model.
        this.modelAdapter = (ULCTableModelAdapter) setStateUI(STRINGS[1],
                this.modelAdapter,
                ULCTableModelAdapter.getInstance(this.dataModel));
        this.dataModel.addTableModelListener(modelListener);
        this.dataModel.addTableModelListener(columnsListener);
        if (getAutoCreateColumnsFromModel()) {
            createDefaultColumnsFromModel();
        }
    }

    public void setRowHeight(int rowHeight) {
        // Zero and negative heights are rejected, so 1 is the smallest allowed value.
        if (rowHeight <= 0) {
            throw new IllegalArgumentException(STRINGS[33]);
        }
        this.rowHeight = setStateUI(STRINGS[25], this.rowHeight, rowHeight);
    }

    public void setRowMargin(int rowMargin) {
        // No range check is made on the margin.
        this.rowMargin = setStateUI(STRINGS[14], this.rowMargin, rowMargin);
    }

    public void setRowSelectionAllowed(boolean rowSelectionAllowed) {
        this.rowSelectionAllowed = setStateUI(STRINGS[16],
                this.rowSelectionAllowed, rowSelectionAllowed);
    }

    /**
     * Both ends are checked against the row count before the selection is replaced.
     */
    public void setRowSelectionInterval(int index0, int index1) {
        checkRow(index0);
        checkRow(index1);
        selectionModel.setSelectionInterval(index0, index1);
    }

    public void setSelectionBackground(Color selectionBackground) {
        this.selectionBackground = (Color) setStateUI(
                STRINGS[4], this.selectionBackground,
                selectionBackground);
    }

    public void setSelectionForeground(Color selectionForeground) {
        this.selectionForeground = (Color) setStateUI(STRINGS[8],
                this.selectionForeground, selectionForeground);
    }

    public void setSelectionMode(int selectionMode) {
        // Clears the selection first so an existing multi-row or multi-column selection does not
        // carry over into the new mode. The same mode goes to both selection models.
        clearSelection();
        selectionModel.setSelectionMode(selectionMode);
        columnModel.getSelectionModel().setSelectionMode(selectionMode);
    }

    public void setShowGrid(boolean b) {
        // Sets horizontal and vertical lines to the same value.
        setShowHorizontalLines(b);
        setShowVerticalLines(b);
    }

    public void setShowHorizontalLines(boolean showHorizontalLines) {
        this.showHorizontalLines = setStateUI(
                STRINGS[5], this.showHorizontalLines,
                showHorizontalLines);
    }

    public void setShowVerticalLines(boolean v) {
        showVerticalLines = setStateUI(STRINGS[12],
                showVerticalLines, v);
    }

    public void setTableHeader(ULCTableHeader tableHeader) {
        // After the state update, the new header is installed in the scroll pane if the table
        // already sits in one.
        this.tableHeader = (ULCTableHeader) setStateUI(STRINGS[13],
                this.tableHeader, tableHeader);
        if (getParent() instanceof ULCScrollPane) {
            attachColumnHeader((ULCScrollPane) getParent());
        }
    }

    public void setValueAt(Object aValue, int row, int column) {
        getModel().setValueAt(aValue, row, convertColumnIndexToModel(column));
    }

    @Override
    public void setVisible(boolean v) {
        super.setVisible(v);
        // The header follows the table's visibility. The null check covers a header replaced with
        // null.
        if (getTableHeader() != null) {
            getTableHeader().setVisible(v);
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        // Sent to the UI side only through setStateUI, with no other local effect.
        this.dragEnabled = setStateUI(STRINGS[24],
                this.dragEnabled, dragEnabled);
    }

    public void setTransferHandler(TransferHandler transferHandler) {
        // The same instance returns early. Null is replaced by a fresh default, and the adapter is
        // rebuilt from that handler's action sets and sent.
        if (transferHandler == this.transferHandler) {
            return;
        }
        this.transferHandler = transferHandler != null
                ? transferHandler
                : createDefaultTransferHandler();
        transferHandlerAdapter = new ULCTransferHandlerAdapter(
                this.transferHandler.getSourceActions(this),
                this.transferHandler.getTargetActions(this));
        setStateUI(STRINGS[18], transferHandlerAdapter);
    }

    /**
     * Creates a transfer handler that accepts no drops.
     */
    protected TransferHandler createDefaultTransferHandler() {
        // Called by the constructor and whenever setTransferHandler receives null.
        return new DefaultTransferHandler();
    }

    /**
     * Offers no target actions, refuses every import and does nothing after an export. Source
     * actions come from the base TransferHandler.
     */
    private static class DefaultTransferHandler extends TransferHandler {

        @Override
        public int getTargetActions(ULCComponent c) {
            return 0;
        }

        @Override
        public boolean importData(ULCComponent comp, Transferable t) {
            return false;
        }

        @Override
        public void exportDone(ULCComponent source, Transferable data,
                               int action) {
        }
    }

    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

    /**
     * Source and target data are both rebuilt with DnDTableData.fromAnything, so they share one
     * format.
     */
    public IDnDData restoreDnDSourceData(Anything anything) {
        return DnDTableData.fromAnything(anything);
    }

    public IDnDData restoreDnDTargetData(Anything anything) {
        return DnDTableData.fromAnything(anything);
    }

    /**
     * Resends all state after the superclass. Each call pairs the current value with the same
     * default that its field initializer uses, so these baselines must change together with the
     * initializers. The model adapter is fetched afresh from dataModel, not taken from the
     * modelAdapter field.
     */
    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        if (dataModel != null) {
            setStateUI(STRINGS[1], null,
                    ULCTableModelAdapter.getInstance(dataModel));
        }
        setStateUI(STRINGS[20], selectionModel);
        setStateUI(STRINGS[17], columnModel);
        setStateUI(STRINGS[25], 16, rowHeight);
        setStateUI(STRINGS[14], 1, rowMargin);
        setStateUI(STRINGS[9],
                ClientContext.getColor(STRINGS[19]), gridColor);
        setStateUI(STRINGS[5], true, showHorizontalLines);
        setStateUI(STRINGS[12], true, showVerticalLines);
        setStateUI(STRINGS[22],
                ULCTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS, autoResizeMode);
        setStateUI(STRINGS[3], new Dimension(450,
                400), preferredScrollableViewportSize);
        setStateUI(STRINGS[16], true, rowSelectionAllowed);
        setStateUI(STRINGS[8],
                ClientContext.getColor(STRINGS[23]),
                selectionForeground);
        setStateUI(STRINGS[4],
                ClientContext.getColor(STRINGS[21]),
                selectionBackground);
        setStateUI(STRINGS[13], null, tableHeader);
        // Default renderers and editors are sent as maps of class name to presence flag, built by
        // toStateMap.
        if (defaultRenderers != null) {
            addStatesUI(STRINGS[7],
                    toStateMap(defaultRenderers));
        }
        if (defaultEditors != null) {
            addStatesUI(STRINGS[26], toStateMap(defaultEditors));
        }
        setStateUI(STRINGS[24], false, dragEnabled);
        setStateUI(STRINGS[18], null, transferHandlerAdapter);
    }

    /**
     * For example, Number.class mapped to a renderer and Date.class mapped to null become
     * "java.lang.Number" mapped to TRUE and "java.util.Date" mapped to FALSE.
     */
    private Map toStateMap(Map objectMap) {
        HashMap result = new HashMap(objectMap.size());
        for (Iterator iter = objectMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry element = (Map.Entry) iter.next();
            result.put(((Class) element.getKey()).getName(),
                    element.getValue() != null
                            ? Boolean.TRUE
                            : Boolean.FALSE);
        }
        return result;
    }

    /**
     * Supplies the table-specific dispatcher that routes template requests to this instance.
     */
    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableDispatcher();
    }

    static Class classForName(String name) {
        // ClassNotFoundException is rethrown as NoClassDefFoundError with the same message. That
        // error is unchecked, so callers need no try block.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
