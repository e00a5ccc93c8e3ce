/*
 * Server-side table-tree component that shows a hierarchical model as rows and columns and mirrors
 * its state to the UI side through setStateUI and invokeUI calls. The tree model supplies values,
 * the expansion model turns expanded paths into visible row numbers, the selection model stores
 * selected paths and maps them to rows through that expansion model, and the column model holds
 * view columns and column selection. Three listeners registered by setModel keep expansion,
 * selection and columns in step with model events. The UI side asks for renderer and editor
 * templates through the dispatcher, and the answers are built from the column renderers and
 * editors.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.dnd.DnDTableTreeData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.IListSelectionListener;
import com.solvozo.base.application.event.ITableTreeModelListener;
import com.solvozo.base.application.event.ITreeExpansionListener;
import com.solvozo.base.application.event.ITreeSelectionListener;
import com.solvozo.base.application.event.TableTreeModelEvent;
import com.solvozo.base.application.tabletree.AbstractTableTreeModel;
import com.solvozo.base.application.tabletree.ITableTreeCellEditor;
import com.solvozo.base.application.tabletree.ITableTreeCellRenderer;
import com.solvozo.base.application.tabletree.ITableTreeModel;
import com.solvozo.base.application.tabletree.ULCTableTreeColumn;
import com.solvozo.base.application.tabletree.ULCTableTreeColumnModel;
import com.solvozo.base.application.tabletree.ULCTableTreeHeader;
import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.application.tree.ULCTreeSelectionModel;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.server.CellComponentTemplateStorage;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IPathConverter;
import com.solvozo.base.server.IRowMapper;
import com.solvozo.base.server.ITreeStructureModel;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.ULCTableTreeModelAdapter;
import com.solvozo.base.server.ULCTreeExpansionModel;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.IllegalArgumentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Besides the table-tree behaviour, implements the drag-and-drop component contract: drag data
 * arriving as an Anything is rebuilt as table-tree drag data for both source and target.
 */
public class ULCTableTree extends ULCComponent implements IDnDComponent {

	/**
	 * Auto-resize modes are the plain ints 0 to 4; the constructor and uploadStateUI both use
	 * AUTO_RESIZE_SUBSEQUENT_COLUMNS (2) as the default.
	 */
	public static final int AUTO_RESIZE_OFF = 0;

	public static final int AUTO_RESIZE_NEXT_COLUMN = 1;

	public static final int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;

	public static final int AUTO_RESIZE_LAST_COLUMN = 3;

	public static final int AUTO_RESIZE_ALL_COLUMNS = 4;

	/**
	 * Used by createActionEvent as the command of every action event; stays null until
	 * setActionCommand is called.
	 */
	private String actionCommand = null;

	/**
	 * True when the constructor received no column model; while true, setModel and full structure
	 * changes rebuild every column from the model.
	 */
	private boolean autoCreateColumnsFromModel;

	private int autoResizeMode;

	private Color gridColor;

	/**
	 * Null only while the constructor runs, before setModel; afterwards setModel refuses null, and
	 * the constructor substitutes an empty model, so later code reads it without null checks.
	 */
	private ITableTreeModel model;

	/**
	 * Obtained from the session's model adapter provider in setModel; converts tree paths to int[]
	 * descriptions and back, which is how nodes are named in messages to the UI side.
	 */
	private ULCTableTreeModelAdapter modelAdapter;

	/**
	 * Kept above zero by setRowHeight; defaults to 16.
	 */
	private int rowHeight;

	private int rowMargin;

	private boolean rowSelectionAllowed;

	private Color selectionBackground;

	private Color selectionForeground;

	private boolean showHorizontalLines;

	private boolean showsRootHandles;

	private boolean showVerticalLines;

	private boolean rootVisible;

	/**
	 * Created in the instance initializer, before the constructor body, because setRootVisible and
	 * setModel in the constructor already use it.
	 */
	private ULCTreeExpansionModel expansionModel;

	private ULCTreeSelectionModel selectionModel;

	private ULCTableTreeColumnModel columnModel;

	/**
	 * Cache that turns renderer components into templates sent to the UI side; setModel clears it
	 * and the editor cache on every call.
	 */
	private CellComponentTemplateStorage rendererTemplates;

	private CellComponentTemplateStorage editorTemplates;

	private ULCTableTreeHeader tableTreeHeader;

	/**
	 * The three sync listeners are registered on the current model by setModel and removed from
	 * the old model before a switch.
	 */
	private SelectionSyncListener selectionListener;

	private ExpansionSyncListener expansionListener;

	private ColumnsUpdateListener columnsListener;

	private boolean dragEnabled;

	private TransferHandler transferHandler;

	/**
	 * Defaults to 450 by 400, the same default uploadStateUI reports.
	 */
	private Dimension preferredScrollableViewportSize;

	/**
	 * Rebuilt each time the transfer handler changes, holding the handler's source and target
	 * actions as they were at that moment.
	 */
	private ULCTransferHandlerAdapter transferHandlerAdapter;
	
	private boolean surrendersFocusOnKeystroke;

	/**
	 * Loaded lazily by getActionListeners and shared by all instances.
	 */
	static Class actionListenerClass;

	/**
	 * Loaded lazily by the first setModel call and shared by all instances.
	 */
	static Class modelAdapterClass;

	/**
	 * Table of 43 strings filled once by the static initializer; entries are used by index as
	 * property names, method names, event names and exception messages.
	 */
	private static String[] STRINGS;

	static {
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "" };
		// Each entry is passed through decode, so the table size must match the 43 entries of the
		// encoded array.
		String[] decoded = new String[43];
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;
	}

	// reverses the XOR encoding of the string table entries
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so positions 0, 5 and 10 share one key; XOR
			// with the same key twice gives back the input, which makes decode its own inverse.
			switch (i % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal entries share one instance.
		return new String(chars).intern();
	}

	/**
	 * Three event names are routed to the expansion, selection and column models, which deliver
	 * those events; any other name goes to the superclass.
	 */
	public void setEventDeliveryMode(String eventName, int mode) {
		if (STRINGS[42].equals(eventName)) {
			expansionModel.setEventDeliveryMode(eventName, mode);
		} else if (STRINGS[41].equals(eventName)) {
			selectionModel.setEventDeliveryMode(eventName, mode);
		}else if (STRINGS[40].equals(eventName)) {
            columnModel.setEventDeliveryMode(eventName, mode);
        }else {
			super.setEventDeliveryMode(eventName, mode);
		}
	}

	protected String typeString() {
		return STRINGS[6];
	}

	{
		// The converters and the structure adapter are inner classes that read modelAdapter, model
		// and expansionModel at call time, so they follow each later setModel without being
		// rebuilt.
		expansionModel = new ULCTreeExpansionModel(new TreePathConverter(), new TreeStructureAdapter());
		selectionModel = new ULCTreeSelectionModel(new ExpandedRowMapper(), new TreePathConverter());
		rendererTemplates = new CellComponentTemplateStorage();
		editorTemplates = new CellComponentTemplateStorage();
	}

	/**
	 * When the table tree is placed inside a scroll pane, its header becomes that pane's column
	 * header view.
	 */
	protected void setParent(ULCContainer parent) {
		super.setParent(parent);
		if (parent instanceof ULCScrollPane) {
			applyHeaderToScrollPane((ULCScrollPane) parent);
		}
	}

	private void applyHeaderToScrollPane(ULCScrollPane scrollPane) {
		scrollPane.setColumnHeaderView(getTableTreeHeader());
	}

	/**
	 * Each call pairs a property name with the default the constructor assigns and the current
	 * value, so the defaults here must stay in step with the constructor.
	 */
	protected void uploadStateUI() {
		super.uploadStateUI();
		setStateUI(STRINGS[7], AUTO_RESIZE_SUBSEQUENT_COLUMNS, autoResizeMode);
		setStateUI(STRINGS[31], new Dimension(450, 400), preferredScrollableViewportSize);
		setStateUI(STRINGS[26], ClientContext.getColor(STRINGS[2]), gridColor);
		setStateUI(STRINGS[17], null, modelAdapter);
		setStateUI(STRINGS[29], 16, rowHeight);
		setStateUI(STRINGS[32], 1, rowMargin);
		setStateUI(STRINGS[21], true, rowSelectionAllowed);
		setStateUI(STRINGS[30], ClientContext.getColor(STRINGS[0]), selectionBackground);
		setStateUI(STRINGS[8], ClientContext.getColor(STRINGS[1]), selectionForeground);
		setStateUI(STRINGS[15], true, showHorizontalLines);
		setStateUI(STRINGS[22], false, showsRootHandles);
		setStateUI(STRINGS[19], true, showVerticalLines);
		setStateUI(STRINGS[3], true, rootVisible);
		setStateUI(STRINGS[28], null, tableTreeHeader);
		setStateUI(STRINGS[23], false, dragEnabled);
		setStateUI(STRINGS[4], null, transferHandlerAdapter);
		setStateUI(STRINGS[27], null, expansionModel);
		setStateUI(STRINGS[20], null, selectionModel);
		setStateUI(STRINGS[24], null, columnModel);
		setStateUI(STRINGS[25], false, surrendersFocusOnKeystroke);
	}

	protected String getPropertyPrefix() {
		return STRINGS[33];
	}

	/**
	 * The eventName argument is not used: the event carries actionCommand instead, which is null
	 * unless setActionCommand was called.
	 */
	protected ActionEvent createActionEvent(String eventName, int modifiers) {
		return super.createActionEvent(actionCommand, modifiers);

	}

	/**
	 * Builds renderer templates for one column and a batch of nodes named by descriptions. Each
	 * node is resolved through the adapter, its value read at the column's model index, and the
	 * renderer asked eight times, once per flag combination. The flat list holds eight templates
	 * per description in order, so description i with flags f sits at index i*8+f; for example
	 * description 1 with flags 6 (binary 110) is at index 14 and was rendered with the first two
	 * flags true and the third false.
	 */
	private void buildCellRendererComponents(int columnId, int[][] descriptions) {
		ULCTableTreeColumn column = (ULCTableTreeColumn) getSession().getRegistry().find(columnId);
		List list = new ArrayList(descriptions.length * 8);
		ITableTreeCellRenderer renderer = columnCellRenderer(column);
		for (int i = 0; i < descriptions.length; ++i) {
			Object node = modelAdapter.getPathForDescription(descriptions[i]).getLastPathComponent();
			Object value = getModel().getValueAt(node, column.getModelIndex());
			boolean isLeaf = getModel().isLeaf(node);
			// one template for every combination of the three state flags
			for (int flags = 0; flags < 8; ++flags) {
				IRendererComponent component = renderer.getTableTreeCellRendererComponent(this, value,
						(flags & 4) == 4, (flags & 2) == 2, (flags & 1) == 1, isLeaf, node);
				list.add(rendererTemplates.getTemplate(component));
			}
		}
		// Sends the column id, the descriptions as received and the template list so the UI side
		// can match templates back to nodes by position.
		invokeUI(STRINGS[36], new Object[] { new Integer(columnId), descriptions, list });
	}

	/**
	 * Header rendering needs one template only: the header renderer gets the column's header
	 * value, all flags false and a null node.
	 */
	private void buildHeaderRendererComponent(int headerId) {
		ULCTableTreeColumn column = (ULCTableTreeColumn) getSession().getRegistry().find(headerId);
		IRendererComponent headerRenderer = columnHeaderRenderer(column).getTableTreeCellRendererComponent(this,
				column.getHeaderValue(), false, false, false, false, null);
		invokeUI(STRINGS[37],
				new Object[] { new Integer(headerId), rendererTemplates.getTemplate(headerRenderer) });
	}

	/**
	 * Same scheme as the renderer batch but with two flags, so four templates per description;
	 * description i with flags f is at index i*4+f, e.g. description 2 with flags 3 is at index
	 * 11.
	 */
	private void buildCellEditorComponents(int columnId, int[][] descriptions) {
		ULCTableTreeColumn column = (ULCTableTreeColumn) getSession().getRegistry().find(columnId);
		List list = new ArrayList(descriptions.length * 4);
		ITableTreeCellEditor editor = columnCellEditor(column);
		for (int i = 0; i < descriptions.length; ++i) {
			Object node = modelAdapter.getPathForDescription(descriptions[i]).getLastPathComponent();
			Object value = getModel().getValueAt(node, column.getModelIndex());
			boolean isLeaf = getModel().isLeaf(node);
			// one template for every combination of the two state flags
			for (int flags = 0; flags < 4; ++flags) {
				IEditorComponent component = editor.getTableTreeCellEditorComponent(this, value, (flags & 2) == 2,
						(flags & 1) == 1, isLeaf, node);
				list.add(editorTemplates.getTemplate(component));
			}
		}
		invokeUI(STRINGS[14], new Object[] { new Integer(columnId), descriptions, list });
	}

	private ITableTreeCellRenderer columnCellRenderer(ULCTableTreeColumn column) {
		return column.getCellRenderer();
	}

	private ITableTreeCellRenderer columnHeaderRenderer(ULCTableTreeColumn column) {
		return column.getHeaderRenderer();
	}

	private ITableTreeCellEditor columnCellEditor(ULCTableTreeColumn column) {
		return column.getCellEditor();
	}

	/**
	 * Making paths visible expands their ancestors, which shifts row numbers, so the selection's
	 * row state is recomputed afterwards; doing it in the other order would leave rows computed
	 * against the old expansion.
	 */
	private void makeVisibleAndResetRows(TreePath[] paths) {
		expansionModel.makeVisible(paths);
		selectionModel.resetRowSelection();
	}

	/**
	 * Accepts the two ends in either order: for (5, 2) the array has |2-5|+1 = 4 slots filled with
	 * the paths of rows 2, 3, 4 and 5.
	 */
	private TreePath[] getPathsInRange(int i0, int i1) {
		TreePath[] paths = new TreePath[Math.abs(i1 - i0) + 1];
		for (int i = 0; i < paths.length; ++i) {
			paths[i] = getPathForRow(i + Math.min(i0, i1));
		}
		return paths;
	}

	/**
	 * A null array gives null; each row comes from the expansion model, so it reflects the current
	 * visible rows.
	 */
	private int[] getRowsOfPaths(TreePath[] paths) {
		if (paths == null) {
			return null;
		}
		int[] rows = new int[paths.length];
		for (int i = 0; i < rows.length; ++i) {
			rows[i] = getRowForPath(paths[i]);
		}
		return rows;
	}

	/**
	 * A null array gives null rather than an empty array.
	 */
	private TreePath[] getPathsOfRows(int[] rows) {
		if (rows == null) {
			return null;
		}
		TreePath[] paths = new TreePath[rows.length];
		for (int i = 0; i < paths.length; ++i) {
			paths[i] = getPathForRow(rows[i]);
		}
		return paths;
	}

	/**
	 * Valid view column indices run from 0 to getColumnCount()-1; with three columns, 3 is
	 * rejected.
	 */
	private void checkColumnIndex(int index) {
		if (index < 0 || index >= getColumnCount()) {
			throw new IllegalArgumentException(STRINGS[35]);
		}
	}

	/**
	 * Rows are counted among visible rows only, so a row valid before a collapse can be rejected
	 * after it.
	 */
	private void checkRowIndex(int index) throws IllegalArgumentException {
		if (index < 0 || index >= getRowCount()) {
			throw new IllegalArgumentException(STRINGS[34]);
		}
	}

	/**
	 * Reads modelAdapter on every call, so it uses whichever adapter the latest setModel
	 * installed.
	 */
	private class TreePathConverter implements IPathConverter, Serializable {
		public int[] getDescriptionForPath(TreePath path) {
			return modelAdapter.getDescriptionForPath(path);
		}

		public TreePath getPathForDescription(int[] description) {
			return modelAdapter.getPathForDescription(description);
		}
	}

	private static class EmptyTableTreeModel extends AbstractTableTreeModel {
		public int getColumnCount() {
			return 0;
		}

		public String getColumnName(int column) {
			throw new UnsupportedOperationException();
		}

		public boolean isCellEditable(Object node, int column) {
			throw new UnsupportedOperationException();
		}

		public Object getValueAt(Object node, int column) {
			throw new UnsupportedOperationException();
		}

		public Object getRoot() {
			return null;
		}

		public Object getChild(Object parent, int index) {
			throw new UnsupportedOperationException();
		}

		public int getChildCount(Object parent) {
			return 0;
		}

		public boolean isLeaf(Object node) {
			return true;
		}

		public int getIndexOfChild(Object parent, Object child) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Presents the current model's structure to the expansion model; isNull reports whether a
	 * model is set yet, which is false only during construction before setModel.
	 */
	private class TreeStructureAdapter implements ITreeStructureModel, Serializable {
		public boolean isNull() {
			return model == null;
		}

		public int getChildCount(Object parent) {
			return model.getChildCount(parent);
		}

		public boolean isLeaf(Object node) {
			return model.isLeaf(node);
		}

		public Object getChild(Object parent, int index) {
			return model.getChild(parent, index);
		}

		public int getIndexOfChild(Object parent, Object child) {
			return model.getIndexOfChild(parent, child);
		}

		public Object getRoot() {
			return model.getRoot();
		}
	}

	/**
	 * Gives the selection model row numbers as the expansion model counts them, so selected rows
	 * are visible-row positions.
	 */
	private class ExpandedRowMapper implements IRowMapper, Serializable {
		public int getRowForPath(TreePath path) {
			return expansionModel.getRowForPath(path);
		}
	}

	/**
	 * Keeps selected paths valid after model events: a full structure change clears all, a node
	 * structure change drops selections under that node, inserts only recompute rows, removals
	 * drop selections under the removed children, and value changes need nothing.
	 */
	private class SelectionSyncListener implements ITableTreeModelListener {
		public void tableTreeStructureChanged(TableTreeModelEvent tableTreeModelEvent) {
			selectionModel.clearSelection();
		}

		public void tableTreeNodeStructureChanged(TableTreeModelEvent tableTreeModelEvent) {
			selectionModel.removeDescendantsFrom(tableTreeModelEvent.getTreePath(), false);
		}

		public void tableTreeNodesInserted(TableTreeModelEvent tableTreeModelEvent) {
			selectionModel.resetRowSelection();
		}

		public void tableTreeNodesRemoved(TableTreeModelEvent tableTreeModelEvent) {
			selectionModel.removeDescendantsFrom(tableTreeModelEvent.getTreePath(), tableTreeModelEvent
					.getChildren());
		}

		public void tableTreeNodesChanged(TableTreeModelEvent tableTreeModelEvent) {
		}
	}

	/**
	 * Keeps expansion state valid: a full structure change clears it and expands the root again
	 * unless it is a leaf, as setModel does.
	 */
	private class ExpansionSyncListener implements ITableTreeModelListener {
		public void tableTreeStructureChanged(TableTreeModelEvent tableTreeModelEvent) {
			expansionModel.clearExpansion();
			if (!model.isLeaf(model.getRoot())) {
				expandPath(new TreePath(model.getRoot()));
			}
		}

		public void tableTreeNodeStructureChanged(TableTreeModelEvent tableTreeModelEvent) {
			// Paths with more than one element are below the root and only their descendants are
			// forgotten; an event on the root itself is treated like a full structure change.
			if (tableTreeModelEvent.getTreePath().getPathCount() > 1) {
				expansionModel.removeDescendantsFrom(tableTreeModelEvent.getTreePath());
			} else {
				expansionModel.clearExpansion();
				if (!model.isLeaf(model.getRoot())) {
					expandPath(new TreePath(model.getRoot()));
				}
			}
		}

		public void tableTreeNodesInserted(TableTreeModelEvent tableTreeModelEvent) {
		}

		/**
		 * Forgets expansion state of the removed children and anything under them.
		 */
		public void tableTreeNodesRemoved(TableTreeModelEvent tableTreeModelEvent) {
			expansionModel.removeDescendants(tableTreeModelEvent.getTreePath(), tableTreeModelEvent.getChildren());
		}

		public void tableTreeNodesChanged(TableTreeModelEvent tableTreeModelEvent) {
		}
	}

	/**
	 * Rebuilds the columns on a full structure change only, and only while automatic column
	 * creation is on.
	 */
	private class ColumnsUpdateListener implements ITableTreeModelListener {
		public void tableTreeStructureChanged(TableTreeModelEvent tableTreeModelEvent) {
			if (getAutoCreateColumnsFromModel()) {
				createDefaultColumnsFromModel();
			}
		}

		public void tableTreeNodeStructureChanged(TableTreeModelEvent tableTreeModelEvent) {
		}

		public void tableTreeNodesInserted(TableTreeModelEvent tableTreeModelEvent) {
		}

		public void tableTreeNodesRemoved(TableTreeModelEvent tableTreeModelEvent) {
		}

		public void tableTreeNodesChanged(TableTreeModelEvent tableTreeModelEvent) {
		}
	}

	/**
	 * Receives the UI side's requests for renderer, header and editor templates and hands each to
	 * the matching private builder of the outer component.
	 */
	protected class ULCTableTreeDispatcher extends ULCComponentDispatcher {
		protected ULCTableTreeDispatcher() {
			super();
		}

		public final void requestCellRendererComponents(int columnId, int[][] descriptions) {
			buildCellRendererComponents(columnId, descriptions);
		}

		public final void requestHeaderRendererComponent(int columnId) {
			buildHeaderRendererComponent(columnId);
		}

		public final void requestCellEditorComponents(int columnId, int[][] descriptions) {
			buildCellEditorComponents(columnId, descriptions);
		}
	}

	/**
	 * Default handler that accepts no drop target actions and refuses every import; source actions
	 * come from the base TransferHandler.
	 */
	private static class NoOpTransferHandler extends TransferHandler {
		public int getTargetActions(ULCComponent component) {
			return 0;
		}

		public boolean importData(ULCComponent component, Transferable transferable) {
			return false;
		}

		public void exportDone(ULCComponent component, Transferable data, int action) {
		}
	}

	public void addActionListener(IActionListener l) {
		addListener(STRINGS[12], l);
	}

	public String getActionCommand() {
		return actionCommand;
	}

	/**
	 * Looks up listeners registered under the action event name and returns them as a typed array.
	 */
	public IActionListener[] getActionListeners() {
		if (actionListenerClass == null) {
			actionListenerClass = classForName(STRINGS[38]);
		}
		return (IActionListener[]) getListeners(STRINGS[12], actionListenerClass);
	}

	public void removeActionListener(IActionListener l) {
		removeListener(STRINGS[12], l);
	}

	public void setActionCommand(String command) {
		actionCommand = command;

	}

	public ULCTableTree() {
		this(null);
	}

	public ULCTableTree(ITableTreeModel model) {
		this(model, null);
	}

	/**
	 * Order matters: fields get their defaults first, setRootVisible runs while model is still
	 * null, the column model is chosen, and only then does setModel register listeners, fetch the
	 * adapter, build columns and expand the root.
	 */
	public ULCTableTree(ITableTreeModel model, ULCTableTreeColumnModel cm) {
		actionCommand = null;
		autoResizeMode = AUTO_RESIZE_SUBSEQUENT_COLUMNS;
		preferredScrollableViewportSize = new Dimension(450, 400);
		gridColor = ClientContext.getColor(STRINGS[2]);
		rowHeight = 16;
		rowMargin = 1;
		rowSelectionAllowed = true;
		selectionBackground = ClientContext.getColor(STRINGS[0]);
		selectionForeground = ClientContext.getColor(STRINGS[1]);
		showHorizontalLines = true;
		showsRootHandles = false;
		showVerticalLines = true;
		setRootVisible(true);
		tableTreeHeader = new ULCTableTreeHeader(this);
		selectionListener = new SelectionSyncListener();
		expansionListener = new ExpansionSyncListener();
		columnsListener = new ColumnsUpdateListener();
		autoCreateColumnsFromModel = false;
		// Passing no column model means columns follow the model automatically; a supplied column
		// model turns that off.
		if (cm == null) {
			cm = new ULCTableTreeColumnModel();
			autoCreateColumnsFromModel = true;
		}
		columnModel = cm;
		setModel(model != null ? model : new EmptyTableTreeModel());
		setTransferHandler(createDefaultTransferHandler());
	}

	/**
	 * Fills an empty header with the model's name for the column's model index before adding it.
	 */
	public void addColumn(ULCTableTreeColumn column) {
		int index = column.getModelIndex();
		if (column.getHeaderValue() == null) {
			column.setHeaderValue(getModel().getColumnName(index));
		}
		columnModel.addColumn(column);
	}

	public void addColumnSelectionInterval(int index0, int index1) {
		checkColumnIndex(index0);
		checkColumnIndex(index1);
		columnModel.getSelectionModel().addSelectionInterval(index0, index1);
	}

	public void addPathSelection(TreePath path) {
		addPathSelection(new TreePath[] { path });
	}

	/**
	 * Paths are made visible first so that every selected path has a row.
	 */
	public void addPathSelection(TreePath[] paths) {
		makeVisibleAndResetRows(paths);
		selectionModel.addSelectionPaths(paths);
	}

	public void addRowSelection(int row) {
		addPathSelection(getPathForRow(row));
	}

	public void addRowSelection(int[] rows) {
		addPathSelection(getPathsOfRows(rows));
	}

	public void addRowSelectionInterval(int index0, int index1) {
		addPathSelection(getPathsInRange(index0, index1));
	}

	public void addTreeExpansionListener(ITreeExpansionListener l) {
		expansionModel.addTreeExpansionListener(l);
	}

	public void addTreeSelectionListener(ITreeSelectionListener l) {
		selectionModel.addTreeSelectionListener(l);
	}

	public void addListSelectionListener(IListSelectionListener l) {
		columnModel.getSelectionModel().addListSelectionListener(l);
	}

	public void clearSelection() {
		columnModel.getSelectionModel().clearSelection();
		selectionModel.clearSelection();
	}

	/**
	 * Collapsing removes the collapsed paths' descendants from the selection, since they lose
	 * their rows, and then recomputes rows for what remains.
	 */
	public void collapsePaths(TreePath[] paths, boolean descendants) {
		expansionModel.collapsePaths(paths, descendants);

		for (int i = 0; i < paths.length; ++i) {
			selectionModel.removeDescendantsFrom(paths[i], true);
		}
		selectionModel.resetRowSelection();
	}

	/**
	 * Collapses from the root including every descendant.
	 */
	public void collapseAll() {
		collapsePaths(new TreePath[] { new TreePath(getModel().getRoot()) }, true);
	}

	public void collapsePath(TreePath path) {
		collapsePaths(new TreePath[] { path }, false);
	}

	public void collapseRow(int row) {
		collapsePaths(new TreePath[] { getPathForRow(row) }, false);
	}

	public int convertColumnIndexToModel(int viewIndex) {
		// Negative indices pass through unchanged, so -1 stays -1; other indices go through the
		// column at that view position.
		return viewIndex < 0 ? viewIndex : columnModel.getColumn(viewIndex).getModelIndex();
	}

	/**
	 * Linear search over view columns; returns -1 when no column shows the given model index.
	 */
	public int convertColumnIndexToView(int modelIndex) {
		if (modelIndex < 0)
			return modelIndex;
		for (int i = 0; i < getColumnCount(); i++) {
			if (columnModel.getColumn(i).getModelIndex() == modelIndex) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes columns one at a time from index 0 until none remain, then adds one column per model
	 * column with model index i; addColumn fills in each header.
	 */
	public void createDefaultColumnsFromModel() {
		ITableTreeModel m = getModel();
		if (m != null) {
			while (columnModel.getColumnCount() > 0) {
				columnModel.removeColumn(columnModel.getColumn(0));
			}
			for (int i = 0; i < m.getColumnCount(); i++) {
				addColumn(new ULCTableTreeColumn(i));
			}
		}
	}

	/**
	 * Expanding shifts the rows of everything below, hence the reset of row selection.
	 */
	public void expandPaths(TreePath[] paths, boolean descendants) {
		expansionModel.expandPaths(paths, descendants);
		selectionModel.resetRowSelection();
	}

	public void expandAll() {
		expandPaths(new TreePath[] { new TreePath(getModel().getRoot()) }, true);
	}

	public void expandPath(TreePath path) {
		expandPaths(new TreePath[] { path }, false);
	}

	public void expandRow(int row) {
		expandPaths(new TreePath[] { getPathForRow(row) }, false);
	}

	public boolean getAutoCreateColumnsFromModel() {
		return autoCreateColumnsFromModel;
	}

	public int getAutoResizeMode() {
		return autoResizeMode;
	}

	/**
	 * True only when both rows and columns may be selected.
	 */
	public boolean getCellSelectionEnabled() {
		return getRowSelectionAllowed() && getColumnSelectionAllowed();
	}

	/**
	 * The identifier is resolved to a view index first, then that column is returned.
	 */
	public ULCTableTreeColumn getColumn(Object identifier) {
		int column = columnModel.getColumnIndex(identifier);
		return columnModel.getColumn(column);
	}

	public Class getColumnClass(int column) {
		return getModel().getColumnClass(convertColumnIndexToModel(column));
	}

	public int getColumnCount() {
		return columnModel.getColumnCount();
	}

	public ULCTableTreeColumnModel getColumnModel() {
		return columnModel;
	}

	public String getColumnName(int column) {
		return getModel().getColumnName(convertColumnIndexToModel(column));
	}

	public boolean getColumnSelectionAllowed() {
		return columnModel.getColumnSelectionAllowed();
	}

	public Enumeration getExpandedDescendants(TreePath path) {
		return expansionModel.getExpandedDescendants(path);
	}

	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Width comes from the column model's margin and height from the row margin, the reverse of
	 * how setIntercellSpacing splits its argument.
	 */
	public Dimension getIntercellSpacing() {
		return new Dimension(getColumnModel().getColumnMargin(), rowMargin);
	}

	public Object getLastSelectedPathComponent() {
		TreePath path = getSelectedPath();
		return path != null ? path.getLastPathComponent() : null;
	}

	public IListSelectionListener[] getListSelectionListeners() {
		return columnModel.getSelectionModel().getListSelectionListeners();
	}

	public ITableTreeModel getModel() {
		return model;
	}

	public TreePath getPathForRow(int row) {
		return expansionModel.getPathForRow(row);
	}

	public int getRowCount() {
		return expansionModel.getRowCount();
	}

	public int getRowForPath(TreePath path) {
		return expansionModel.getRowForPath(path);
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

	public TreePath getSelectedPath() {
		return selectionModel.getSelectionPath();
	}

	public int getSelectedPathCount() {
		return selectionModel.getSelectionCount();
	}

	public TreePath[] getSelectedPaths() {
		return selectionModel.getSelectionPaths();
	}

	/**
	 * Uses the selection model's single selection path; -1 when nothing is selected.
	 */
	public int getSelectedRow() {
		TreePath path = selectionModel.getSelectionPath();
		return (path == null) ? -1 : getRowForPath(path);
	}

	public int getSelectedRowCount() {
		return selectionModel.getSelectionCount();
	}

	/**
	 * Returns null when the selection model returns null paths.
	 */
	public int[] getSelectedRows() {
		return getRowsOfPaths(selectionModel.getSelectionPaths());
	}

	public Color getSelectionBackground() {
		return selectionBackground;
	}

	public Color getSelectionForeground() {
		return selectionForeground;
	}

	public ULCTreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	public boolean getShowHorizontalLines() {
		return showHorizontalLines;
	}

	public boolean getShowsRootHandles() {
		return showsRootHandles;
	}

	public boolean getShowVerticalLines() {
		return showVerticalLines;
	}

	public ULCTableTreeHeader getTableTreeHeader() {
		return tableTreeHeader;
	}

	public ITreeExpansionListener[] getTreeExpansionListeners() {
		return expansionModel.getTreeExpansionListeners();
	}

	public ITreeSelectionListener[] getTreeSelectionListeners() {
		return selectionModel.getTreeSelectionListeners();
	}

	/**
	 * Row index goes to a path, then to the node, while the view column is converted to its model
	 * index.
	 */
	public Object getValueAt(int row, int column) {
		return getValueAt(getPathForRow(row), column);
	}

	public Object getValueAt(TreePath path, int column) {
		return getModel().getValueAt(path.getLastPathComponent(), convertColumnIndexToModel(column));
	}

	public boolean isCellEditable(int row, int column) {
		return isCellEditable(getPathForRow(row), column);
	}

	public boolean isCellEditable(TreePath path, int column) {
		return getModel().isCellEditable(path.getLastPathComponent(), convertColumnIndexToModel(column));
	}

	/**
	 * A cell counts as selected by rows only (path selected), by columns only (column selected),
	 * or by both (path and column selected); when neither rows nor columns are allowed it is never
	 * selected. A null path throws.
	 */
	public boolean isCellSelected(TreePath path, int column) {
		if (path == null) {
			throw new IllegalArgumentException(STRINGS[13]);
		} else {
			return (!getRowSelectionAllowed() && getColumnSelectionAllowed() && isColumnSelected(column))
					|| (getRowSelectionAllowed() && !getColumnSelectionAllowed() && isPathSelected(path))
					|| (getRowSelectionAllowed() && getColumnSelectionAllowed() && isPathSelected(path) && isColumnSelected(column));
		}
	}

	public boolean isCellSelected(int row, int column) {
		return isCellSelected(getPathForRow(row), column);
	}

	public boolean isCollapsed(int row) {
		return isCollapsed(getPathForRow(row));
	}

	public boolean isCollapsed(TreePath path) {
		return !isExpanded(path);
	}

	public boolean isColumnSelected(int index) {
		return columnModel.getSelectionModel().isSelectedIndex(index);
	}

	public boolean isExpanded(int row) {
		return isExpanded(getPathForRow(row));
	}

	public boolean isExpanded(TreePath path) {
		return expansionModel.isExpanded(path);
	}

	public boolean isPathSelected(TreePath path) {
		return selectionModel.isPathSelected(path);
	}

	public boolean isRootVisible() {
		return rootVisible;
	}

	public boolean isRowSelected(int row) {
		return selectionModel.isPathSelected(getPathForRow(row));
	}

	/**
	 * Visibility is asked of the expansion model through the path at that row.
	 */
	public boolean isVisible(int row) {
		return isVisible(getPathForRow(row));
	}

	public boolean isVisible(TreePath path) {
		return expansionModel.isVisible(path);
	}

	public void makeVisible(int row) {
		makeVisibleAndResetRows(new TreePath[] { getPathForRow(row) });
	}

	public void makeVisible(TreePath path) {
		makeVisibleAndResetRows(new TreePath[] { path });
	}

	/**
	 * The path is made visible first so that getRowForPath yields a real row for editCellAt.
	 */
	public void startEditingAtPath(TreePath path, int column) {
		makeVisible(path);
		editCellAt(getRowForPath(path), column);
	}

	/**
	 * Returns false, sending nothing, unless the row is among visible rows, the view column is in
	 * range and the cell is editable; e.g. row 5 with three visible rows fails at once. On success
	 * the cell is scrolled into view, the node's description and the model column are sent to the
	 * model adapter, the column id and description go to this component when the column has an
	 * editor, and finally the UI side is told the view row and column.
	 */
	public boolean editCellAt(int row, int column) {
		boolean result = row >= 0 && row < getRowCount() && column >= 0;
		if (result) {
			// The assignment inside the condition records the column range check in result.
			if (result = column < getColumnCount()) {
				scrollCellToVisible(row, column);
				result = isCellEditable(row, column);
				if (result) {
					int[][] ida = new int[][] { modelAdapter.getDescriptionForPath(getPathForRow(row)) };
					int[] cia = new int[] { convertColumnIndexToModel(column) };
					modelAdapter.processInvokeULC(STRINGS[9], new Object[] { ida, cia });
					if (getColumnModel().getColumn(column).getCellEditor() != null) {
						Integer columnId = new Integer(getColumnModel().getColumn(column).getId());
						processInvokeULC(STRINGS[11], new Object[] { columnId, ida });
					}
					invokeUI(STRINGS[10], new Object[] { new Integer(row), new Integer(column) });
				}
			}
		}
		return result;
	}

	public void moveColumn(int columnIndex, int newIndex) {
		columnModel.moveColumn(columnIndex, newIndex);
	}

	public void removeColumn(ULCTableTreeColumn column) {
		columnModel.removeColumn(column);
	}

	public void removeColumnSelectionInterval(int index0, int index1) {
		checkColumnIndex(index0);
		checkColumnIndex(index1);
		columnModel.getSelectionModel().removeSelectionInterval(index0, index1);
	}

	public void removePathSelection(TreePath path) {
		selectionModel.removeSelectionPath(path);
	}

	public void removePathSelection(TreePath[] paths) {
		selectionModel.removeSelectionPaths(paths);
	}

	public void removeRowSelection(int row) {
		removePathSelection(getPathForRow(row));
	}

	public void removeRowSelection(int[] rows) {
		removePathSelection(getPathsOfRows(rows));
	}

	public void removeRowSelectionInterval(int index0, int index1) {
		// Unlike the set and add variants, removal does not make the paths visible first.
		selectionModel.removeSelectionPaths(getPathsInRange(index0, index1));
	}

	public void removeTreeExpansionListener(ITreeExpansionListener l) {
		expansionModel.removeTreeExpansionListener(l);
	}

	public void removeTreeSelectionListener(ITreeSelectionListener l) {
		selectionModel.removeTreeSelectionListener(l);
	}

	public void removeListSelectionListener(IListSelectionListener l) {
		columnModel.getSelectionModel().removeListSelectionListener(l);
	}

	public void scrollCellToVisible(int row, int column) {
		scrollCellToVisible(getPathForRow(row), column);
	}

	/**
	 * A null path, e.g. from a row outside the visible rows, is ignored; otherwise the path is
	 * expanded into view and its description sent with the column.
	 */
	public void scrollCellToVisible(TreePath path, int column) {
		if (path != null) {
			makeVisible(path);
			invokeUI(STRINGS[5], new Object[] { modelAdapter.getDescriptionForPath(path), new Integer(column) });
		}
	}

	/**
	 * Acts only on an actual change; switching on rebuilds columns at once, switching off leaves
	 * the current columns alone.
	 */
	public void setAutoCreateColumnsFromModel(boolean create) {
		if (autoCreateColumnsFromModel != create) {
			autoCreateColumnsFromModel = create;
			if (autoCreateColumnsFromModel) {
				createDefaultColumnsFromModel();
			}
		}
	}

	public void setAutoResizeMode(int autoResizeMode) {
		// setStateUI returns the value to store, which is how every setter here keeps its field
		// and the UI side in step.
		this.autoResizeMode = setStateUI(STRINGS[7], this.autoResizeMode, autoResizeMode);
	}

	public void setPreferredScrollableViewportSize(Dimension size) {
		preferredScrollableViewportSize = (Dimension) setStateUI(STRINGS[31],
				preferredScrollableViewportSize, size);
	}

	public Dimension getPreferredScrollableViewportSize() {
		return preferredScrollableViewportSize;
	}

	public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
		setRowSelectionAllowed(cellSelectionEnabled);
		setColumnSelectionAllowed(cellSelectionEnabled);
	}

	public void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
		columnModel.setColumnSelectionAllowed(columnSelectionAllowed);
	}

	public void setColumnSelectionInterval(int index0, int index1) {
		checkColumnIndex(index0);
		checkColumnIndex(index1);
		columnModel.getSelectionModel().setSelectionInterval(index0, index1);
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = (Color) setStateUI(STRINGS[26], this.gridColor, gridColor);
	}

	/**
	 * Height becomes the row margin and width the column margin.
	 */
	public void setIntercellSpacing(Dimension intercellSpacing) {
		setRowMargin(intercellSpacing.getHeight());
		getColumnModel().setColumnMargin(intercellSpacing.getWidth());
	}

	/**
	 * A null model is refused before anything changes. The template caches are cleared even when
	 * the same model is set again, which then returns early. For a new model, listeners leave the
	 * old one and expansion and selection are cleared before the swap, while the old adapter still
	 * converts paths; then the adapter is fetched, listeners are added, columns rebuilt when
	 * automatic, and the root expanded.
	 */
	public void setModel(ITableTreeModel newModel) {

		if (newModel == null) {
			throw new IllegalArgumentException(STRINGS[16]);
		}
		editorTemplates.clear();
		rendererTemplates.clear();
		if (newModel == model) {
			return;
		}
		if (model != null) {
			model.removeTableTreeModelListener(expansionListener);
			model.removeTableTreeModelListener(selectionListener);
			model.removeTableTreeModelListener(columnsListener);
		}
		expansionModel.clearExpansion();
		selectionModel.clearSelection();
		model = newModel;
		if (modelAdapterClass == null) {
			modelAdapterClass = classForName(STRINGS[18]);
		}
		modelAdapter = (ULCTableTreeModelAdapter) setStateUI(STRINGS[17], modelAdapter, ULCSession.currentSession()
				.getModelAdapterProvider().getModelAdapter(modelAdapterClass, model));
		model.addTableTreeModelListener(expansionListener);
		model.addTableTreeModelListener(selectionListener);
		model.addTableTreeModelListener(columnsListener);
		if (getAutoCreateColumnsFromModel()) {
			createDefaultColumnsFromModel();
		}
		// expand the root unless it is a leaf
		if (!model.isLeaf(model.getRoot())) {
			expandPath(new TreePath(model.getRoot()));
		}
	}

	public void setPathSelection(TreePath path) {
		setPathSelection(new TreePath[] { path });
	}

	/**
	 * Replaces the whole selection after expanding ancestors of every path.
	 */
	public void setPathSelection(TreePath[] paths) {
		makeVisibleAndResetRows(paths);
		selectionModel.setSelectionPaths(paths);
	}

	public void setRowSelection(int row) {
		setPathSelection(getPathForRow(row));
	}

	public void setRowSelection(int[] rows) {
		setPathSelection(getPathsOfRows(rows));
	}

	/**
	 * Hiding a visible root first removes the root from the selection, since it will no longer
	 * have a row. Both branches then store the flag and pass it to the expansion model; with no
	 * model yet, as in the constructor, there is no root to deselect. Row selection is recomputed
	 * because rows shift by one.
	 */
	public void setRootVisible(boolean visible) {
		if (model != null) {
			if (rootVisible && !visible) {
				removePathSelection(new TreePath(model.getRoot()));
			}
			rootVisible = setStateUI(STRINGS[3], rootVisible, visible);
			expansionModel.setRootVisible(rootVisible);
		} else {
			rootVisible = setStateUI(STRINGS[3], rootVisible, visible);
			expansionModel.setRootVisible(rootVisible);
		}
		selectionModel.resetRowSelection();
	}

	/**
	 * Zero or negative heights throw; e.g. 0 is rejected and 1 accepted.
	 */
	public void setRowHeight(int rowHeight) {
		if (rowHeight <= 0) {
			throw new IllegalArgumentException(STRINGS[39]);
		}
		this.rowHeight = setStateUI(STRINGS[29], this.rowHeight, rowHeight);
	}

	public void setRowMargin(int rowMargin) {
		this.rowMargin = setStateUI(STRINGS[32], this.rowMargin, rowMargin);
	}

	public void setRowSelectionAllowed(boolean rowSelectionAllowed) {
		this.rowSelectionAllowed = setStateUI(STRINGS[21], this.rowSelectionAllowed, rowSelectionAllowed);
	}

	/**
	 * Both ends are checked against visible rows before the range is turned into paths.
	 */
	public void setRowSelectionInterval(int index0, int index1) {
		checkRowIndex(index0);
		checkRowIndex(index1);
		setPathSelection(getPathsInRange(index0, index1));
	}

	public void setSelectionBackground(Color selectionBackground) {
		this.selectionBackground = (Color) setStateUI(STRINGS[30], this.selectionBackground,
				selectionBackground);
	}

	public void setSelectionForeground(Color selectionForeground) {
		this.selectionForeground = (Color) setStateUI(STRINGS[8], this.selectionForeground,
				selectionForeground);
	}

	public void setShowGrid(boolean showGrid) {
		setShowHorizontalLines(showGrid);
		setShowVerticalLines(showGrid);
	}

	public void setShowHorizontalLines(boolean showHorizontalLines) {
		this.showHorizontalLines = setStateUI(STRINGS[15], this.showHorizontalLines, showHorizontalLines);
	}

	public void setShowsRootHandles(boolean showsRootHandles) {
		this.showsRootHandles = setStateUI(STRINGS[22], this.showsRootHandles, showsRootHandles);
	}

	public void setShowVerticalLines(boolean showVerticalLines) {
		this.showVerticalLines = setStateUI(STRINGS[19], this.showVerticalLines, showVerticalLines);
	}
	
	public boolean getSurrendersFocusOnKeystroke() {
		return surrendersFocusOnKeystroke;
	}
	
	public void setSurrendersFocusOnKeystroke(boolean surrendersFocusOnKeystroke) {
		this.surrendersFocusOnKeystroke = setStateUI(STRINGS[25], this.surrendersFocusOnKeystroke, surrendersFocusOnKeystroke);
	}

	/**
	 * If already inside a scroll pane, the new header replaces the pane's column header view.
	 */
	public void setTableTreeHeader(ULCTableTreeHeader tableTreeHeader) {
		this.tableTreeHeader = (ULCTableTreeHeader) setStateUI(STRINGS[28], this.tableTreeHeader, tableTreeHeader);
		if (getParent() instanceof ULCScrollPane) {
			applyHeaderToScrollPane((ULCScrollPane) getParent());
		}
	}

	public void setValueAt(Object aValue, int row, int column) {
		setValueAt(aValue, getPathForRow(row), column);

	}

	public void setValueAt(Object aValue, TreePath path, int column) {
		getModel().setValueAt(aValue, path.getLastPathComponent(), convertColumnIndexToModel(column));
	}

	/**
	 * The header's visibility follows the table tree's.
	 */
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (getTableTreeHeader() != null) {
			getTableTreeHeader().setVisible(aFlag);
		}
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = setStateUI(STRINGS[23], this.dragEnabled, dragEnabled);
	}

	/**
	 * Setting the current handler again does nothing; null installs the default handler. The
	 * adapter copies the handler's action sets at this point, so changes in what the handler
	 * reports later only reach the UI side when a handler is set again.
	 */
	public void setTransferHandler(TransferHandler newHandler) {
		if (newHandler == transferHandler) {
			return;
		}
		// without a handler the default handler is used
		transferHandler = (newHandler != null) ? newHandler : createDefaultTransferHandler();
		transferHandlerAdapter = new ULCTransferHandlerAdapter(transferHandler.getSourceActions(this),
				transferHandler.getTargetActions(this));
		setStateUI(STRINGS[4], transferHandlerAdapter);
	}

	protected TransferHandler createDefaultTransferHandler() {
		return new NoOpTransferHandler();
	}

	public TransferHandler getTransferHandler() {
		return transferHandler;
	}

	public IDnDData restoreDnDSourceData(Anything anything) {
		return DnDTableTreeData.fromAnything(anything);
	}

	public IDnDData restoreDnDTargetData(Anything anything) {
		return DnDTableTreeData.fromAnything(anything);
	}

	protected ULCTableTreeModelAdapter getModelAdapter() {
		return modelAdapter;
	}

	protected IDispatcher createDispatcher() {
		return new ULCTableTreeDispatcher();
	}

	/**
	 * Turns a missing class into a NoClassDefFoundError carrying the ClassNotFoundException as its
	 * cause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
