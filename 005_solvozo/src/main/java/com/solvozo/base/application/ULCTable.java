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

/**
 * Table component. The cells come from an <code>ITableModel</code>, they are drawn by <code>ITableCellRenderer</code>s and edited by
 * <code>ITableCellEditor</code>s. Renderer and editor components are sent to the client as templates on request.
 */
public class ULCTable extends ULCComponent implements IDnDComponent {
	/**
	 * Auto-resize mode: columns are not resized automatically.
	 */
	public final static int AUTO_RESIZE_OFF = 0;
	
	/**
	 * Auto-resize mode: the next column is adjusted when a column is resized.
	 */
	public final static int AUTO_RESIZE_NEXT_COLUMN = 1;
	
	/**
	 * Auto-resize mode: the subsequent columns are adjusted when a column is resized. This is the default setting.
	 */
	public final static int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;
	
	/**
	 * Auto-resize mode: the last column is adjusted when a column is resized.
	 */
	public final static int AUTO_RESIZE_LAST_COLUMN = 3;
	
	/**
	 * Auto-resize mode: all columns are adjusted when a column is resized.
	 */
	public final static int AUTO_RESIZE_ALL_COLUMNS = 4;
	private ITableModel tableModel;
	private ULCTableColumnModel columnModel;
	private ULCListSelectionModel selectionModel;
	private int rowHeight = 16;
	private int rowMargin = 1;
	private Color gridColor = ClientContext.getColor(STRINGS[21]);
	private boolean showHorizontalLines = true;
	private boolean showVerticalLines = true;
	private int autoResizeMode = AUTO_RESIZE_SUBSEQUENT_COLUMNS;
	private String actionCommand = null;
	private boolean rowSelectionAllowed = true;
	private Color selectionForeground = ClientContext.getColor(STRINGS[27]);
	private Color selectionBackground = ClientContext.getColor(STRINGS[12]);
	private boolean autoCreateColumnsFromModel;
	private Map defaultRenderers;
	private Map defaultEditors;
	private ULCTableHeader tableHeader;

	private CellComponentTemplateStorage rendererTemplates = new CellComponentTemplateStorage();
	private CellComponentTemplateStorage editorTemplates = new CellComponentTemplateStorage();

	static Class actionListenersClass;

	static Class modelAdapterClass;

	private static final int NO_INDEX = -1;

	private SelectionUpdater modelListener = new SelectionUpdater();

	private ColumnRebuilder structureListener = new ColumnRebuilder();

	private SortListener sorterListener = new SortListener();
	private ULCTableModelAdapter modelAdapter;
	private boolean dragEnabled = false;
	private TransferHandler transferHandler;
	private Dimension preferredViewportSize = new Dimension(450, 400);
	private ULCTransferHandlerAdapter transferHandlerAdapter;
	private boolean surrendersFocusOnKeystroke;
	private TableRowSorter rowSorter;
	private TableModelSortDecorator sortDecorator;
	private boolean autoCreateRowSorter = false;
	private boolean updateSelectionOnSort = true;
	private boolean fillsViewportHeight = true;

	private static String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;
	}

	// XORs each character with a key that repeats every five characters
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected String typeString() {
		return STRINGS[36];
	}

	/**
	 * Sets the parent. If the parent is a <code>ULCScrollPane</code>, the table header is installed as its column header view.
	 * @param parent the new parent
	 * @see ULCContainer
	 * @see ULCScrollPane
	 * @see com.solvozo.base.application.ULCComponent#setParent(ULCContainer)
	 */
	protected void setParent(ULCContainer parent) {
		super.setParent(parent);
		if (parent instanceof ULCScrollPane) {
			ULCScrollPane sp = (ULCScrollPane) parent;
			installColumnHeader(sp);
		}
	}

	private void installColumnHeader(ULCScrollPane sp) {
		sp.setColumnHeaderView(getTableHeader());
	}

	/**
	 * Creates the action event with this table's action command instead of the given one.
	 * @see com.solvozo.base.application.ULCComponent#createActionEvent(String, int)
	 */
	protected ActionEvent createActionEvent(String parameter, int modifiers) {
		return super.createActionEvent(actionCommand, modifiers);
	}

	protected void requestCellRendererComponents(int[] index, int[] columns) {
		int firstRow = index[0];
		int lastRow = index [1];
		checkRowRange(firstRow, lastRow);
		int[] columnIndexes = columnIndexesOf(columns);
		List entries = new ArrayList(columns.length
				* (lastRow - firstRow + 1) * 4); 
		for (int j = firstRow; j <= lastRow; j++) {
			for (int i = 0; i < columns.length; i++) {
				Object value = getValueAt(j, columnIndexes[i]);
				entries.add(createRendererComponent(this, j, columnIndexes[i],
						value, true, true));
				entries.add(createRendererComponent(this, j, columnIndexes[i],
						value, true, false));
				entries.add(createRendererComponent(this, j, columnIndexes[i],
											value, false, true));
				entries.add(createRendererComponent(this, j, columnIndexes[i],
											value, false, false));				
			}
		}
		invokeUI(STRINGS[34], new Object[] { index, columns,
				entries });
	}
	protected void requestCellEditorComponents(int[] index, int[] columns) {
		int firstRow = index[0];
		int lastRow = index [1];
		checkRowRange(firstRow, lastRow);
		int[] columnIndexes = columnIndexesOf(columns);
		List entries = new ArrayList(columns.length * (lastRow - firstRow + 1));
		for (int j = firstRow; j <= lastRow; j++) {
			for (int i = 0; i < columns.length; i++) {
				Object value = getValueAt(j, columnIndexes[i]);
				entries.add(createEditorComponent(this, j, columnIndexes[i],
						value));
			}
		}
		invokeUI(STRINGS[1], new Object[] { index, columns,
				entries });
	}
	protected void requestHeaderRendererComponents(int[] columns) {
		List entries = new ArrayList(columns.length);
		for (int i = 0; i < columns.length; i++) {
			ULCTableColumn column = (ULCTableColumn) getSession().getRegistry()
					.find(columns[i]);
			entries.add(createHeaderRendererComponent(this, NO_INDEX, columnModel.getColumnIndex(column), column
					.getHeaderValue(), false, false));
		}
		invokeUI(STRINGS[2], new Object[] { columns,
				entries });
	}
	protected String getPropertyPrefix() {
		return STRINGS[28];
	}
	private int[] columnIndexesOf(int[] ids) {
		int[] columnIndexes = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ULCTableColumn column = (ULCTableColumn) getSession().getRegistry()
					.find(ids[i]);
			columnIndexes[i] = columnModel.getColumnIndex(column);
		}
		return columnIndexes;
	}

	private IRendererComponent createRendererComponent(ULCTable table,
			int row, int column, Object value, boolean isSelected,
			boolean hasFocus) {
		IRendererComponent temp = cellRendererForColumn(column)
				.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row);
		return (IRendererComponent) rendererTemplates.getTemplate(temp);
	}
	private IRendererComponent createHeaderRendererComponent(ULCTable table,
			int row, int column, Object value, boolean isSelected,
			boolean hasFocus) {
		IRendererComponent temp = headerRendererForColumn(column)
				.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row);
		return (IRendererComponent) rendererTemplates.getTemplate(temp);
	}
	private IEditorComponent createEditorComponent(ULCTable table, int row,
			int column, Object value) {
		IEditorComponent temp = cellEditorForColumn(column)
				.getTableCellEditorComponent(table, value, row);
		return (IEditorComponent) editorTemplates.getTemplate(temp);
	}
	private void checkRowIndex(int row) {
		if (row < 0 || row >= getRowCount()) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(
					STRINGS[41]);
		}
	}
	private void checkRowRange(int firstRow, int lastRow) {
		if (firstRow <= lastRow) {
			checkRowIndex(firstRow);
			checkRowIndex(lastRow);
		}
	}
	private void checkColumnIndex(int col) {
		if (col < 0 || col >= getColumnCount()) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(
					STRINGS[33]);
		}
	}
	private ITableCellRenderer cellRendererForColumn(int column) {
		ITableCellRenderer cellRenderer = columnModel.getColumn(column)
				.getCellRenderer();

		if (cellRenderer == null) {

			cellRenderer = getDefaultRenderer(getColumnClass(column));

		}
		return cellRenderer;
	}
	private ITableCellRenderer headerRendererForColumn(int column) {
		ITableCellRenderer cellRenderer = columnModel.getColumn(column)
		.getHeaderRenderer();

		if (cellRenderer == null) {

			cellRenderer = tableHeader.getDefaultRenderer();

		}
		return cellRenderer;
	}

	private ITableCellEditor cellEditorForColumn(int column) {
		ITableCellEditor cellEditor = columnModel.getColumn(column)
				.getCellEditor();

		if (cellEditor == null) {
			cellEditor = getDefaultEditor(getColumnClass(column));
		}
		return cellEditor;
	}
	/**
	 * Registers a listener for the action events fired by the table.
	 */
	public void addActionListener(IActionListener actionListener) {
		addListener(STRINGS[31], actionListener);
	}
	/**
	 * Returns the action command used for the action events of this table.
	 * @return the action command
	 */
	public String getActionCommand() {
		return actionCommand;
	}
	/**
	 * Retrieves the array of action listeners currently registered using the <code>addActionListener</code> method. 
	 * @return an array containing action listener objects
	 */
	public IActionListener[] getActionListeners() {
		return (IActionListener[]) getListeners(STRINGS[31], (actionListenersClass == null) ? (actionListenersClass = classForName(STRINGS[30])) : actionListenersClass );
	}	
	/**
	 * Removes an action listener from the table.
	 * @param actionListener the action listener
	 */
	public void removeActionListener(IActionListener actionListener) {
		removeListener(STRINGS[31], actionListener);
	}

	/**
	 * Scrolls the table's viewport, if necessary, to make the given cell visible.
	 * @param row the row number
	 * @param column the column number
	 */
	public void scrollCellToVisible(int row, int column) {
		invokeUI(STRINGS[29], new Object[] { new Integer(row),
				new Integer(column) });
	}
	/**
	 * Sets the action command used for the action events of this table.
	 * @param actionCommand the action command
	 */
	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}
	/**
	 * Creates a table with an empty model, a default column model and a default selection model. Columns are created from the model.
	 */
	public ULCTable() {
		this(null, null, null);
	}
	/**
	 * Creates a table showing the given rows, each row being a <code>List</code> of cell values. All cells are editable.
	 * @param rows a list of rows, each row is a <code>List</code>
	 * @param columnNames a list of column names
	 */
	public ULCTable(List rows, List columnNames) {
		this(new ListTableModel(rows, columnNames), null, null);
	}
	/**
	 * Creates a table showing a two dimensional array of values. All cells are editable.
	 * @param rowData the cell values, indexed by row and column
	 * @param columnNames the column names
	 */
	public ULCTable(final Object[][] rowData, final String[] columnNames) {
		this(new ArrayTableModel(rowData, columnNames), null,
				null);
	}
	/**
	 * Creates a table showing the data of the given model with a default column model and a default selection model.
	 * @param dm the data model for the table
	 */
	public ULCTable(ITableModel dm) {
		this(dm, null, null);
	}
	/**
	 * Creates a table with the given models. For a <code>null</code> column model a default one is created and columns are
	 * created from the data model. For a <code>null</code> selection model a default one is created. For a <code>null</code>
	 * data model an empty model is used.
	 * @param dataModel data model for the table
	 * @param columnModel used to specify a column model for the table (optional)
	 * @param selectionModel used to specify a list-selection model for the table (optional)
	 */
	public ULCTable(ITableModel dataModel, ULCTableColumnModel columnModel,
			ULCListSelectionModel selectionModel) {
		autoCreateColumnsFromModel = false;
		if (columnModel == null) {
			columnModel = new ULCTableColumnModel();
			autoCreateColumnsFromModel = true;
		}
		this.columnModel = columnModel;
		if (selectionModel == null) {
			selectionModel = createDefaultSelectionModel();
		}

		this.selectionModel = selectionModel;
		tableHeader = new ULCTableHeader(this);
		if (dataModel == null) {
			dataModel = new EmptyTableModel();
		}
		setModel(dataModel);
		setTransferHandler(createDefaultTransferHandler());
		setAutoscrolls(true); 
	}

	/**
	 * Adds the given column to the end of the column model. If the column has no header value, the model's column name is used.
	 * @param aColumn column
	 */
	public void addColumn(ULCTableColumn aColumn) {
		int modelColumn = aColumn.getModelIndex();
		if (aColumn.getHeaderValue() == null) {
			aColumn.setHeaderValue(getModel().getColumnName(modelColumn));
		}
		columnModel.addColumn(aColumn);
	}

	/**
	 * Adds the columns between <code>from</code> and <code>to</code>, inclusive, to the current selection.
	 * @param from the column start index
	 * @param to the column end index
	 */
	public void addColumnSelectionInterval(int from, int to) {
		checkColumnIndex(from);
		checkColumnIndex(to);
		columnModel.getSelectionModel().addSelectionInterval(from, to);
	}

	/**
	 * Adds the rows between <code>from</code> and <code>to</code>, inclusive, to the current selection.
	 * @param from the row start index
	 * @param to the row end index
	 */
	public void addRowSelectionInterval(int from, int to) {
		checkRowIndex(from);
		checkRowIndex(to);
		selectionModel.addSelectionInterval(from, to);
	}

	/**
	 * Deselects all columns and rows in the table.
	 */
	public void clearSelection() {
		columnModel.getSelectionModel().clearSelection();
		selectionModel.clearSelection();
	}

	/**
	 * Converts a column index in the view to the index of the column in the data model. Negative indexes are returned unchanged.
	 * @param viewColumnIndex the index of the column in the view
	 * @return the index of the column in the model
	 */
	public int convertColumnIndexToModel(int viewColumnIndex) {
		if (viewColumnIndex < 0) {
			return viewColumnIndex;
		}
		return columnModel.getColumn(viewColumnIndex).getModelIndex();
	}

	/**
	 * Converts a column index in the data model to the index of the column in the view. Negative indexes are returned unchanged.
	 * @param modelColumnIndex the index of the column in the model
	 * @return the index of the column in the view, or -1 if the column is not in the view
	 */
	public int convertColumnIndexToView(int modelColumnIndex) {
		if (modelColumnIndex < 0) {
			return modelColumnIndex;
		}

		for (int column = 0; column < getColumnCount(); column++) {
			if (columnModel.getColumn(column).getModelIndex() == modelColumnIndex) {
				return column;
			}
		}
		return -1;
	}

	/**
	 * Removes all columns from the column model and creates one column for each column of the data model.
	 */
	public void createDefaultColumnsFromModel() {
		ITableModel m = getModel();

		if (m != null) {
			while (columnModel.getColumnCount() > 0) {
				columnModel.removeColumn(columnModel.getColumn(0));
			}
			int modelColumn = 0;
			while (modelColumn < m.getColumnCount()) {
				addColumn(new ULCTableColumn(modelColumn));
				modelColumn++;
			}
		}
	}
	
	protected ULCListSelectionModel createDefaultSelectionModel () {
	    return new ULCListSelectionModel();
	  }
	

	/**
	 * Returns whether columns are created from the data model.
	 * @return <code>true</code> if columns are created to match the model
	 */
	public boolean getAutoCreateColumnsFromModel() {
		return autoCreateColumnsFromModel;
	}

	/**
	 * Returns the auto-resize mode of the table, one of the <code>AUTO_RESIZE_</code> constants. The default setting is
	 * <code>AUTO_RESIZE_SUBSEQUENT_COLUMNS</code>.
	 * @return the auto-resize mode of the table
	 */
	public int getAutoResizeMode() {
		return autoResizeMode;
	}

	/**
	 * Returns whether both row and column selection are allowed.
	 * @return <code>true</code> if both row and column selection are allowed
	 */
	public boolean getCellSelectionEnabled() {
		return getRowSelectionAllowed() && getColumnSelectionAllowed();
	}

	/**
	 * Returns the column with the given identifier.
	 * @param identifier the identifier object of the wanted column
	 * @return the wanted column
	 */
	public ULCTableColumn getColumn(Object identifier) {
		int columnIndex = columnModel.getColumnIndex(identifier);
		return columnModel.getColumn(columnIndex);
	}

	/**
	 * Returns the class of the given view column, as given by the data model.
	 * @param column the column being queried
	 * @return the class of values in the column
	 * @see ITableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column) {
		return getModel().getColumnClass(convertColumnIndexToModel(column));
	}

	/**
	 * Returns the number of columns in the column model. This may differ from the number of columns in the data model.
	 * @return the number of columns in the column model
	 */
	public int getColumnCount() {
		return columnModel.getColumnCount();
	}

	/**
	 * Returns the column model.
	 * @return the column model
	 */
	public ULCTableColumnModel getColumnModel() {
		return columnModel;
	}

	/**
	 * Returns the name of the given view column, as given by the data model.
	 * @param column the column being queried
	 * @return the column name
	 * @see ITableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		return getModel().getColumnName(convertColumnIndexToModel(column));
	}

	/**
	 * Returns <code>true</code> if columns can be selected. 
	 * @return <code>true</code> if the columns can be selected; otherwise <code>false</code>
	 */
	public boolean getColumnSelectionAllowed() {
		return columnModel.getColumnSelectionAllowed();
	}

	/**
	 * Returns the editor registered for the given class or, if there is none, for its nearest superclass.
	 * @param columnClass the <code>Class</code> for retrieving the editor
	 * @return the editor or <code>null</code> if none is registered
	 */
	public ITableCellEditor getDefaultEditor(Class columnClass) {
		if (defaultEditors == null) {
			return null;
		} 
		if (columnClass == null) {
			return null;
		}
		else {
			Object editor = defaultEditors.get(columnClass);
			if (editor == null) {
				return getDefaultEditor(columnClass.getSuperclass());
			} 
			else {
				return (ITableCellEditor) editor;
			}
		}
	}

	/**
	 * Returns the renderer registered for the given class or, if there is none, for its nearest superclass.
	 * @param columnClass the <code>Class</code> for retrieving the renderer
	 * @return the renderer or <code>null</code> if none is registered
	 * @see ITableCellRenderer
	 */
	public ITableCellRenderer getDefaultRenderer(Class columnClass) {
		if (defaultRenderers == null) {
			return null;
		} 
		if (columnClass == null) {
			return null;
		}
		else {
			Object renderer = defaultRenderers.get(columnClass);
			if (renderer == null) {
				return getDefaultRenderer(columnClass.getSuperclass());
			} 
			else {
				return (ITableCellRenderer) renderer;
			}
		}
	}

	/**
	 * Returns <code>gridColor</code> for this table.
	 * @return the <code>gridColor</code>, not <code>null</code>
	 */
	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Returns the spacing between cells: the column margin as width and the row margin as height.
	 * @return the <code>Dimension</code> that specifies both column and row margins
	 */
	public Dimension getIntercellSpacing() {
		return new Dimension(getColumnModel().getColumnMargin(), rowMargin);
	}

	/**
	 * Returns the table's data model. 
	 * @return the <code>ITableModel</code> that provides the data displayed by this <code>ULCTable</code>
	 * @see #setModel(ITableModel)
	 */
	public ITableModel getModel() {
		return tableModel;
	}

	/**
	 * Returns the number of rows in the view. Without a row sorter this is the number of rows in the model.
	 * @return the number of rows in the view
	 * @see #getColumnCount
	 */
	public int getRowCount() {
		return ((rowSorter == null) ? getModel().getRowCount() : rowSorter
				.getViewRowCount());
	}

	/**
	 * Returns the height of a table row. The default value is 16.
	 * @return the height of a table row
	 */
	public int getRowHeight() {
		return rowHeight;
	}

	/**
	 * Returns the amount of empty space between cells in adjacent rows. The default value is 1.
	 * @return the number of pixels between cells in a row
	 */
	public int getRowMargin() {
		return rowMargin;
	}

	/**
	 * Returns whether rows can be selected. The default setting is <code>true</code>.
	 * @return <code>true</code> of rows can be selected; otherwise <code>false</code>
	 */
	public boolean getRowSelectionAllowed() {
		return rowSelectionAllowed;
	}

	/**
	 * Returns the index of the first selected column.
	 * @return the index of the first selected column
	 */
	public int getSelectedColumn() {
		return columnModel.getSelectionModel().getMinSelectionIndex();
	}

	/**
	 * Returns the number of selected columns. 
	 * @return the number of selected columns
	 */
	public int getSelectedColumnCount() {
		return columnModel.getSelectionModel().getSelectedIndicesCount();
	}

	/**
	 * Returns indexes of all selected columns.
	 * @return an array of integers containing the indexes of all selected columns
	 */
	public int[] getSelectedColumns() {
		return columnModel.getSelectionModel().getSelectedIndices();
	}

	/**
	 * Returns the index of the first selected row.
	 * @return the index of the first selected row
	 */
	public int getSelectedRow() {
		return selectionModel.getMinSelectionIndex();
	}

	/**
	 * Returns the number of selected rows. 
	 * @return the number of selected rows
	 */
	public int getSelectedRowCount() {
		return selectionModel.getSelectedIndicesCount();
	}

	/**
	 * Returns indexes of all selected rows. 
	 * @return an array of integers containing the indexes of all selected rows
	 */
	public int[] getSelectedRows() {
		return selectionModel.getSelectedIndices();
	}

	/**
	 * Returns the background color for selected cells.
	 * @return the background color of selected cells
	 */
	public Color getSelectionBackground() {
		return selectionBackground;
	}

	/**
	 * Returns the foreground color for selected cells.
	 * @return the foreground color of selected cells
	 */
	public Color getSelectionForeground() {
		return selectionForeground;
	}

	/**
	 * Returns the <code>ULCListSelectionModel</code> that is used to maintain row selection state.
	 * @return the <code>ULCListSelectionModel</code> that is used to maintain row selection state
	 * @see #setRowSelectionAllowed
	 */
	public ULCListSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * This method returns a <code>boolean</code> value specifying if horizontal lines must be drawn in a table.
	 * @return <code>true</code> if horizontal lines must be drawn in the table; otherwise <code>false</code>
	 */
	public boolean getShowHorizontalLines() {
		return showHorizontalLines;
	}

	/**
	 * This method returns a <code>boolean</code> value specifying if vertical lines must be drawn in a table.
	 * @return <code>true</code> if vertical lines must be drawn in the table; otherwise <code>false</code>
	 */
	public boolean getShowVerticalLines() {
		return showVerticalLines;
	}

	/**
	 * Returns the table header.
	 * @return the table header, or <code>null</code>
	 */
	public ULCTableHeader getTableHeader() {
		return tableHeader;
	}

	/**
	 * Returns the cell value at the given view row and column.
	 * @param row the row whose value to be queried
	 * @param column the column whose value to be queried
	 * @return the value of the <code>Object</code> in the cell located at specified row and column
	 */
	public Object getValueAt(int row, int column) {
		return getModel().getValueAt(convertRowIndexToModel(row),
				convertColumnIndexToModel(column));
	}

	/**
	 * Starts editing the cell at the given view row and column, if the indexes are valid and the cell is editable.
	 * @param row the cell's row index whose value to be edited
	 * @param column the cell's column index whose value to be edited
	 * @return true, if editing is started
	 */
	public boolean editCellAt(int row, int column) {
		if ((row < 0) || (row >= getRowCount()) || (column < 0)
				|| (column >= getColumnCount())) {
			return false;
		}
		scrollCellToVisible(row, column);
		if (!isCellEditable(row, column)) {
			return false;
		}
		int modelRowIndex = convertRowIndexToModel(row);
		int[] modelRowIndices = new int[]{modelRowIndex, modelRowIndex};
		int[] modelColumnIndices = new int[]{convertColumnIndexToModel(column)};
		
		modelAdapter.processInvokeULC(STRINGS[37], new Object[] { modelRowIndices, modelColumnIndices });

		if (cellEditorForColumn(column)!= null) {
			int[] rows = new int[] {row, row};
			int[] columns = new int[] { getColumnModel().getColumn(column).getId() };
			processInvokeULC(STRINGS[38], new Object[] {rows, columns});
		}

		invokeUI(STRINGS[39], new Object[] { new Integer(row),
				new Integer(column) });
		return true;
	}

	/**
	 * Returns <code>true</code> if the cell at the given view row and column is editable, as given by the data model.
	 * @param row the row to be queried
	 * @param column the column to be queried
	 * @return <code>true</code> if the cell is editable
	 * @see #setValueAt
	 */
	public boolean isCellEditable(int row, int column) {
		return getModel().isCellEditable(convertRowIndexToModel(row),
				convertColumnIndexToModel(column));
	}

	/**
	 * Returns <code>true</code> if the cell at index <code>row</code> and <code>column</code> is selected.
	 * @param row the row being queried
	 * @param column the column being queried
	 * @return <code>true</code> if the cell is selected, otherwise <code>false</code>
	 */
	public boolean isCellSelected(int row, int column) {
		if (!getRowSelectionAllowed() && !getColumnSelectionAllowed()) {
			return false;
		}
		else if (getRowSelectionAllowed() && !getColumnSelectionAllowed()) {
			return isRowSelected(row);
		}
		else if (!getRowSelectionAllowed() && getColumnSelectionAllowed()) {
			return isColumnSelected(column);
		}
		else {
			return isRowSelected(row) && isColumnSelected(column);
		}
	}

	/**
	 * Returns <code>true</code> if the given column is selected.
	 * @param column the column number being queried
	 * @return <code>true</code> if <code>column</code> is selected, otherwise <code>false</code>
	 */
	public boolean isColumnSelected(int column) {
		return columnModel.getSelectionModel().isSelectedIndex(column);
	}

	/**
	 * Returns <code>true</code> if the given row is selected.
	 * @param row the row being queried
	 * @return <code>true</code> if <code>row</code> is selected, otherwise <code>false</code>
	 */
	public boolean isRowSelected(int row) {
		return selectionModel.isSelectedIndex(row);
	}

	/**
	 * Moves the column at <code>column</code> to <code>targetColumn</code> in the column model. The data model is not affected.
	 * @param column the column index to be moved
	 * @param targetColumn the new index of the column
	 * @see ULCTableColumnModel
	 */
	public void moveColumn(int column, int targetColumn) {
		columnModel.moveColumn(column, targetColumn);
	}

	/**
	 * Removes the column from the column model.
	 * @param column the column to be removed
	 * @see #addColumn
	 */
	public void removeColumn(ULCTableColumn column) {
		columnModel.removeColumn(column);
	}

	/**
	 * De-selects the columns from index <code>from</code> to index <code>to</code>, inclusive. 	 
	 * @param from the column start index
	 * @param to the column end index
	 */
	public void removeColumnSelectionInterval(int from, int to) {
		checkColumnIndex(from);
		checkColumnIndex(to);
		columnModel.getSelectionModel().removeSelectionInterval(from, to);
	}

	/**
	 * De-selects the rows from index <code>from</code> to index <code>to</code>, inclusive. 
	 * @param from the row start index
	 * @param to the row end index
	 */
	public void removeRowSelectionInterval(int from, int to) {
		checkRowIndex(from);
		checkRowIndex(to);
		selectionModel.removeSelectionInterval(from, to);
	}

	/**
	 * Selects all rows, columns, and cells in the table.
	 */
	public void selectAll() {
		if (getRowCount() == 0 || getColumnCount() == 0) {
			return;
		}
		setRowSelectionInterval(0, getRowCount() - 1);
		setColumnSelectionInterval(0, getColumnCount() - 1);
	}

	/**
	 * Sets whether columns are created from the data model. Switching it on recreates the columns immediately.
	 * @param autoCreateColumnsFromModel if <code>true</code> then columns are created to match the model
	 */
	public void setAutoCreateColumnsFromModel(boolean autoCreateColumnsFromModel) {
		if (this.autoCreateColumnsFromModel == autoCreateColumnsFromModel) {
			return;
		}
		this.autoCreateColumnsFromModel = autoCreateColumnsFromModel;
		if (this.autoCreateColumnsFromModel) {
			createDefaultColumnsFromModel();
		}
	}

	/**
	 * Sets the auto-resize mode of the table. Values other than the <code>AUTO_RESIZE_</code> constants are ignored.
	 * @param mode One of the following integer constants:
	 * <ol><li> 
	 * <code>AUTO_RESIZE_OFF</code>
	 * </li><li> 
	 * <code>AUTO_RESIZE_NEXT_COLUMN</code> 	</li><li> 
	 * <code>AUTO_RESIZE_SUBSEQUENT_COLUMNS</code> </li><li> 
	 * <code>AUTO_RESIZE_LAST_COLUMN</code> 		</li><li> 
	 * <code>AUTO_RESIZE_ALL_COLUMNS</code> 		</li>
	 * </ol>
	 */
	public void setAutoResizeMode(int mode) {
		if (mode == AUTO_RESIZE_OFF) {
			autoResizeMode = setStateUI(STRINGS[11], autoResizeMode, mode);
		}
		else if (mode == AUTO_RESIZE_NEXT_COLUMN) {
			autoResizeMode = setStateUI(STRINGS[11], autoResizeMode, mode);
		}
		else if (mode == AUTO_RESIZE_SUBSEQUENT_COLUMNS) {
			autoResizeMode = setStateUI(STRINGS[11], autoResizeMode, mode);
		}
		else if (mode == AUTO_RESIZE_LAST_COLUMN) {
			autoResizeMode = setStateUI(STRINGS[11], autoResizeMode, mode);
		}
		else if (mode == AUTO_RESIZE_ALL_COLUMNS) {
			autoResizeMode = setStateUI(STRINGS[11], autoResizeMode, mode);
		}
	}

	/**
	 * Sets the preferred size of the viewport for this table. The default value is 450 x 400.
	 * @param d The new <code>preferredScrollableViewportSize</code>
	 * @see #getPreferredScrollableViewportSize
	 */
	public void setPreferredScrollableViewportSize(Dimension d) {
		preferredViewportSize = (Dimension) setStateUI(
				STRINGS[25], preferredViewportSize, d);
	}

	/**
	 * Returns the preferred size of the viewport for this table.
	 * @return a <code>Dimension</code> object containing the <code>preferredScrollableViewportSize</code>
	 * @see #setPreferredScrollableViewportSize
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return preferredViewportSize;
	}

	/**
	 * Sets both <code>rowSelectionAllowed</code> and <code>columnSelectionAllowed</code> to the given value.
	 * @param cellSelectionEnabled set to <code>true</code> to allow both a column selection and a row selection
	 * @see #getCellSelectionEnabled
	 * @see #setRowSelectionAllowed
	 * @see #setColumnSelectionAllowed
	 */
	public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
		setRowSelectionAllowed(cellSelectionEnabled);
		setColumnSelectionAllowed(cellSelectionEnabled);
	}

	/**
	 * Sets whether the columns in this model can be selected.
	 * @param columnSelectionAllowed set to <code>true</code> to allow columns to be selected, otherwise <code>false</code>
	 */
	public void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
		columnModel.setColumnSelectionAllowed(columnSelectionAllowed);
	}

	/**
	 * Selects the columns from index <code>from</code> to index <code>to</code>, inclusive.
	 * @param from the column start index
	 * @param to the column end index
	 */
	public void setColumnSelectionInterval(int from, int to) {
		checkColumnIndex(from);
		checkColumnIndex(to);
		columnModel.getSelectionModel().setSelectionInterval(from, to);
	}

	/**
	 * Sets the editor to be used for cells of the given class if no editor has been set in the <code>ULCTableColumn</code>.
	 * Before the table is uploaded, a <code>null</code> editor is ignored.
	 * @param columnClass the <code>Class</code> of cells
	 * @param editor the default table editor
	 */
	public void setDefaultEditor(Class columnClass, ITableCellEditor editor) {
		if (isUploaded() || editor != null) {
			if (defaultEditors == null) {
				defaultEditors = new HashMap(1);
			}
			defaultEditors.put(columnClass, editor);
			addStateUI(STRINGS[26], columnClass.getName(),
					editor != null ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	/**
	 * Sets the renderer to be used for cells of the given class if no renderer has been set in the <code>ULCTableColumn</code>.
	 * Before the table is uploaded, a <code>null</code> renderer is ignored.
	 * @param columnClass specifies the <code>Class</code> of cells
	 * @param renderer the default cell renderer
	 */
	public void setDefaultRenderer(Class columnClass, ITableCellRenderer renderer) {
		if (isUploaded() || renderer != null) {
			if (defaultRenderers == null) {
				defaultRenderers = new HashMap(1);
			}
			defaultRenderers.put(columnClass, renderer);

			addStateUI(STRINGS[22], columnClass.getName(),
					renderer != null ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	/**
	 * Sets the <code>gridColor</code> property of the table.
	 * @param gridColor the new color of the grid; null is prohibited
	 */
	public void setGridColor(Color gridColor) {
		if (gridColor == null) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(
					STRINGS[4]);
		}
		this.gridColor = (Color) setStateUI(STRINGS[5], this.gridColor,
				gridColor);
	}

	/**
	 * Sets the table's <code>rowMargin</code> and <code>columnMargin</code> properties to <code>intercellSpacing.height</code> and <code>
	 * intercellSpacing.width</code> respectively.
	 * @param intercellSpacing a <code>Dimension</code>, specifying new width and height between a cell and its neighbours
	 * @see #getIntercellSpacing
	 * @see #setRowMargin
	 */
	public void setIntercellSpacing(Dimension intercellSpacing) {
		// Set the rowMargin here and columnMargin in the TableColumnModel
		setRowMargin(intercellSpacing.getHeight());
		getColumnModel().setColumnMargin(intercellSpacing.getWidth());
	}

	/**
	 * Sets a new data model for the table. The row sorter is reset and the selection is cleared.
	 * @param dataModel the new data source for this table. A non <code>null</code> instance is prohibited.
	 * @see ITableModel
	 * @see #getModel
	 */
	public void setModel(ITableModel dataModel) {
		if (dataModel == null) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(
					STRINGS[3]);
		}
		editorTemplates.clear();
		rendererTemplates.clear();

		if (dataModel == tableModel) {
			return;
		}
		setRowSorter(null); // reset to null if registering new model.

		if (tableModel != null) {
			tableModel.removeTableModelListener(modelListener);
			tableModel.removeTableModelListener(structureListener);
		}
		clearSelection();
		this.tableModel = dataModel;
		tableModel.addTableModelListener(modelListener);
		tableModel.addTableModelListener(structureListener);
		if (getAutoCreateRowSorter()) {
			setRowSorter(new TableRowSorter(tableModel));
			
			// updateModelAdapter done by rowsorter
		} else {
			updateModelAdapter(tableModel);
		}
		if (getAutoCreateColumnsFromModel()) {
			createDefaultColumnsFromModel();
		}
	}
	
	public TableRowSorter getRowSorter() {
		return rowSorter;
	}
	
	public void setRowSorter(TableRowSorter rowSorter) {
		if (rowSorter != null && rowSorter.getModel() != tableModel) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(
					STRINGS[40]);
		}
		if(this.rowSorter != rowSorter) {
			TableRowSorter oldRowSorter = this.rowSorter;
			if(oldRowSorter != null) {
				if(tableHeader != null) {
					oldRowSorter.removeRowSorterListener(sorterListener);
					 tableHeader.removeActionListener(sorterListener);
				}
				tableModel.addTableModelListener(modelListener);
				this.getSession().unregisterModelDecoratorForModel(tableModel, sortDecorator);
				updateModelAdapter(tableModel);
				tableModel.removeTableModelListener(sortDecorator);
				oldRowSorter.removeRowSorterListener(sortDecorator);
				sortDecorator = null;
			}
			this.rowSorter = rowSorter;
			if (rowSorter != null) {	
				sortDecorator = new TableModelSortDecorator(this);
				tableModel.addTableModelListener(sortDecorator);
				rowSorter.addRowSorterListener(sortDecorator);
				updateModelAdapter(sortDecorator);
				this.getSession().registerModelDecoratorForModel(tableModel, sortDecorator);
				ClientContext.setModelUpdateMode(sortDecorator, ClientContext.getModelUpdateMode(tableModel));
				tableModel.removeTableModelListener(modelListener);
				if(this.tableHeader != null) {
					rowSorter.addRowSorterListener(sorterListener);
					tableHeader.addActionListener(sorterListener);
				}
				uploadSortState();	
			} else {
				uploadSortState();
			}
			getSelectionModel().clearSelection();
		}
	}
	
	private void updateModelAdapter (ITableModel newModel) {  
	    modelAdapter = (ULCTableModelAdapter) setStateUI(STRINGS[17], this.modelAdapter, 
	            ULCSession.currentSession().getModelAdapterProvider().getModelAdapter((modelAdapterClass == null) ? (modelAdapterClass = classForName(STRINGS[32])) : modelAdapterClass, newModel));  
	  }

	
	private void uploadSortState () {
		setStateUI(STRINGS[10], sortStateValues());		
	}
	
	private Object[] sortStateValues () {
		Object[] values = new Object[2];
        if (rowSorter == null || rowSorter.getSortOrder() == SortOrder.UNSORTED || rowSorter.getSortColumn() < 0) {
        	values[0] = new Integer(-1);
        	values[1] = SortOrder.UNSORTED;
		} else {
			values[0] = new Integer(rowSorter.getSortColumn());
			values[1] = rowSorter.getSortOrder();
		}		
		return values;		
	}
	
	/**
	 * Maps the index of a row in the <code>ITableModel</code> to the view. Without a row sorter the model and view indices are the same.
	 * @param modelRowIndex index of a row in terms of the underlying <code>ITableModel</code>
	 * @return index of the corresponding row in the view
	 */
	public int convertRowIndexToView(int modelRowIndex) {
		if (rowSorter == null) {
			return modelRowIndex;
		}
		return rowSorter.convertRowIndexToView(modelRowIndex);
	}
	
	/**
	 * Maps the index of a row in the view to the underlying <code>ITableModel</code>. Without a row sorter the model and view indices are the same.
	 * @param viewRowIndex index of a row in terms of the view
	 * @return index of the corresponding row in the model
	 */
	public int convertRowIndexToModel(int viewRowIndex) {
		if (rowSorter == null) {
			return viewRowIndex;
		}
		return rowSorter.convertRowIndexToModel(viewRowIndex);
	}
	
	/**
	 * Sets whether a row sorter is created when the table model is changed. Switching it on creates a row sorter at once if there is none.
	 * @param autoCreateRowSorter whether a row sorter is created
	 */
	public void setAutoCreateRowSorter(boolean autoCreateRowSorter) {
		this.autoCreateRowSorter = autoCreateRowSorter;
		if(!autoCreateRowSorter) {
			return;
		}
		if(rowSorter != null) {
			return;
		}
		TableRowSorter rowSorter = new TableRowSorter(getModel());
		setRowSorter(rowSorter);
	}
	
	/**
	 * Returns the property <code>autoCreateRowSorter</code> of <code>ULCTable</code>. The default value of this property is <code>false</code>.
	 * @return true If autoCreateRowSorter is <code>true</code>.
	 */
	public boolean getAutoCreateRowSorter() {
		return autoCreateRowSorter;
	}
	
	
	/**
	 * Sets the property <code>updateSelectionOnSort</code> of <code>ULCTable</code>. The default value of this property is <code>true</code>.
	 * @param updateSelectionOnSort new Value of property updateSelectionOnSort
	 */
	public void setUpdateSelectionOnSort(boolean updateSelectionOnSort) {
		if(this.updateSelectionOnSort == updateSelectionOnSort) {
			return;
		}
		this.updateSelectionOnSort = updateSelectionOnSort;
	}
	
	/**
	 * Returns the property <code>updateSelectionOnSort</code> of <code>ULCTable</code>. The default value of this property is <code>true</code>.
	 * @return true if updateSelectionOnSort is <code>true</code>.
	 */
	public boolean getUpdateSelectionOnSort() {
		return updateSelectionOnSort;
	}

	/**
	 * Sets the height of rows in the table. If the rowHeight is less than or equal to 0 an exception is thrown.
	 * @param rowHeight new row height
	 */
	public void setRowHeight(int rowHeight) {
		if (rowHeight <= 0) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(
					STRINGS[35]);
		}
		this.rowHeight = setStateUI(STRINGS[14], this.rowHeight, rowHeight);
	}

	/**
	 * Sets the amount of empty space between cells in adjacent rows.
	 * @param rowMargin the number of pixels between cells in a row
	 */
	public void setRowMargin(int rowMargin) {
		this.rowMargin = setStateUI(STRINGS[24], this.rowMargin, rowMargin);
	}

	/**
	 * This method sets the <code>rowSelectionAllowed</code> property.
	 * @param rowSelectionAllowed if <code>true</code>, rows can be selected
	 * @see #getRowSelectionAllowed
	 */
	public void setRowSelectionAllowed(boolean rowSelectionAllowed) {
		this.rowSelectionAllowed = setStateUI(STRINGS[0],
				this.rowSelectionAllowed, rowSelectionAllowed);
	}

	/**
	 * Selects the rows from index <code>from</code> to index <code>to</code>, inclusive.
	 * @param from the row start index
	 * @param to the row end index
	 */
	public void setRowSelectionInterval(int from, int to) {
		checkRowIndex(from);
		checkRowIndex(to);
		selectionModel.setSelectionInterval(from, to);
	}

	/**
	 * Sets the background color for selected cells.
	 * @param selectionBackground the new background color for selected cells
	 */
	public void setSelectionBackground(Color selectionBackground) {
		this.selectionBackground = (Color) setStateUI(STRINGS[19],
				this.selectionBackground, selectionBackground);
	}

	/**
	 * Sets the foreground color for selected cells. 
	 * @param selectionForeground the new foreground color for selected cells
	 */
	public void setSelectionForeground(Color selectionForeground) {
		this.selectionForeground = (Color) setStateUI(STRINGS[7],
				this.selectionForeground, selectionForeground);
	}

	/**
	 * Clears the selection and sets the selection mode of both the row and the column selection model. This method is equivalent to:<code><blockquote>
	 * getSelectionModel().setSelectionMode(selectionMode); 
	 * getColumnModel().getSelectionModel().setSelectionMode(selectionMode);
	 * </blockquote></code> preceded by <code>clearSelection()</code>.
	 * @param selectionMode the selection mode
	 * @see ULCListSelectionModel
	 */
	public void setSelectionMode(int selectionMode) {
		clearSelection();
		selectionModel.setSelectionMode(selectionMode);
		columnModel.getSelectionModel().setSelectionMode(selectionMode);
	}

	/**
	 * Sets whether both horizontal and vertical grid lines are drawn.
	 */
	public void setShowGrid(boolean showLines) {
		setShowHorizontalLines(showLines);
		setShowVerticalLines(showLines);
	}

	/**
	 * Sets whether the table draws horizontal lines between cells. The default value of this property is true.
	 * @param showHorizontalLines <code>true</code> if horizontal lines must be drawn
	 */
	public void setShowHorizontalLines(boolean showHorizontalLines) {
		this.showHorizontalLines = setStateUI(STRINGS[8],
				this.showHorizontalLines, showHorizontalLines);
	}

	/**
	 *  Sets whether the table draws vertical lines between cells. The default value of this property is true.
	 * @param showVerticalLines <code>true</code> if vertical lines must be drawn
	 */
	public void setShowVerticalLines(boolean showVerticalLines) {
		this.showVerticalLines = setStateUI(STRINGS[15],
				this.showVerticalLines, showVerticalLines);
	}

	/**
	 * Sets the <code>tableHeader</code> property for this <code>ULCTable</code>.
	 * @param tableHeader new head of the table
	 */
	public void setTableHeader(ULCTableHeader tableHeader) {
		if (this.tableHeader != null) {
			if(rowSorter != null) {
				rowSorter.removeRowSorterListener(sorterListener);
				this.tableHeader.removeActionListener(sorterListener);
			}
			this.tableHeader = (ULCTableHeader) setStateUI(STRINGS[13], this.tableHeader, tableHeader);			
		} else {
			this.tableHeader = (ULCTableHeader) setStateUI(STRINGS[13], this.tableHeader, tableHeader);			
		}
		if(this.tableHeader != null) {
			if(rowSorter != null) {
				rowSorter.addRowSorterListener (sorterListener);
				this.tableHeader.addActionListener(sorterListener);
			}
		}
		if(getParent() instanceof ULCScrollPane) {
		   installColumnHeader((ULCScrollPane) getParent());
		}

	}

	/**
	 * Sets the value of the cell at the given view row and column in the table model.
	 * @param aValue the new value
	 * @param row the row of the cell to be changed
	 * @param column the column of the cell to be changed
	 * @see #getValueAt
	 */
	public void setValueAt(Object aValue, int row, int column) {
		getModel().setValueAt(aValue, convertRowIndexToModel(row),
				convertColumnIndexToModel(column));
	}

	/**
	 * Shows or hides this component and its table header.
	 * @param show if true, shows this component; otherwise,  hides this component
	 */
	public void setVisible(boolean show) {
		super.setVisible(show);
		if (getTableHeader() == null) {
			return;
		}
		getTableHeader().setVisible(show);
	}
	
	/**
	 * Returns whether the table surrenders focus on a keystroke. The default setting is <code>false</code>.
	 * @return whether the table surrenders focus on a keystroke
	 */
	public boolean getSurrendersFocusOnKeystroke() {
		return surrendersFocusOnKeystroke;
	}

	/**
	 * Sets whether the table surrenders focus on a keystroke.
	 * @param surrendersFocusOnKeystroke whether the table surrenders focus on a keystroke
	 */
	public void setSurrendersFocusOnKeystroke(boolean surrendersFocusOnKeystroke) {
		this.surrendersFocusOnKeystroke = setStateUI(
				STRINGS[23], this.surrendersFocusOnKeystroke,
				surrendersFocusOnKeystroke);
	}
	
	/**
	 * Sets whether the table fills the height of its viewport. The default setting is <code>true</code>.
	 * @param fillsViewportHeight whether the table fills the height of its viewport
	 */
	public void setFillsViewportHeight(boolean fillsViewportHeight) {
		this.fillsViewportHeight = setStateUI(STRINGS[18],
				this.fillsViewportHeight, fillsViewportHeight);
	}

	/**
	 * Returns whether the table fills the height of its viewport. The default setting is <code>true</code>.
	 * @return whether the table fills the height of its viewport
	 */
	public boolean getFillsViewportHeight() {
		return fillsViewportHeight;
	}
	/**
	 * Returns whether dragging is enabled. The default setting is <code>false</code>.
	 * @return the drag setting
	 * @see #setTransferHandler
	 */
	public boolean isDragEnabled() {
		return dragEnabled;
	}
	
	/**
	 * Enables or disables dragging on the client side.
	 * @param dragEnabled new property for activating/deactivating dragging
	 * @see #isDragEnabled
	 */
	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = setStateUI(STRINGS[9], this.dragEnabled,
				dragEnabled);
	}
	/**
	 * Sets the <code>TransferHandler</code> to handle data transfer for this component. <code>null</code> installs the default handler.
	 * @param newHandler the transfer handler
	 */
	public void setTransferHandler(TransferHandler newHandler) {
		if (newHandler == transferHandler) {
			return;
		}
		transferHandler = newHandler != null ? newHandler : createDefaultTransferHandler();

		transferHandlerAdapter = new ULCTransferHandlerAdapter(this.transferHandler.getSourceActions(this), this.transferHandler.getTargetActions(this));
		setStateUI(STRINGS[20], transferHandlerAdapter );
	}
	/**
	 * Creates <code>TransferHandler</code> for this component can be overriden by subclasses
	 * @return Default <code>TransferHandler</code>
	 */
	protected TransferHandler createDefaultTransferHandler() {
		return new DefaultTransferHandler ();
	}
	
	// Accepts no drops
	private static class DefaultTransferHandler extends TransferHandler {
		
		public int getTargetActions(ULCComponent target) {
			return 0;
		}
		
		public boolean importData(ULCComponent target, Transferable transferable) {
			return false;
		}
		
		public void exportDone(ULCComponent source, Transferable data, int action) {
			return;
		}
	}
	
	/**
	 * Returns the <code>TransferHandler</code> for this component
	 * @return TransferHandler for this component
	 */

	public TransferHandler getTransferHandler() {
		return transferHandler;
	}
	/**
	 * Creates the drag source data of a table from the incoming <code>Anything</code>.
	 * @param anything the incoming dnd event information
	 * @return dnd data for a table
	 */
	public IDnDData restoreDnDSourceData(Anything anything) {
		return DnDTableData.fromAnything(anything); 
	}

	/**
	 * Creates the drop target data of a table from the incoming <code>Anything</code>.
	 * @param anything the incoming dnd event information
	 * @return dnd data for a table
	 */
	public IDnDData restoreDnDTargetData(Anything anything) {
		return DnDTableData.fromAnything(anything); 
	}

	protected void uploadStateUI() {
		super.uploadStateUI();
		if (tableModel != null) {
			setStateUI(STRINGS[17], null, modelAdapter);
		}
		setStateUI(STRINGS[6], selectionModel);
		setStateUI(STRINGS[16], columnModel);
		setStateUI(STRINGS[14], 16, rowHeight);
		setStateUI(STRINGS[24], 1, rowMargin);
		setStateUI(STRINGS[5], ClientContext.getColor(STRINGS[21]), gridColor);
		setStateUI(STRINGS[8], true, showHorizontalLines);
		setStateUI(STRINGS[15], true, showVerticalLines);
		setStateUI(STRINGS[11], AUTO_RESIZE_SUBSEQUENT_COLUMNS,
				autoResizeMode);
		setStateUI(STRINGS[25], new Dimension(450, 400),
				preferredViewportSize);

		setStateUI(STRINGS[0], true, rowSelectionAllowed);
		setStateUI(STRINGS[7], ClientContext.getColor(STRINGS[27]),
				selectionForeground);
		setStateUI(STRINGS[19], ClientContext.getColor(STRINGS[12]),
				selectionBackground);
		setStateUI(STRINGS[13], null, tableHeader);
		setStateUI(STRINGS[23], false,
				surrendersFocusOnKeystroke);
		setStateUI(STRINGS[18], fillsViewportHeight);

		if (defaultRenderers != null) {

			addStatesUI(STRINGS[22],
					toNamedFlags(defaultRenderers));
		}
		if (defaultEditors != null) {

			addStatesUI(STRINGS[26],
					toNamedFlags(defaultEditors));
		}
		setStateUI(STRINGS[9], false, dragEnabled);
		setStateUI(STRINGS[20], null, transferHandlerAdapter);
		
		if (rowSorter != null) {
			uploadSortState();
		}
	}

	private Map toNamedFlags(final Map classMap) {
		Map namedFlags = new HashMap(classMap.size());
		for (Iterator iter = classMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			namedFlags.put(((Class) entry.getKey()).getName(),
					entry.getValue() != null ? Boolean.TRUE : Boolean.FALSE);
		}
		return namedFlags;
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		if (tableModel == null) {
			return;
		}
		if (sortDecorator != null) {
			getSession().registerModelDecoratorForModel(tableModel, sortDecorator); 
		}
	}

	private class SortListener implements IRowSorterListener, IActionListener, Serializable {
		
		public void sorterChanged(RowSorterEvent e) {
			 if (e.getType().equals(RowSorterEvent.SortEventType.SORT_ORDER_CHANGED)) {
				uploadSortState();
			}			
		}

		public void actionPerformed(ActionEvent e) {
			ULCTableColumn column = (ULCTableColumn) e.getSource();
			rowSorter.toggleSortOrder(column.getModelIndex());
			
		}
	}

	private class SelectionUpdater implements ITableModelListener {

		public void tableChanged(TableModelEvent e) {
			if (e == null || e.isStructureChangedEvent() || e.isDataChangedEvent()) {
				clearSelection();
			}
			else if (e.isRowsInsertedEvent()) {
				selectionModel.insertIndexInterval(e.getFirstRow(), e
						.getLastRow()
						-e.getFirstRow() + 1, true);
			}
			else if (e.isRowsDeletedEvent()) {
				selectionModel.removeIndexInterval(e.getFirstRow(), e
						.getLastRow());
			}

		}

	}

	private class ColumnRebuilder implements ITableModelListener {

		public void tableChanged(TableModelEvent e) {
			if (e == null || e.isStructureChangedEvent()) {
				if (getAutoCreateColumnsFromModel()) {
					createDefaultColumnsFromModel();
				}
			}
		}
	}

	private static class ArrayTableModel extends AbstractTableModel {

		private final Object[][] data;
		private final String[] columnNames;

		public ArrayTableModel(Object[][] theData, String[] theColumnNames) {
			data = theData;
			columnNames = theColumnNames;
		}

		public String getColumnName(int c) {
			return columnNames[c];
		}

		public int getRowCount() {
			return data.length;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Object getValueAt(int r, int c) {
			return data[r][c];
		}

		public boolean isCellEditable(int r, int c) {
			return true;
		}

		public void setValueAt(Object aValue, int r, int c) {
			data[r][c] = aValue;
			fireTableCellUpdated(r, c);
		}

	}

	private static class ListTableModel extends AbstractTableModel {

		private final List rows;
		private final List columnNames;

		public ListTableModel(List theRows, List theColumnNames) {
			super();
			columnNames = theColumnNames;
			rows = theRows;
		}

		public String getColumnName(int c) {
			return columnNames.get(c).toString();
		}

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return columnNames.size();
		}

		public Object getValueAt(int r, int c) {
			return ((List) rows.get(r)).get(c);
		}

		public boolean isCellEditable(int r, int c) {
			return true;
		}

		public void setValueAt(Object aValue, int r, int c) {
			((List) rows.get(r)).set(c, aValue);
			fireTableCellUpdated(r, c);
		}
	}

	private static class EmptyTableModel extends AbstractTableModel {

		public int getRowCount() {
			return 0;
		}

		public int getColumnCount() {
			return 0;
		}

		public Object getValueAt(int r, int c) {
			return null;
		}
	}

	protected IDispatcher createDispatcher() {
		return new ULCTableDispatcher();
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

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
