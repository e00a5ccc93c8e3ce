/*
 * Server-side table component that keeps a table model, a column model and a row selection model,
 * and mirrors their state onto a client-side table through named state and invoke calls. Cell
 * values come from the ITableModel, optionally through a TableRowSorter whose
 * TableModelSortDecorator then feeds the model adapter sent to the client. View and model indices
 * are converted through the column model for columns and the sorter for rows. Inner listeners
 * react to model and sorter events by adjusting the selection, rebuilding columns and pushing the
 * sorting state. The preload methods build renderer, editor and header templates on the server and
 * ship them to the client in one call each, and uploadStateUI replays all current state when the
 * component is uploaded.
 */
package com.solvozo.base.application;

import com.valnevo.common.AssertUtilities;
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
import com.solvozo.base.shared.SortingState;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.ArrayUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing IDnDComponent lets drag-and-drop payloads arriving as Anything be turned back into
 * DnDTableData, for both the source and the target side.
 */
public class ULCTable extends ULCComponent implements IDnDComponent {
	/**
	 * Auto-resize modes accepted by checkAutoResizeMode. Any other int passed to setAutoResizeMode
	 * throws IllegalArgumentException before anything is sent to the client.
	 */
	public static final int AUTO_RESIZE_OFF = 0;
	public static final int AUTO_RESIZE_NEXT_COLUMN = 1;
	public static final int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;
	public static final int AUTO_RESIZE_LAST_COLUMN = 3;
	public static final int AUTO_RESIZE_ALL_COLUMNS = 4;
	/**
	 * Key under which updateSortingState sends the list of sorting states. It is protected so
	 * subclasses can send or read the same key.
	 */
	protected static final String SORTING_STATES;

	/**
	 * Property, method and message names, looked up by position. Several indices are shared
	 * between a setter and uploadStateUI, for example 24 in setRowHeight and in uploadStateUI.
	 * Both sites must keep using the same index, or the client would receive the value under two
	 * different keys.
	 */
	private static final String[] STRINGS;

	// the string constants are decoded once at class initialization
	static {
		SORTING_STATES = decode("");
		final String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each character with a mask that cycles through five values by position, i modulo 5, so
	 * characters 0, 5, 10 share one mask and character 7 uses the third. XOR is its own inverse,
	 * so running the result through again gives back the input. The string is interned so equal
	 * names resolve to one shared instance.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 56;
				break;
			case 1:
				mask = 15;
				break;
			case 2:
				mask = 53;
				break;
			case 3:
				mask = 55;
				break;
			default:
				mask = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Never null after construction: the constructor substitutes an EmptyTableModel for null, and
	 * setModel asserts non-null.
	 */
	private ITableModel tableModel;

	/**
	 * Either supplied by the caller or created by createDefaultTableColumnModel. Its own selection
	 * model holds the column selection, while selectionModel below holds the row selection.
	 */
	private ULCTableColumnModel columnModel;

	private ULCListSelectionModel selectionModel;

	/**
	 * The literal 16 in uploadStateUI is the same default and has to change together with this
	 * initializer.
	 */
	private int rowHeight = 16;

	private int rowMargin = 1;

	/**
	 * Default grid colour from the client context. uploadStateUI passes the same lookup as its
	 * default value.
	 */
	private Color gridColor = ClientContext.getColor(STRINGS[12]);

	private boolean showHorizontalLines = true;

	private boolean showVerticalLines = true;

	/**
	 * Mode 2. uploadStateUI passes the literal 2 as the default, which must stay equal to this
	 * initializer.
	 */
	private int autoResizeMode = AUTO_RESIZE_SUBSEQUENT_COLUMNS;

	/**
	 * When non-null it replaces whatever command createActionEvent receives.
	 */
	private String actionCommand = null;

	private boolean rowSelectionAllowed = true;

	private Color selectionForeground = ClientContext.getColor(STRINGS[16]);

	private Color selectionBackground = ClientContext.getColor(STRINGS[15]);

	private boolean dragEnabled = false;

	private boolean autoCreateRowSorter = false;

	/**
	 * Only stored and returned here. No client call is made when it changes.
	 */
	private boolean updateSelectionOnSort = true;

	private boolean fillsViewportHeight = true;

	/**
	 * Created lazily by the first setDefaultRenderer call that is not skipped. The map is keyed by
	 * exact class, and getDefaultRenderer walks superclasses to find an entry.
	 */
	private Map<Class<?>, ITableCellRenderer> defaultRenderers = null;

	/**
	 * Same lazy creation and superclass lookup as defaultRenderers, used by getDefaultEditor.
	 */
	private Map<Class<?>, ITableCellEditor> defaultEditors = null;

	/**
	 * Set in the constructor before setModel runs, because setRowSorter and the column header
	 * installation read it.
	 */
	private ULCTableHeader tableHeader;

	/**
	 * Shared by cell renderer and header renderer creation. Cleared on every setModel call,
	 * including one with the current model.
	 */
	private CellComponentTemplateStorage cellRendererTemplates = new CellComponentTemplateStorage();

	private CellComponentTemplateStorage cellEditorTemplates = new CellComponentTemplateStorage();

	/**
	 * Row value handed to header renderers, which have no data row.
	 */
	private static final int NO_INDEX = -1;

	/**
	 * Final single instances, so the exact objects added to the model, sorter or header can later
	 * be removed again.
	 */
	private final SelectionModelListener selectionListener = new SelectionModelListener();

	private final ColumnsModelListener columnsListener = new ColumnsModelListener();

	private final SorterListener sorterListener = new SorterListener();

	/**
	 * Adapter for either tableModel or sortDecorator, depending on whether a row sorter is
	 * installed. It is replaced only through updateModelAdapter.
	 */
	private ULCTableModelAdapter modelAdapter;

	/**
	 * The 450 x 400 default is repeated in uploadStateUI.
	 */
	private Dimension preferredViewportSize = new Dimension(450, 400);

	/**
	 * Set by the constructor to true only when no column model is passed in.
	 */
	private boolean autoCreateColumnsFromModel;

	private boolean surrendersFocusOnKeystroke;

	private TransferHandler transferHandler;

	// the adapter to handle transferHandler on the client-side
	private ULCTransferHandlerAdapter transferHandlerAdapter;

	/**
	 * When non-null, its model is tableModel, because setRowSorter rejects any other.
	 */
	private TableRowSorter rowSorter;

	/**
	 * Non-null exactly while rowSorter is non-null. setRowSorter creates and drops both together.
	 */
	private TableModelSortDecorator sortDecorator;

	@Override
	protected String typeString() { 
		return STRINGS[28]; 
	}

	/**
	 * The column header is wired up when the table is added to a parent, so a table placed into a
	 * scroll pane gets its header automatically.
	 */
	@Override
	protected void setParent(final ULCContainer parent) {
		super.setParent(parent);
		configureEnclosingScrollPane(parent);
	}

	protected void configureEnclosingScrollPane(final ULCContainer parent) {
		if (!(parent instanceof ULCScrollPane)) {
			return;
		}
		final ULCScrollPane scrollPane = (ULCScrollPane) parent;
		// The header is installed only when this table is the scroll pane's viewport view. It is
		// not installed when the table sits in another slot.
		if (scrollPane.getViewPortView() != this) {
			return;
		}
		installColumnHeader(scrollPane);
	}

	private void installColumnHeader(final ULCScrollPane scrollPane) {
		scrollPane.setColumnHeaderView(getTableHeader());
	}

	/**
	 * A non-null configured command wins. With none set, the incoming command is passed through
	 * unchanged.
	 */
	@Override
	protected ActionEvent createActionEvent(String actionCommand, final int modifiers) {
		actionCommand = getActionCommand() == null ? actionCommand : getActionCommand();
		return super.createActionEvent(actionCommand, modifiers);
	}

	/**
	 * Sends all data rendered for all columns and all rows of the current model
	 * to the client. Can be helpful to avoid server calls for lookup of data
	 * and render components.
	 */
	public void preloadAllCells() {
		// The row count comes from the model, not from the sorter's view count. Returning on zero
		// rows avoids the range 0 to -1. For example, 3 rows and 2 columns become preloadCells(0,
		// 2, [0, 1]).
		final int rows = getModel().getRowCount();
		if (rows == 0) {
			return;  
		}
		preloadCells(0, rows - 1, ArrayUtilities.createIdentityMapping(getColumnCount()));
	}

	/**
	 * Sends the data rendered for the rows [lowerRow, upperRow] and the given
	 * columns to the client.
	 * 
	 * @param columnViewIndices
	 *            the column view indices
	 */
	public void preloadCells(int lowerRow, int upperRow, final int[] columnViewIndices) {
		// Rows are view rows in the inclusive range lowerRow to upperRow. The asserts run before
		// any work, so bad arguments stop the call without partial effects.
		AssertUtilities.assertPositiveIntRange(lowerRow, upperRow);
		AssertUtilities.assertNotNull(columnViewIndices, STRINGS[26]);
		if (columnViewIndices.length == 0) { 
			return; // early bail out
		}

		// The model adapter works on model columns, while renderers and editors below work on view
		// columns, so the indices are converted here.
		final int[] modelColumnIndices = modelColumnIndices(columnViewIndices);
		modelAdapter.preloadCells(lowerRow, upperRow, modelColumnIndices);

		// The table must exist on the client before invokeUI calls target it, so an unsent table
		// is uploaded first.
		if (!isUploaded()) {
			upload();
		}
		final int[] rows = new int[] { lowerRow, upperRow };
		// The client identifies columns by id, not by position. Each request method converts the
		// ids back to current view indices.
		final int[] expandedColumnViewIndices = columnIdsOf(columnViewIndices);

		requestCellRendererComponents(rows, expandedColumnViewIndices);
		requestCellEditorComponents(rows, expandedColumnViewIndices);
		requestHeaderRendererComponents(expandedColumnViewIndices);
	}

	/**
	 * Ids are resolved to view indices through the session registry, and columns without any
	 * renderer are dropped. For each cell, four components are built for each combination of
	 * selected and focused. For example, rows 0 to 1 and 3 columns with renderers give 2 * 3 * 4 =
	 * 24 entries, hence the capacity formula.
	 */
	protected void requestCellRendererComponents(final int[] rowsRange, final int[] expandedColumnViewIndices) {
		final int lastRow = rowsRange[1];
		final int firstRow = rowsRange[0];
		final int[] columnViewIndices = columnIndicesFromIds(expandedColumnViewIndices);
		final int[] columnIds = filterWithCellRenderer(columnViewIndices);
		if (columnIds.length <= 0) {
			return;  
		}
		final List<IRendererComponent> preload = new ArrayList<IRendererComponent>(
				columnIds.length * (lastRow - firstRow + 1) * 4);
		for (int row = firstRow; row <= lastRow; row++) {
			for (int i = 0; i < columnIds.length; i++) {
				// getValueAt converts the view row through the sorter and the view column through
				// the column model, so the rendered value matches what the client displays at that
				// position.
				final Object value = getValueAt(row, columnIds[i]);
				preload.add(createCellRendererComponent(this, row, columnIds[i], value, true, true));
				preload.add(createCellRendererComponent(this, row, columnIds[i], value, true, false));
				preload.add(createCellRendererComponent(this, row, columnIds[i], value, false, true));
				preload.add(createCellRendererComponent(this, row, columnIds[i], value, false, false));
			}
		}
		// Ids are recomputed from the filtered columns so the client can pair them with the
		// preload list, ordered by row, then column, then the four states.
		final int[] updatedExpandedColumnIds = columnIdsOf(columnIds);
		invokeUI(STRINGS[38], new Object[] { new int[] { firstRow, lastRow }, updatedExpandedColumnIds,
				preload });
	}

	/**
	 * Editors need only one component per cell, with no selection or focus variants. Nothing is
	 * sent when no requested column has an editor.
	 */
	protected void requestCellEditorComponents(final int[] rowsRange, final int[] columnViewIndices) {
		final int lastRow = rowsRange[1];
		final int firstRow = rowsRange[0];
		final int[] expandedColumnViewIndices = columnIndicesFromIds(columnViewIndices);
		final int[] columnIds = filterWithCellEditor(expandedColumnViewIndices);
		if (columnIds.length > 0) {
			final List<IEditorComponent> preload = new ArrayList<IEditorComponent>(
					columnIds.length * (lastRow - firstRow + 1));
			for (int row = firstRow; row <= lastRow; row++) {
				for (int i = 0; i < columnIds.length; i++) {
					final Object value = getValueAt(row, columnIds[i]);
					preload.add(createCellEditorComponent(this, row, columnIds[i], value));
				}
			}
			final int[] columnIds2 = columnIdsOf(columnIds);
			invokeUI(STRINGS[27], new Object[] { new int[] { firstRow, lastRow }, columnIds2, preload });
		}
	}

	/**
	 * One header component per column that has a header renderer. The row is NO_INDEX and the
	 * component is neither selected nor focused.
	 */
	protected void requestHeaderRendererComponents(final int[] expandedColumnViewIndices) {
		final int[] allColumnIndices = this.columnIndicesFromIds(expandedColumnViewIndices);
		final int[] columnIndices = filterWithHeaderRenderer(allColumnIndices);
		if (columnIndices.length > 0) {
			final List<IRendererComponent> preload = new ArrayList<IRendererComponent>(columnIndices.length);
			for (int i = 0; i < columnIndices.length; i++) {
				final Object headerValue = getColumnModel().getColumn(columnIndices[i]).getHeaderValue();
				preload.add(createHeaderRendererComponent(this, NO_INDEX, columnIndices[i], headerValue, false, false));
			}
			final int[] columnIds2 = columnIdsOf(columnIndices);
			invokeUI(STRINGS[29], new Object[] { columnIds2, preload });
		}
	}

	@Override
	protected String getPropertyPrefix() {
		return STRINGS[31];
	}

	/**
	 * Maps each view index to the id of the column now at that position.
	 */
	private int[] columnIdsOf(final int[] someColumnIndices) {
		final int[] result = new int[someColumnIndices.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = columnModel.getColumn(someColumnIndices[i]).getId();
		}
		return result;
	}

	/**
	 * The parameter holds column ids. Each id is looked up in the session registry and replaced by
	 * that column's current view index.
	 */
	private int[] columnIndicesFromIds(final int[] someColumnIndices) {
		final int[] result = new int[someColumnIndices.length];
		for (int i = 0; i < result.length; i++) {
			final ULCTableColumn column = (ULCTableColumn) getSession().getRegistry().find(someColumnIndices[i]);
			result[i] = columnModel.getColumnIndex(column);
		}
		return result;
	}

	private int[] modelColumnIndices(final int[] columnViewIndices) {
		final int[] result = new int[columnViewIndices.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = convertColumnIndexToModel(columnViewIndices[i]);
		}
		return result;
	}

	/**
	 * Keeps, in input order, the view indices whose column resolves to a renderer, then trims the
	 * scratch array to the kept count. For example, [0, 1, 2] with a renderer only on column 1
	 * gives [1].
	 */
	private int[] filterWithCellRenderer(final int[] columnViewIndices) {
		final int[] indices = new int[columnViewIndices.length];
		int index = 0;
		for (int i = 0; i < indices.length; i++) {
			if (cellRendererForColumn(columnViewIndices[i]) != null) {
				indices[index++] = columnViewIndices[i];
			}
		}
		final int[] result = new int[index];
		System.arraycopy(indices, 0, result, 0, index);
		return result;
	}

	/**
	 * Same compaction as filterWithCellRenderer, using the header renderer lookup.
	 */
	private int[] filterWithHeaderRenderer(final int[] columnViewIndices) {
		final int[] indices = new int[columnViewIndices.length];
		int index = 0;
		for (int i = 0; i < indices.length; i++) {
			if (headerRendererForColumn(columnViewIndices[i]) != null) {
				indices[index++] = columnViewIndices[i];
			}
		}
		final int[] result = new int[index];
		System.arraycopy(indices, 0, result, 0, index);
		return result;
	}

	/**
	 * Same compaction as filterWithCellRenderer, using the editor lookup.
	 */
	private int[] filterWithCellEditor(final int[] columnViewIndices) {
		final int[] indices = new int[columnViewIndices.length];
		int index = 0;
		for (int i = 0; i < indices.length; i++) {
			if (cellEditorForColumn(columnViewIndices[i]) != null) {
				indices[index++] = columnViewIndices[i];
			}
		}
		final int[] result = new int[index];
		System.arraycopy(indices, 0, result, 0, index);
		return result;
	}

	/**
	 * The component returned by the renderer is replaced by the matching template from storage, so
	 * equal renderer components share one template.
	 */
	private IRendererComponent createCellRendererComponent(final ULCTable table, final int row, final int columnViewIndex,
			final Object value, final boolean isSelected, final boolean hasFocus) {
		final IRendererComponent component = cellRendererForColumn(columnViewIndex).getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row);
		return (IRendererComponent) cellRendererTemplates.getTemplate(component);
	}

	/**
	 * Header templates go into the same storage as cell renderer templates.
	 */
	private IRendererComponent createHeaderRendererComponent(final ULCTable table, final int row,
			final int columnViewIndex, final Object value, final boolean isSelected, final boolean hasFocus) {
		final IRendererComponent component = headerRendererForColumn(columnViewIndex).getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row);
		return (IRendererComponent) cellRendererTemplates.getTemplate(component);
	}

	private IEditorComponent createCellEditorComponent(final ULCTable table, final int row, final int columnViewIndex,
			final Object value) {
		final IEditorComponent component = cellEditorForColumn(columnViewIndex).getTableCellEditorComponent(table,
				value, row);

		return (IEditorComponent) cellEditorTemplates.getTemplate(component);
	}

	/**
	 * Bounds are checked against the view row count, which counts the sorter's view rows when a
	 * sorter is installed.
	 */
	private void checkRowIndex(final int row) throws IllegalArgumentException {
		if (row < 0 || row >= getRowCount()) {
			throw new IllegalArgumentException(STRINGS[35]);
		}
	}

	private void checkColumnIndex(final int column) {
		if (column < 0 || column >= getColumnCount()) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
	}

	/**
	 * A renderer set on the column wins. Otherwise the default for the column class is used,
	 * walking up its superclasses. The result may be null, which the filter methods rely on.
	 */
	private ITableCellRenderer cellRendererForColumn(final int columnViewIndex) {
		final ITableCellRenderer columnRenderer = columnModel.getColumn(columnViewIndex).getCellRenderer();
		if (columnRenderer != null) {
			return columnRenderer;
		}
		return getDefaultRenderer(getColumnClass(columnViewIndex));
	}

	/**
	 * A header renderer set on the column wins, otherwise the table header's default renderer is
	 * used.
	 */
	private ITableCellRenderer headerRendererForColumn(final int columnViewIndex) {
		final ITableCellRenderer headerRenderer = columnModel.getColumn(columnViewIndex).getHeaderRenderer();
		if (headerRenderer != null) {
			return headerRenderer;
		}
		return tableHeader.getDefaultRenderer();
	}

	/**
	 * Same precedence as cellRendererForColumn: the column's editor first, then the default for
	 * the column class.
	 */
	private ITableCellEditor cellEditorForColumn(final int columnViewIndex) {
		final ITableCellEditor columnEditor = columnModel.getColumn(columnViewIndex).getCellEditor();
		if (columnEditor != null) {
			return columnEditor;
		}
		return getDefaultEditor(getColumnClass(columnViewIndex));
	}

	/**
	 * All three listener methods use the key at STRINGS[0], so they add, list and remove the same
	 * set.
	 */
	public void addActionListener(final IActionListener listener) {
		addListener(STRINGS[0], listener);
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public IActionListener[] getActionListeners() {
		return (IActionListener[]) getListeners(STRINGS[0], IActionListener.class);
	}

	public void removeActionListener(final IActionListener listener) {
		removeListener(STRINGS[0], listener);
	}

	/**
	 * Sent straight to the client without range checks.
	 */
	public void scrollCellToVisible(final int row, final int column) {
		invokeUI(STRINGS[37], new Object[] { Integer.valueOf(row), Integer.valueOf(column) });
	}

	public void setActionCommand(final String actionCommand) {
		this.actionCommand = actionCommand;
	}

	/**
	 * Each convenience constructor delegates to the three-argument one. Null models fall back to
	 * defaults there.
	 */
	public ULCTable() {
		this(null, null, null);
	}

	/**
	 * The lists are wrapped in a ListTableModel that reads and writes them in place.
	 */
	public ULCTable(final List<List<Object>> rows, final List<String> columnNames) {
		this(new ListTableModel(rows, columnNames), null, null);
	}

	public ULCTable(final Object[][] rows, final String[] columnNames) {
		this(new ArrayTableModel(rows, columnNames), null, null);
	}

	public ULCTable(final ITableModel model) {
		this(model, null, null);
	}

	/**
	 * The column model and table header are assigned before setModel, because setModel clears the
	 * column selection and may rebuild columns. A missing column model turns on automatic column
	 * creation, so columns are built from the model inside setModel.
	 */
	public ULCTable(ITableModel model, ULCTableColumnModel columnModel, ULCListSelectionModel selectionModel) {
		super();

		autoCreateColumnsFromModel = false;
		if (columnModel == null) {
			autoCreateColumnsFromModel = true;
			columnModel = createDefaultTableColumnModel();
		}
		this.columnModel = columnModel;

		if (selectionModel == null) {
			selectionModel = createDefaultSelectionModel();
		}

		this.selectionModel = selectionModel;

		this.tableHeader = new ULCTableHeader(this);

		if (model == null) {
			model = new EmptyTableModel();
		}
		setModel(model);
		setTransferHandler(createDefaultTransferHandler());
		setAutoscrolls(true);
	}

	protected ULCTableColumnModel createDefaultTableColumnModel() {
		return new ULCTableColumnModel();
	}

	/**
	 * A column with no header value takes the model's name for its model index.
	 */
	public void addColumn(final ULCTableColumn column) {
		int modelColumn = column.getModelIndex();

		if (column.getHeaderValue() == null) {
			column.setHeaderValue(getModel().getColumnName(modelColumn));
		}

		columnModel.addColumn(column);
	}

	public void addColumnSelectionInterval(final int index0, final int index1) {
		checkColumnIndex(index0);
		checkColumnIndex(index1);
		columnModel.getSelectionModel().addSelectionInterval(index0, index1);
	}

	public void addRowSelectionInterval(final int index0, final int index1) {
		checkRowIndex(index0);
		checkRowIndex(index1);
		selectionModel.addSelectionInterval(index0, index1);
	}

	public void clearSelection() {
		columnModel.getSelectionModel().clearSelection();
		selectionModel.clearSelection();
	}

	/**
	 * Negative indices, such as -1 for "no column", pass through unchanged.
	 */
	public int convertColumnIndexToModel(final int viewColumnIndex) {
		if (viewColumnIndex < 0) {
			return viewColumnIndex;
		}
		return columnModel.getColumn(viewColumnIndex).getModelIndex();
	}

	/**
	 * Linear search over the view columns. It returns the first view column showing that model
	 * column, or -1 when none does.
	 */
	public int convertColumnIndexToView(final int modelColumnIndex) {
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

	/**
	 * All columns are removed from position 0 until none remain. Then one column per model column
	 * is added, with model index i. For example, a 3-column model yields view columns 0, 1 and 2,
	 * with headers from getColumnName.
	 */
	public void createDefaultColumnsFromModel() {
		ITableModel model = getModel();
		if (model != null) {
			// Remove any current columns
			while (columnModel.getColumnCount() > 0) {
				columnModel.removeColumn(columnModel.getColumn(0));
			}

			// Create new columns from the data model info
			for (int i = 0; i < model.getColumnCount(); i++) {
				final ULCTableColumn newColumn = new ULCTableColumn(i);
				addColumn(newColumn);
			}
		}
	}

	protected ULCListSelectionModel createDefaultSelectionModel() {
		return new ULCListSelectionModel();
	}

	public boolean getAutoCreateColumnsFromModel() {
		return autoCreateColumnsFromModel;
	}

	public int getAutoResizeMode() {
		return autoResizeMode;
	}

	/**
	 * True only when both row and column selection are allowed.
	 */
	public boolean getCellSelectionEnabled() {
		return getRowSelectionAllowed() && getColumnSelectionAllowed();
	}

	public ULCTableColumn getColumn(final Object identifier) {
		int index = columnModel.getColumnIndex(identifier);
		return columnModel.getColumn(index);
	}

	/**
	 * The view column is converted to a model column before the model is asked for its class.
	 */
	public Class getColumnClass(final int viewColumnIndex) {
		return getModel().getColumnClass(convertColumnIndexToModel(viewColumnIndex));
	}

	public int getColumnCount() {
		return columnModel.getColumnCount();
	}

	public ULCTableColumnModel getColumnModel() {
		return columnModel;
	}

	public String getColumnName(final int viewColumnIndex) {
		return getModel().getColumnName(convertColumnIndexToModel(viewColumnIndex));
	}

	public boolean getColumnSelectionAllowed() {
		return columnModel.getColumnSelectionAllowed();
	}

	/**
	 * Looks up the exact class, then retries with its superclass, for example Integer, then
	 * Number, then Object. It returns null when no map exists, the chain runs out, or the class is
	 * null. Interfaces are not consulted. A null value stored by setDefaultEditor counts as
	 * missing, so the walk continues.
	 */
	public ITableCellEditor getDefaultEditor(final Class columnClass) {
		if (defaultEditors == null) {
			return null;
		}

		if (columnClass == null) {
			return null;
		}
		Object editor = defaultEditors.get(columnClass);
		if (editor == null) {
			return getDefaultEditor(columnClass.getSuperclass());
		}
		return (ITableCellEditor) editor;
	}

	/**
	 * Same superclass walk as getDefaultEditor, over the renderer map.
	 */
	public ITableCellRenderer getDefaultRenderer(final Class type) {
		if (defaultRenderers == null) {
			return null;
		}
		if (type == null) {
			return null;
		}
		Object renderer = defaultRenderers.get(type);
		if (renderer == null) {
			return getDefaultRenderer(type.getSuperclass());
		}
		return (ITableCellRenderer) renderer;
	}

	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * The width comes from the column model's margin and the height from rowMargin.
	 */
	public Dimension getIntercellSpacing() {
		return new Dimension(getColumnModel().getColumnMargin(), rowMargin);
	}

	public ITableModel getModel() {
		return tableModel;
	}

	/**
	 * The sorter's view count when a sorter is installed, otherwise the model's row count.
	 */
	public int getRowCount() {
		final TableRowSorter rowSorter = getRowSorter();
		if (rowSorter == null) {
			return getModel().getRowCount();
		} else {
			return rowSorter.getViewRowCount();
		}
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
		return columnModel.getSelectionModel().getMinSelectionIndex();
	}

	public int getSelectedColumnCount() {
		return columnModel.getSelectionModel().getSelectedIndicesCount();
	}

	public int[] getSelectedColumns() {
		return columnModel.getSelectionModel().getSelectedIndices();
	}

	public int getSelectedRow() {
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

	/**
	 * Both indices are view indices: the row goes through the sorter, the column through the
	 * column model.
	 */
	public Object getValueAt(final int row, final int column) {
		return getModel().getValueAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
	}

	/**
	 * Indices out of range return false without any client call. The cell is scrolled to before
	 * the editability check, so a non-editable cell is still brought into view. The single cell is
	 * preloaded so the client has its editor before the edit call arrives.
	 */
	public boolean editCellAt(final int row, final int column) {
		if (row < 0 || row >= getRowCount()) {
			return false;
		}
		if (column < 0 || column >= getColumnCount()) {
			return false;
		}
		this.scrollCellToVisible(row, column);
		if (!isCellEditable(row, column)) {
			return false;
		}
		preloadCells(row, row, new int[] { column });
		invokeUI(STRINGS[25], new Object[] { Integer.valueOf(row), Integer.valueOf(column) });

		return true;
	}

	public boolean isCellEditable(int row, int column) {
		return getModel().isCellEditable(convertRowIndexToModel(row), convertColumnIndexToModel(column));
	}

	/**
	 * Both flags on means the row and the column must both be selected. One flag on checks only
	 * that axis. Both off means no cell is ever selected.
	 */
	public boolean isCellSelected(final int row, final int column) {
		if (!getRowSelectionAllowed() && !getColumnSelectionAllowed()) {
			return false;
		}

		if (getRowSelectionAllowed() && getColumnSelectionAllowed()) {
			return isRowSelected(row) && isColumnSelected(column);
		} else {
			if (getRowSelectionAllowed()) {
				return isRowSelected(row);
			} else { // only selecting columns
				return isColumnSelected(column);
			}
		}
	}

	public boolean isColumnSelected(int columnIndex) {
		return columnModel.getSelectionModel().isSelectedIndex(columnIndex);
	}

	public boolean isRowSelected(final int row) {
		return selectionModel.isSelectedIndex(row);
	}

	public void moveColumn(final int columnIndex, final int newIndex) {
		columnModel.moveColumn(columnIndex, newIndex);
	}

	public void removeColumn(final ULCTableColumn column) {
		columnModel.removeColumn(column);
	}

	public void removeColumnSelectionInterval(final int index0, final int index1) {
		checkColumnIndex(index0);
		checkColumnIndex(index1);
		columnModel.getSelectionModel().removeSelectionInterval(index0, index1);
	}

	public void removeRowSelectionInterval(final int index0, final int index1) {
		checkRowIndex(index0);
		checkRowIndex(index1);
		selectionModel.removeSelectionInterval(index0, index1);
	}

	/**
	 * Returns early when either dimension is empty, because checkRowIndex or checkColumnIndex
	 * would reject index 0.
	 */
	public void selectAll() {
		if (getRowCount() == 0 || getColumnCount() == 0) {
			return;
		}
		setRowSelectionInterval(0, getRowCount() - 1);
		setColumnSelectionInterval(0, getColumnCount() - 1);
	}

	/**
	 * Columns are rebuilt only when the flag turns on. Turning it off keeps the current columns.
	 */
	public void setAutoCreateColumnsFromModel(final boolean autoCreateColumnsFromModel) {
		if (this.autoCreateColumnsFromModel == autoCreateColumnsFromModel) {
			return;
		}
		this.autoCreateColumnsFromModel = autoCreateColumnsFromModel;
		if (autoCreateColumnsFromModel) { 
			createDefaultColumnsFromModel();
		}
	}

	/**
	 * The mode is validated before setStateUI, so the field and the client never hold an invalid
	 * mode.
	 */
	public void setAutoResizeMode(final int autoResizeMode) {
		checkAutoResizeMode(autoResizeMode);
		this.autoResizeMode = setStateUI(STRINGS[4], this.autoResizeMode, autoResizeMode);
	}

	protected void checkAutoResizeMode(final int mode) {
		switch (mode) {
		case AUTO_RESIZE_OFF:
		case AUTO_RESIZE_NEXT_COLUMN:
		case AUTO_RESIZE_SUBSEQUENT_COLUMNS:
		case AUTO_RESIZE_LAST_COLUMN:
		case AUTO_RESIZE_ALL_COLUMNS:
			break;
		default:
			throw new IllegalArgumentException(String.format(STRINGS[36], mode));
		}
	}

	/**
	 * Stores whatever setStateUI returns. No null check is made here.
	 */
	public void setPreferredScrollableViewportSize(final Dimension preferredScrollableViewportSize) {
		preferredViewportSize = (Dimension) setStateUI(STRINGS[13], preferredViewportSize,
				preferredScrollableViewportSize);
	}

	public Dimension getPreferredScrollableViewportSize() {
		return preferredViewportSize;
	}

	public void setCellSelectionEnabled(final boolean cellSelectionEnabled) {
		setRowSelectionAllowed(cellSelectionEnabled);
		setColumnSelectionAllowed(cellSelectionEnabled);
	}

	public void setColumnSelectionAllowed(final boolean columnSelectionAllowed) {
		columnModel.setColumnSelectionAllowed(columnSelectionAllowed);
	}

	public void setColumnSelectionInterval(final int index0, final int index1) {
		checkColumnIndex(index0);
		checkColumnIndex(index1);
		columnModel.getSelectionModel().setSelectionInterval(index0, index1);
	}

	/**
	 * Before upload, a null editor is not stored. After upload, it is stored, and the flag FALSE
	 * tells the client to drop its entry. columnClass must be non-null because its name is sent.
	 */
	public void setDefaultEditor(final Class<?> columnClass, final ITableCellEditor editor) {
		if (!isUploaded() && editor == null) {
			return;
		}
		if (defaultEditors == null) {
			defaultEditors = new HashMap<Class<?>, ITableCellEditor>(1);
		}
		defaultEditors.put(columnClass, editor);
		addStateUI(STRINGS[7], columnClass.getName(), editor != null ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Same rules as setDefaultEditor: a null renderer before upload is skipped, and after upload
	 * it is stored with a FALSE flag.
	 */
	public void setDefaultRenderer(final Class columnClass, final ITableCellRenderer renderer) {
		if (!isUploaded() && renderer == null) {
			return;
		}
		if (defaultRenderers == null) {
			defaultRenderers = new HashMap<Class<?>, ITableCellRenderer>(1);
		}
		defaultRenderers.put(columnClass, renderer);
		addStateUI(STRINGS[11], columnClass.getName(), renderer != null ? Boolean.TRUE
				: Boolean.FALSE);
	}

	/**
	 * A null colour is rejected before any state is sent.
	 */
	public void setGridColor(final Color gridColor) {
		if (gridColor == null) {
			throw new IllegalArgumentException(STRINGS[39]);
		}
		this.gridColor = (Color) setStateUI(STRINGS[6], this.gridColor, gridColor);
	}

	/**
	 * The height becomes the row margin and the width becomes the column margin, mirroring
	 * getIntercellSpacing.
	 */
	public void setIntercellSpacing(final Dimension intercellSpacing) {
		setRowMargin(intercellSpacing.getHeight());
		getColumnModel().setColumnMargin(intercellSpacing.getWidth());
	}

	/**
	 * Templates are cleared even when the same model is passed again. The old sorter is removed
	 * first, while it is still bound to the old model. Listeners then move to the new model and
	 * the selection is cleared. A sorter or plain adapter is installed for the new model, and
	 * columns are rebuilt last, so they read the new model.
	 */
	public void setModel(final ITableModel model) {
		AssertUtilities.assertNotNull(model, STRINGS[34]);
		cellEditorTemplates.clear();
		cellRendererTemplates.clear();
		if (model == tableModel) {
			return;
		}
		setRowSorter(null);
		if (tableModel != null) {
			tableModel.removeTableModelListener(selectionListener);
			tableModel.removeTableModelListener(columnsListener);
		}
		clearSelection();

		tableModel = model;

		tableModel.addTableModelListener(selectionListener);
		tableModel.addTableModelListener(columnsListener);

		if (this.getAutoCreateRowSorter()) {
			setRowSorter(this.createTableRowSorter(this.tableModel));
		} else {
			updateModelAdapter(this.tableModel);
		}
		if (getAutoCreateColumnsFromModel()) {
			createDefaultColumnsFromModel();
		}
	}

	public TableRowSorter getRowSorter() {
		return rowSorter;
	}

	/**
	 * Sets the <code>TableRowSorter</code> to be used for sorting rows. You can
	 * specify <code>NULL</code> to disable sorting.
	 * 
	 * @see #setAutoCreateRowSorter(boolean)
	 */
	public void setRowSorter(final TableRowSorter rowSorter) {
		// The sorter must have been built on the current tableModel. Removing a sorter re-attaches
		// selectionListener, which is detached while sorting, and switches the adapter back to the
		// plain model before the decorator is unhooked. Installing a sorter wires the decorator to
		// the model and sorter, registers it with the session and copies the model's update mode.
		// The selection is cleared at the end because row indices change meaning.
		if (rowSorter != null && rowSorter.getModel() != this.tableModel) {
			throw new IllegalArgumentException(STRINGS[32]);
		}
		if (rowSorter == this.rowSorter) {
			return;
		}
		if (this.rowSorter != null) {

			if (this.tableHeader != null) {
				this.rowSorter.removeRowSorterListener(sorterListener);
				this.tableHeader.removeActionListener(sorterListener);
			}

			this.tableModel.addTableModelListener(selectionListener);
			getSession().unregisterModelDecoratorForModel(this.tableModel, this.sortDecorator);
			updateModelAdapter(this.tableModel);

			this.tableModel.removeTableModelListener(sortDecorator);
			this.rowSorter.removeRowSorterListener(sortDecorator);

			this.sortDecorator = null;
		}
		this.rowSorter = rowSorter;
		if (this.rowSorter != null) {
			this.sortDecorator = new TableModelSortDecorator(this);
			this.tableModel.addTableModelListener(sortDecorator);
			this.rowSorter.addRowSorterListener(sortDecorator);
			updateModelAdapter(sortDecorator);
			getSession().registerModelDecoratorForModel(this.tableModel, this.sortDecorator);
			ClientContext.setModelUpdateMode(this.sortDecorator, ClientContext.getModelUpdateMode(this.tableModel));
			this.tableModel.removeTableModelListener(selectionListener);

			if (this.tableHeader != null) {
				this.rowSorter.addRowSorterListener(sorterListener);
				this.tableHeader.addActionListener(sorterListener);
			}
			updateSortingState();
		} else {
			updateSortingState();
		}
		getSelectionModel().clearSelection();
	}

	/**
	 * The adapter comes from the current session's provider for ITableModel. The field keeps
	 * whatever setStateUI returns.
	 */
	private void updateModelAdapter(final ITableModel model) {
		final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
		final ULCTableModelAdapter newAdapter = (ULCTableModelAdapter) modelAdapterProvider.getModelAdapter(
				ITableModel.class, model);
		this.modelAdapter = (ULCTableModelAdapter) setStateUI(STRINGS[21], this.modelAdapter, newAdapter);
	}

	/**
	 * The client always receives a list with exactly one sorting state.
	 */
	private void updateSortingState() {
		List<SortingState> sortingStates = new ArrayList<SortingState>();
		sortingStates.add(currentSortingState());
		setStateUI(SORTING_STATES, sortingStates);
	}

	/**
	 * NO_SORTING_STATE is used when there is no sorter, the order is UNSORTED, or the sort column
	 * is negative. Otherwise the state carries the sorter's column and order.
	 */
	private SortingState currentSortingState() {
		if (getRowSorter() == null || getRowSorter().getSortOrder() == SortOrder.UNSORTED
				|| getRowSorter().getSortColumn() < 0) {
			return SortingState.NO_SORTING_STATE;
		}
		SortingState sortingState = new SortingState(getRowSorter().getSortColumn());
		sortingState.setSortOrder(getRowSorter().getSortOrder());

		return sortingState;
	}

	/**
	 * Identity mapping without a sorter. Otherwise the sorter maps model rows to view rows.
	 */
	public int convertRowIndexToView(int modelRowIndex) {
		final TableRowSorter rowSorter = getRowSorter();
		if (rowSorter == null) {
			return modelRowIndex;
		} else {
			return getRowSorter().convertRowIndexToView(modelRowIndex);
		}
	}

	/**
	 * Identity mapping without a sorter. Otherwise the sorter maps view rows to model rows.
	 */
	public int convertRowIndexToModel(int viewRowIndex) {
		final TableRowSorter rowSorter = getRowSorter();
		if (rowSorter == null) {
			return viewRowIndex;
		} else {
			return getRowSorter().convertRowIndexToModel(viewRowIndex);
		}
	}

	/**
	 * Turning the flag off keeps any installed sorter. Turning it on creates a sorter only when
	 * none exists yet.
	 */
	public void setAutoCreateRowSorter(final boolean autoCreateRowSorter) {
		this.autoCreateRowSorter = autoCreateRowSorter;
		if (!autoCreateRowSorter) {
			return;
		}

		if (getRowSorter() != null) {
			return;
		}
		setRowSorter(createTableRowSorter(getModel()));
	}

	/**
	 * Builds the sorter over getModel(), which setRowSorter requires to be the current tableModel.
	 */
	protected TableRowSorter createTableRowSorter(ITableModel model) {
		AssertUtilities.assertNotNull(model, STRINGS[34]);
		return new TableRowSorter(getModel());
	}

	public boolean getAutoCreateRowSorter() {
		return autoCreateRowSorter;
	}

	public void setUpdateSelectionOnSort(final boolean updateSelectionOnSort) {
		if (this.updateSelectionOnSort == updateSelectionOnSort) {
			return;
		}
		this.updateSelectionOnSort = updateSelectionOnSort;
	}

	public boolean getUpdateSelectionOnSort() {
		return updateSelectionOnSort;
	}

	/**
	 * Heights of zero or less are rejected before any state is sent.
	 */
	public void setRowHeight(final int rowHeight) {
		if (rowHeight <= 0) {
			throw new IllegalArgumentException(STRINGS[33]);
		}
		this.rowHeight = setStateUI(STRINGS[24], this.rowHeight, rowHeight);
	}

	public void setRowMargin(final int rowMargin) {
		this.rowMargin = setStateUI(STRINGS[9], this.rowMargin, rowMargin);
	}

	public void setRowSelectionAllowed(final boolean rowSelectionAllowed) {
		this.rowSelectionAllowed = setStateUI(STRINGS[1], this.rowSelectionAllowed,
				rowSelectionAllowed);
	}

	public void setRowSelectionInterval(final int index0, final int index1) {
		checkRowIndex(index0);
		checkRowIndex(index1);
		selectionModel.setSelectionInterval(index0, index1);
	}

	public void setSelectionBackground(final Color selectionBackground) {
		this.selectionBackground = (Color) setStateUI(STRINGS[23], this.selectionBackground,
				selectionBackground);
	}

	public void setSelectionForeground(final Color selectionForeground) {
		this.selectionForeground = (Color) setStateUI(STRINGS[18], this.selectionForeground,
				selectionForeground);
	}

	/**
	 * The selection is cleared first, so an existing selection never conflicts with a narrower
	 * mode. The mode applies to both rows and columns.
	 */
	public void setSelectionMode(final int selectionMode) {
		clearSelection();
		selectionModel.setSelectionMode(selectionMode);
		columnModel.getSelectionModel().setSelectionMode(selectionMode);
	}

	/**
	 * Forwarded to the client with the booleans and ints boxed. No range checks are made on the
	 * server.
	 */
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		this.invokeUI(STRINGS[30], new Object[] { rowIndex, columnIndex, toggle, extend });
	}

	public void setShowGrid(final boolean showGrid) {
		setShowHorizontalLines(showGrid);
		setShowVerticalLines(showGrid);
	}

	public void setShowHorizontalLines(final boolean showHorizontalLines) {
		this.showHorizontalLines = setStateUI(STRINGS[5], this.showHorizontalLines,
				showHorizontalLines);
	}

	public void setShowVerticalLines(final boolean showVerticalLines) {
		this.showVerticalLines = setStateUI(STRINGS[19], this.showVerticalLines, showVerticalLines);
	}

	/**
	 * The sorter listener moves from the old header to the new one. If the new header is null, the
	 * listener stays off the sorter as well. The header is then installed again when the parent is
	 * a scroll pane, without the viewport-view check used in configureEnclosingScrollPane.
	 */
	public void setTableHeader(final ULCTableHeader tableHeader) {
		if (this.tableHeader != null) {

			if (this.getRowSorter() != null) {
				getRowSorter().removeRowSorterListener(sorterListener);
				this.tableHeader.removeActionListener(sorterListener);
			}
			this.tableHeader = (ULCTableHeader) setStateUI(STRINGS[17], this.tableHeader, tableHeader);
		} else {
			this.tableHeader = (ULCTableHeader) setStateUI(STRINGS[17], this.tableHeader, tableHeader);
		}
		if (this.tableHeader != null) {

			if (this.getRowSorter() != null) {
				getRowSorter().addRowSorterListener(sorterListener);
				this.tableHeader.addActionListener(sorterListener);
			}
		}
		if (getParent() instanceof ULCScrollPane) {
			installColumnHeader((ULCScrollPane) getParent());
		}
	}

	public void setValueAt(final Object aValue, final int row, final int column) {
		getModel().setValueAt(aValue, convertRowIndexToModel(row), convertColumnIndexToModel(column));
	}

	/**
	 * The header's visibility follows the table's visibility whenever a header is set.
	 */
	@Override
	public void setVisible(final boolean b) {
		super.setVisible(b);
		final ULCTableHeader th = getTableHeader();
		if (th == null) {
			return;
		}
		th.setVisible(b);
	}

	public boolean getSurrendersFocusOnKeystroke() {
		return surrendersFocusOnKeystroke;
	}

	public void setSurrendersFocusOnKeystroke(final boolean surrendersFocusOnKeystroke) {
		this.surrendersFocusOnKeystroke = setStateUI(STRINGS[8],
				this.surrendersFocusOnKeystroke, surrendersFocusOnKeystroke);
	}

	public void setFillsViewportHeight(final boolean fillsViewportHeight) {
		this.fillsViewportHeight = setStateUI(STRINGS[22], this.fillsViewportHeight,
				fillsViewportHeight);
	}

	public boolean getFillsViewportHeight() {
		return this.fillsViewportHeight;
	}

	/**
	 * @return <code>true</code> if automatic drag handling is enabled
	 */
	public boolean isDragEnabled() {
		return dragEnabled;
	}

	/**
	 * Sets whether or not ULC should handle drag operations using
	 * <code>TransferHandler</code>.
	 * 
	 * @param enabled
	 *            <code>true</code> to enable automatic drag handling.
	 * 
	 * @see #setTransferHandler(TransferHandler)
	 */
	public void setDragEnabled(final boolean enabled) {
		this.dragEnabled = setStateUI(STRINGS[10], this.dragEnabled, enabled);
	}

	/**
	 * Sets the <code>TransferHandler</code> to be used by table on the client
	 * side. If <code>null</code> is given, the default transfer handler is
	 * installed.
	 * 
	 * @see #setDragEnabled(boolean)
	 */
	public void setTransferHandler(final TransferHandler handler) {
		// The same handler is ignored, and null installs a fresh no-op handler. The adapter
		// records the handler's source and target actions at this point, so later changes to those
		// actions are not seen until another handler is set.
		if (handler == transferHandler) {
			return;
		}
		transferHandler = handler != null ? handler : createDefaultTransferHandler();
		transferHandlerAdapter = new ULCTransferHandlerAdapter(transferHandler.getSourceActions(this),
				transferHandler.getTargetActions(this));
		setStateUI(STRINGS[3], transferHandlerAdapter);
	}

	/**
	 * Creates a transfer handler that does nothing, i.e. a no-op.
	 * 
	 * @return a new no-op transfer handler
	 */
	protected TransferHandler createDefaultTransferHandler() {
		return new NoOpTransferHandler();
	}

	/**
	 * Returns the transfer handler used by table on the client side.
	 * 
	 * @return the transfer handler used by table.
	 */
	public TransferHandler getTransferHandler() {
		return transferHandler;
	}

	/**
	 * Both directions decode the payload the same way, through DnDTableData.
	 */
	public IDnDData restoreDnDSourceData(final Anything anything) {
		return DnDTableData.fromAnything(anything);
	}

	public IDnDData restoreDnDTargetData(final Anything anything) {
		return DnDTableData.fromAnything(anything);
	}

	/**
	 * Replays every property against the same default its field starts with, so the literal
	 * defaults here must match the initializers. The renderer and editor maps are sent flattened
	 * to class-name flags. The sorting state is sent only while a sorter is installed.
	 */
	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();

		if (tableModel != null) {
			setStateUI(STRINGS[21], null, modelAdapter);
		}
		setStateUI(STRINGS[20], selectionModel);
		setStateUI(STRINGS[14], columnModel);
		setStateUI(STRINGS[24], 16, rowHeight);
		setStateUI(STRINGS[9], 1, rowMargin);
		setStateUI(STRINGS[6], ClientContext.getColor(STRINGS[12]), gridColor);
		setStateUI(STRINGS[5], true, showHorizontalLines);
		setStateUI(STRINGS[19], true, showVerticalLines);
		setStateUI(STRINGS[4], 2, autoResizeMode);
		setStateUI(STRINGS[13], new Dimension(450, 400), preferredViewportSize);
		setStateUI(STRINGS[1], true, rowSelectionAllowed);
		setStateUI(STRINGS[18],
				ClientContext.getColor(STRINGS[16]), selectionForeground);
		setStateUI(STRINGS[23],
				ClientContext.getColor(STRINGS[15]), selectionBackground);
		setStateUI(STRINGS[17], null, tableHeader);
		setStateUI(STRINGS[8], false, surrendersFocusOnKeystroke);
		setStateUI(STRINGS[22], fillsViewportHeight);
		if (defaultRenderers != null) {
			// flatten to className - flag map
			addStatesUI(STRINGS[11], classNameFlags(defaultRenderers));
		}
		if (defaultEditors != null) {
			addStatesUI(STRINGS[7], classNameFlags(defaultEditors));
		}
		setStateUI(STRINGS[10], false, dragEnabled);
		setStateUI(STRINGS[3], null, transferHandlerAdapter);
		if (getRowSorter() != null) {
			updateSortingState();
		}
	}

	/**
	 * Maps each class to its name and each value to TRUE when non-null, otherwise FALSE. For
	 * example, String mapped to a renderer gives java.lang.String = TRUE.
	 */
	private Map classNameFlags(Map map) {
		final HashMap<String, Object> result = new HashMap<String, Object>(map.size());
		for (Map.Entry<Class<?>, Object> entry : ((Map<Class<?>, Object>) map).entrySet()) {
			result.put(entry.getKey().getName(), entry.getValue() != null ? Boolean.TRUE : Boolean.FALSE);
		}
		return result;
	}

	/**
	 * After default deserialization, an existing sort decorator is registered with the session
	 * again, the step setRowSorter performs when the sorter is installed.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		if (tableModel == null) { 
			return;
		}

		if (sortDecorator != null) {
			getSession().registerModelDecoratorForModel(tableModel, sortDecorator);
		}
	}

	/**
	 * The dispatcher routes client requests to the preload request methods below.
	 */
	@Override
	protected IDispatcher createDispatcher() {
		return new ULCTableDispatcher();
	}

	protected class ULCTableDispatcher extends ULCComponentDispatcher {

		protected ULCTableDispatcher() {

		}

		/**
		 * Despite their names, the column arguments from the client are column ids, which the
		 * table methods resolve through the registry.
		 */
		public final void requestCellRendererComponents(final int[] rowsRange, final int[] columnIndices) {
			ULCTable.this.requestCellRendererComponents(rowsRange, columnIndices);
		}

		public final void requestCellEditorComponents(final int[] rowsRange, final int[] columnIndices) {
			ULCTable.this.requestCellEditorComponents(rowsRange, columnIndices);
		}

		public final void requestHeaderRendererComponents(final int[] columnIndices) {
			ULCTable.this.requestHeaderRendererComponents(columnIndices);
		}
	}

	/**
	 * A null, structure-changed or data-changed event clears the whole selection. An insert shifts
	 * the selection: rows 2 to 4 give an interval of length 3 at index 2. A delete removes its
	 * interval, and updates leave the selection alone. This listener is detached from the model
	 * while a sorter is installed.
	 */
	private class SelectionModelListener implements ITableModelListener {
		SelectionModelListener() {
		}

		public void tableChanged(final TableModelEvent e) {
			if (e == null || e.isStructureChangedEvent() || e.isDataChangedEvent()) {
				clearSelection();
				return;
			}
			if (e.isRowsInsertedEvent()) {
				selectionModel.insertIndexInterval(e.getFirstRow(), e.getLastRow() - e.getFirstRow() + 1, true);
			} else if (e.isRowsDeletedEvent()) {
				selectionModel.removeIndexInterval(e.getFirstRow(), e.getLastRow());
			}
		}
	} 

	/**
	 * Rebuilds columns on a null or structure-changed event, but only when automatic column
	 * creation is on.
	 */
	private class ColumnsModelListener implements ITableModelListener {
		ColumnsModelListener() {
		}

		public void tableChanged(final TableModelEvent e) {
			if (e == null || e.isStructureChangedEvent()) {
				if (getAutoCreateColumnsFromModel()) {
					createDefaultColumnsFromModel();
				}
			}
		}
	} 

	/**
	 * Offers no target actions, refuses every import and does nothing after export. Source actions
	 * come from TransferHandler.
	 */
	private static class NoOpTransferHandler extends TransferHandler {

		public NoOpTransferHandler() {
			// nothing to do
		}

		@Override
		public int getTargetActions(final ULCComponent component) {
			return 0;
		}

		@Override
		public boolean importData(final ULCComponent comp, final Transferable t) {
			return false;
		}

		@Override
		public void exportDone(final ULCComponent table, final Transferable t, final int actions) {
		}
	}

	/**
	 * Reads and writes the caller's lists directly. The column count is the number of names, so
	 * each row list must have at least that many elements and be mutable for edits.
	 */
	private static class ListTableModel extends AbstractTableModel {

		private final List<List<Object>> rows;

		private final List<String> columnNames;

		public ListTableModel(final List<List<Object>> rows, final List<String> columnNames) {
			this.columnNames = columnNames;
			this.rows = rows;
		}

		@Override
		public String getColumnName(final int column) {
			// Elements are read through toString, so a null name throws.
			return columnNames.get(column).toString();
		}

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return columnNames.size();
		}

		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return rows.get(rowIndex).get(columnIndex);
		}

		@Override
		public boolean isCellEditable(final int rowindex, final int columnIndex) {
			// Every cell is editable. setValueAt writes in place and fires a cell update, which
			// the table's listeners then see.
			return true;
		}

		@Override
		public void setValueAt(final Object newValue, final int rowIndex, final int columnIndex) {
			rows.get(rowIndex).set(columnIndex, newValue);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	/**
	 * Used when no model is supplied. It has no rows or columns, and getValueAt always returns
	 * null.
	 */
	private static class EmptyTableModel extends AbstractTableModel {

		public EmptyTableModel() {
		}

		public int getRowCount() {
			return 0;
		}

		public int getColumnCount() {
			return 0;
		}

		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return null;
		}
	} 

	/**
	 * Wraps the caller's arrays directly. Edits write into the data array and fire a cell update.
	 * The column count comes from columnNames, not from the row arrays.
	 */
	private static class ArrayTableModel extends AbstractTableModel {
		private final Object[][] data;

		private final String[] columnNames;

		public ArrayTableModel(final Object[][] data, final String[] columnNames) {
			this.data = data;
			this.columnNames = columnNames;
		}

		@Override
		public String getColumnName(final int column) {
			return columnNames[column];
		}

		public int getRowCount() {
			return data.length;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return data[rowIndex][columnIndex];
		}

		@Override
		public boolean isCellEditable(final int rowindex, final int columnIndex) {
			return true;
		}

		@Override
		public void setValueAt(final Object newValue, final int rowIndex, final int columnIndex) {
			data[rowIndex][columnIndex] = newValue;
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	/**
	 * Serializable, as it is held by the table. It listens to the sorter for order changes and to
	 * the header for clicks.
	 */
	private class SorterListener implements Serializable, IRowSorterListener, IActionListener {
		SorterListener() {
		}

		public void sorterChanged(RowSorterEvent e) {
			// Only SORT_ORDER_CHANGED events push the sorting state to the client. Other event
			// types are ignored.
			if (e.getType().equals(RowSorterEvent.SortEventType.SORT_ORDER_CHANGED)) {
				updateSortingState();
			}
		}

		/**
		 * A header action carries its column as the source. The sort order is toggled by that
		 * column's model index, and nothing happens without a sorter.
		 */
		public void actionPerformed(final ActionEvent e) {
			final ULCTableColumn column = (ULCTableColumn) e.getSource();
			if (getRowSorter() == null) {
				return;
			}
			getRowSorter().toggleSortOrder(column.getModelIndex());
		}
	}
}
