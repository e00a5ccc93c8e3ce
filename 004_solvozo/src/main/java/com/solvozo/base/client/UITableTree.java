/*
 * Connects a Swing tree-table to a session that holds its model, selection, expansion and column
 * state and loads them on demand. The outer class builds a BasicTableTree as its basic object, and
 * its setters plug in the model adapter, selection, expansion and column models, header and
 * transfer handler; preInitializeState and postInitializeState add the interaction monitor, the
 * column event forwarder, double-click and Enter handling, and the focus-based editing stopper.
 * Before painting, the table registers with the session as a pending-requests owner.
 * addPendingRequests then takes the visible rows and columns plus a margin and asks the adapter
 * and columns to request any missing structure, data, renderers, editors and header renderers. The
 * drag and drop listeners turn selected cells into tab-separated text and swap in temporary
 * selection models to show the drop location.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.AbstractDropTargetListener;
import com.solvozo.base.client.dnd.AbstractResetableIterator;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DefaultDragSourceListener;
import com.solvozo.base.client.dnd.DnDTableTreeData;
import com.solvozo.base.client.dnd.DnDUtilities;
import com.solvozo.base.client.dnd.DragImage;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;
import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.client.tabletree.TableTreeModel;
import com.solvozo.base.client.tabletree.TableTreeTable;
import com.solvozo.base.client.tabletree.TableTreeTree;
import com.solvozo.base.client.tabletree.TreeColumnCellRenderer;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * ULC version of a tree table.
 */
public class UITableTree extends UIComponent {

	// Stops the ongoing cell editing, when the permanent focus moves to a
	// window or a top level applet outside of the table.
	private static class CellEditingStopper extends AbstractStopCellEditorHandler {

		/**
		 * Two client property keys read by propertyChange: a TRUE value under index 0 suppresses
		 * stopping the edit, and a FALSE value under index 1 forbids it. The static block below
		 * fills them.
		 */
		private static String[] clientPropertyKeys;

		static {
			// Each key is built from a character array by XOR with a value picked by the index
			// modulo 5, then interned before it is stored.
			String[] keys = new String[2];
			char[] charArray = "".toCharArray();
			int length = charArray.length;
			for (int i1 = 0; length > i1; i1++) {

				int i2 = i1 % 5, i3;
				switch (i2) {
				case 0:
					i3 = 62;
					break;
				case 1:
					i3 = 23;
					break;
				case 2:
					i3 = 109;
					break;
				case 3:
					i3 = 47;
					break;
				default:
					i3 = 116;
					break;
				}

				charArray[i1] = (char) (i3 ^ (int) charArray[i1]);
			}
			keys[0] = (new String(charArray)).intern();

			charArray = "".toCharArray();
			length = charArray.length;
			for (int i1 = 0; length > i1; i1++) {

				int i2 = i1 % 5, i3;
				switch (i2) {
				case 0:
					i3 = 62;
					break;
				case 1:
					i3 = 23;
					break;
				case 2:
					i3 = 109;
					break;
				case 3:
					i3 = 47;
					break;
				default:
					i3 = 116;
					break;
				}

				charArray[i1] = (char) (i3 ^ (int) charArray[i1]);
			}
			keys[1] = (new String(charArray)).intern();
			clientPropertyKeys = keys;
		}

		/**
		 * The table whose editing is watched; the ancestor walk in propertyChange also stops when
		 * it reaches it.
		 */
		private final JTable table;

		public CellEditingStopper(JTable table) {
			this.table = table;
		}

		/**
		 * The event source is cast to KeyboardFocusManager, so every event delivered here must
		 * come from one. Checks run in a fixed order: no edit in progress, stop suppressed, or
		 * stop not allowed each end the handler before any focus lookup.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			Object stopSuppressed = table.getClientProperty(clientPropertyKeys[0]);
			Object stopAllowed = table.getClientProperty(clientPropertyKeys[1]);

			if (!table.isEditing()) {
				return;
			}
			if (Boolean.TRUE.equals(stopSuppressed)) {
				return;
			}
			if (Boolean.FALSE.equals(stopAllowed)) {
				return;
			}

			Object sourceObj = e.getSource();
			KeyboardFocusManager keyboardFocusManager = (KeyboardFocusManager) sourceObj;
			Component focusOwner = keyboardFocusManager.getPermanentFocusOwner();
			// Walks up from the permanent focus owner. Reaching the table means focus is still
			// inside it, for example in the editor component, so editing goes on. Reaching a
			// Window or an Applet with no parent means focus has left. Example: focus moves to a
			// field in another dialog, its parent chain reaches that dialog's Window first, and
			// editing ends. A null focus owner skips the loop and changes nothing.
			while (focusOwner != null) {
				if (focusOwner == table) {
					return;
				}

				boolean shouldTerminate = focusOwner instanceof Window;
				if (!shouldTerminate) {
					if (focusOwner instanceof Applet) {
						Component parent = focusOwner.getParent();
						if (parent == null) {
							shouldTerminate = true;
						}
					}
				}

				if (shouldTerminate) {
					// Tries to commit the edited value first. If the editor rejects it, the edit
					// is cancelled, so the table does not stay in editing mode after focus has
					// gone.
					if (!table.getCellEditor().stopCellEditing()) {
						table.getCellEditor().cancelCellEditing();
					}
					return;
				}
				focusOwner = focusOwner.getParent();
			}
		}
	}

	/**
	 * Converts between nodes and int[] descriptions through modelAdapter. The field is read on
	 * every call, so the converter follows later setModel calls.
	 */
	private class TreePathConverter implements IPathConverter {

		public int[] getDescriptionForNode(Object node) {
			return modelAdapter.getDescriptionForNode(node);
		}

		public TreePath getPathForDescription(int[] description) {
			return modelAdapter.getPathForDescription(description);
		}
	}

	private class TreeExpansionAdapter implements ITreeExpansionWidget {

		public void collapsePath(TreePath path) {
			getBasicTableTree().collapsePath(path);
		}

		/**
		 * For a node the adapter reports as a leaf, setStructure is called with false, the
		 * requested depth and the node's description before the basic tree expands the path. Other
		 * nodes are expanded directly.
		 */
		public void expandPath(TreePath path, int depth) {
			if (modelAdapter.isLeaf(path.getLastPathComponent())) {
				int[] description = modelAdapter.getDescriptionForNode(path.getLastPathComponent());
				modelAdapter.setStructure(false, depth, description);
			}

			getBasicTableTree().expandPath(path);
		}

		public boolean isExpanded(TreePath path) {
			return getBasicTableTree().isExpanded(path);
		}

		public TreePath[] getToggledPaths() {
			return getBasicTableTree().getToggledPaths();
		}

		public void makeVisible(TreePath path) {
			getBasicTableTree().makeVisible(path);
		}
	}

	/**
	 * Handles both a left double-click and the Enter key. It wraps the Enter action the table had
	 * before, so that action still runs when the optional event is off.
	 */
	private class DoubleClickListener extends MouseAdapter implements ActionListener {

		private ActionListener wrappedListener;
		/**
		 * Name of the optional event checked in actionPerformed; the static block below builds it
		 * with the same index-modulo-5 XOR routine.
		 */
		private static String eventKey;

		public DoubleClickListener(ActionListener listener) {
			wrappedListener = listener;
		}

		static {
			char[] charArray = "".toCharArray();
			int length = charArray.length;
			for (int i1 = 0; length > i1; i1++) {

				int i2 = i1 % 5, i3;
				switch (i2) {
				case 0:
					i3 = 55;
					break;
				case 1:
					i3 = 123;
					break;
				case 2:
					i3 = 45;
					break;
				case 3:
					i3 = 55;
					break;
				default:
					i3 = 97;
					break;
				}

				charArray[i1] = (char) (i3 ^ (int) charArray[i1]);
			}
			eventKey = (new String(charArray)).intern();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Fires only when the component is enabled, the click count is exactly 2, the left
			// button is used, and the cell under the pointer is selected but not editable. A
			// double-click on an editable cell is left to start editing instead.
			if (!UITableTree.this.isEnabled()) {
				return;
			}
			if (!(e.getClickCount() == 2)) {
				return;
			}
			if (!SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			int row = getBasicTableTree().getBasicTable().rowAtPoint(e.getPoint());
			int column = getBasicTableTree().getBasicTable().columnAtPoint(e.getPoint());
			if (!getBasicTableTree().isCellSelected(row, column)) {
				return;
			}
			if (getBasicTableTree().isCellEditable(row, column)) {
				return;
			}
			fireActionPerformedULC(null, e.getModifiers());
		}

		/**
		 * With the optional event on, Enter fires the action for a selected cell that is not being
		 * edited, and otherwise stops editing and consumes the key. With it off, the key goes to
		 * the wrapped action, if there is one.
		 */
		public void actionPerformed(ActionEvent event) {
			if (UITableTree.this.isOptionalEventEnabled(eventKey)) {
				// Fire the action only for a selected cell that is not
				// being edited, otherwise stop the editing
				int row = getBasicTableTree().getSelectedRow();
				int column = getBasicTableTree().getSelectedColumn();
				if (getBasicTableTree().isCellSelected(row, column)) {
					JTable basicTable = UITableTree.this.getBasicTableTree().getBasicTable();
					if (!basicTable.isEditing()) {
						fireActionPerformedULC(null, event.getModifiers());
						return;
					}
				}

				// Reached when no cell is selected or an edit is in progress. The result of
				// stopCellEditing is ignored, so an editor that rejects its value stays open.
				TableCellEditor cellEditor = getBasicTableTree().getBasicTable().getCellEditor();
				if (cellEditor != null) {
					cellEditor = getBasicTableTree().getBasicTable().getCellEditor();
					cellEditor.stopCellEditing();
				}
				return;
			}

			if (wrappedListener == null) {
				return;
			}
			wrappedListener.actionPerformed(event);
		}
	}

	/**
	 * A view row and column pair; produced by getSelectedCellPositions and read by the drag image
	 * and drag data code.
	 */
	private static class CellPosition {

		private int row, column;

		public CellPosition(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getColumn() {
			return column;
		}

		public int getRow() {
			return row;
		}

	}

	// Iterates over the renderer components of the selected cells.
	public class TableTreeCellRendererComponentIterator extends AbstractResetableIterator {

		/**
		 * Takes the selected cell positions once, when the iterator is created; later selection
		 * changes do not affect it.
		 */
		public TableTreeCellRendererComponentIterator() {
			super(getBasicTableTree().getSelectedCellPositions());
		}

		@Override
		protected Object calculateResult(Object next) {
			// Asks the cell's renderer for its component, drawn as selected and without focus, and
			// sizes it to the cell rectangle including intercell spacing (getCellRect with true),
			// so the drag image can paint each cell where it sits in the table.
			CellPosition cellPosition = (CellPosition) next;
			int row = cellPosition.getRow();
			int column = cellPosition.getColumn();

			Component comp = getBasicTableTree().getBasicTable().getCellRenderer(row, column)
					.getTableCellRendererComponent(getBasicTableTree().getBasicTable(),
							getBasicTableTree().getBasicTable().getValueAt(row, column), true, false, row, column);

			comp.setBounds(getBasicTableTree().getBasicTable().getCellRect(row, column, true));
			return comp;
		}

	}

	// Forwards the server table tree model events to all columns.
	private class ServerEventForwarder implements IServerTableTreeModelListener {

		/**
		 * Each server event is passed to every column in view order; the column count is read
		 * again on every pass of the loop.
		 */
		public void serverTableTreeStructureChanged(ServerTableTreeModelEvent event) {
			int i1 = 0;
			while (i1 < columnModel.getColumnCount()) {
				columnModel.getColumn(i1).serverTableTreeStructureChanged(event);
				i1++;
			}
		}

		public void serverTableTreeNodesChanged(ServerTableTreeModelEvent event) {
			int i1 = 0;
			while (i1 < columnModel.getColumnCount()) {
				columnModel.getColumn(i1).serverTableTreeNodesChanged(event);
				i1++;
			}
		}

		public void serverTableTreeNodesInserted(ServerTableTreeModelEvent event) {
			int i1 = 0;
			while (i1 < columnModel.getColumnCount()) {
				columnModel.getColumn(i1).serverTableTreeNodesInserted(event);
				i1++;
			}
		}

		public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent event) {
			int i1 = 0;
			while (i1 < columnModel.getColumnCount()) {
				columnModel.getColumn(i1).serverTableTreeNodesRemoved(event);
				i1++;
			}
		}

		public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent event) {
			int i1 = 0;
			while (i1 < columnModel.getColumnCount()) {
				columnModel.getColumn(i1).serverTableTreeNodeStructureChanged(event);
				i1++;
			}
		}
	}

	/**
	 * The Swing tree-table that is the basic object. It supplies per-cell state to the columns
	 * before rendering and editing, loads the visible range through the model adapter, and scrolls
	 * automatically during drag and drop.
	 */
	public class BasicTableTree extends JTableTree implements IPendingRequestsOwner, Autoscroll {

		protected class BasicTableTreeTable extends TableTreeTable {

			/**
			 * The editor component currently registered with the interaction monitor. It is kept
			 * so that the same component is removed when editing stops or is cancelled.
			 */
			private Component editorComponent = null;

			public BasicTableTreeTable(JTableTree tree, TableTreeModel model, TableTreeTree treeUI) {
				super(tree, model, treeUI);
			}

			/**
			 * Calls super method, then adds the editor component to the
			 * interactionMonitor's monitored components.
			 */
			@Override
			public Component prepareEditor(TableCellEditor editor, int row, int column) {
				// The editor is added to the monitored components so that user interaction inside
				// it is seen by the monitor while editing lasts.
				editorComponent = super.prepareEditor(editor, row, column);
				interactionMonitor.addMonitoredComponent(editorComponent);
				return editorComponent;
			}

			/** Calls super method, then resets component */
			@Override
			public void editingCanceled(ChangeEvent e) {
				// super runs first so the editor is finished before it leaves the monitor; the
				// field is then cleared so a later prepareEditor starts fresh.
				super.editingCanceled(e);
				interactionMonitor.removeMonitoredComponent(editorComponent);
				editorComponent = null;
			}

			/** Calls super method, then resets component */
			@Override
			public void editingStopped(ChangeEvent e) {
				super.editingStopped(e);
				interactionMonitor.removeMonitoredComponent(editorComponent);
				editorComponent = null;
			}

			@Override
			protected void processMouseEvent(MouseEvent e) {
				// Skip the mouse events that the drag gesture recognizer blocks
				if (dragGestureRecognizer instanceof DefaultDragGestureRecognizer) {
					DefaultDragGestureRecognizer defaultDragGestureRecognizer = (DefaultDragGestureRecognizer) dragGestureRecognizer;
					if (defaultDragGestureRecognizer.isBlockingMouseEvent(e)) {
						return;
					}
				}

				super.processMouseEvent(e);
			}

			@Override
			protected void processMouseMotionEvent(MouseEvent e) {
				// Skip the mouse events that the drag gesture recognizer blocks
				if (dragGestureRecognizer instanceof DefaultDragGestureRecognizer) {
					DefaultDragGestureRecognizer defaultDragGestureRecognizer = (DefaultDragGestureRecognizer) dragGestureRecognizer;
					if (defaultDragGestureRecognizer.isBlockingMouseEvent(e)) {
						return;
					}
				}

				super.processMouseMotionEvent(e);
			}

		}

		public BasicTableTree() {
			super();
			// Columns come from the column model set through setColumnModel and are not generated
			// from the data model.
			setAutoCreateColumnsFromModel(false);
		}

		@Override
		protected TableTreeTable createTableTreeTable(JTableTree tree, TableTreeModel model, TableTreeTree treeUI) {
			return new BasicTableTreeTable(tree, model, treeUI);
		}

		/**
		 * Calls {@link UITableTreeModelAdapter#getDescriptionForNode(Object)},
		 * {@link #isCellSelected(int, int)}, {@link #isExpanded(int)},
		 * {@link TableTreeModel#isLeaf(Object)}, and
		 * {@link #isCellFocused(int, int)} for the indicated row/column and
		 * stores the values in the indicated column.
		 */
		@Override
		public void aboutToGetCellRenderer(int row, int column) {
			// Gathers the node description, selection, expansion, leaf and focus state of the cell
			// and stores them in the UITableTreeColumn at that view index, so the column's
			// renderer matches this cell. It has to run before the renderer is fetched for the
			// same cell.
			int[] description = UITableTree.this.modelAdapter
					.getDescriptionForNode(this.getPathForRow(row).getLastPathComponent());
			boolean isCellSelected = isCellSelected(row, column);
			boolean isExpanded = isExpanded(row);
			boolean isLeaf = getModel().isLeaf(this.getPathForRow(row).getLastPathComponent());
			boolean isFocused = UITableTree.this.getBasicTableTree().isCellFocused(row, column);
			UITableTree.this.columnModel.getColumn(column).setRenderer(description, isCellSelected, isExpanded, isLeaf,
					isFocused);
		}

		/**
		 * Calls {@link UITableTreeModelAdapter#getDescriptionForNode(Object)},
		 * {@link #isCellSelected(int, int)}, {@link #isExpanded(int)} and
		 * {@link TableTreeModel#isLeaf(Object)} for the indicated row/column
		 * and stores the values in the indicated column.
		 */
		@Override
		public void aboutToGetCellEditor(int row, int column) {
			// Same as aboutToGetCellRenderer but without the focus flag; it readies the column's
			// editor for this cell.
			int[] description = UITableTree.this.modelAdapter
					.getDescriptionForNode(this.getPathForRow(row).getLastPathComponent());
			boolean isCellSelected = isCellSelected(row, column);
			boolean isExpanded = isExpanded(row);
			boolean isLeaf = getModel().isLeaf(this.getPathForRow(row).getLastPathComponent());
			UITableTree.this.columnModel.getColumn(column).setEditor(description, isCellSelected, isExpanded, isLeaf);
		}

		/**
		 * Loads data for all currently visible cells
		 */
		public void addPendingRequests() {
			// Can only operate, if we have a parent
			// and are imaged on the client
			// and we have a model
			if (getParent() == null) {
				return;
			}
			if (!UITableTree.this.isRegistered()) {
				return;
			}
			if (UITableTree.this.modelAdapter == null) {
				return;
			}
			Rectangle currentlyVisibleRect = this.getVisibleRect();
			Point topLeft = new Point(currentlyVisibleRect.x, currentlyVisibleRect.y);
			Point bottomRight = new Point(currentlyVisibleRect.x + currentlyVisibleRect.width - 1,
					currentlyVisibleRect.y + currentlyVisibleRect.height - 1);
			// Calculate number of completely visible rows per page
			int rowsPerPage = currentlyVisibleRect.height / getRowHeight();
			// Retrieve range for requesting data in
			int firstRowToLoad = firstRowToLoad(topLeft, rowsPerPage);
			int lastRowToLoad = lastRowToLoad(bottomRight, rowsPerPage);
			// Convert row range into list of tree paths
			TreePath[] paths = new TreePath[lastRowToLoad - firstRowToLoad + 1];
			int row = firstRowToLoad;
			while (row <= lastRowToLoad) {
				paths[row - firstRowToLoad] = this.getPathForRow(row);
				row++;
			}
			// load data in for range rows and columns
			load(paths, firstColumnToLoad(topLeft, 1), lastColumnToLoad(bottomRight, 1));

			// Show the tree icons only if the tree column has no custom
			// cell renderer.
			UITableTreeColumn treeCol = findTreeColumn();
			if (treeCol == null) {
				return;
			}

			// change the tree's showIcons property only when that's really needed
			boolean shouldShowIcons = !treeCol.isCustomCellRendererDefined();
			// The property is written only when it differs, so repeated calls do not set it again
			// each time.
			if (!(UITableTree.this.getBasicTableTree().getShowsIcons() == shouldShowIcons)) {
				UITableTree.this.getBasicTableTree().setShowsIcons(shouldShowIcons);
			}
		}

		/**
		 * Returns whether the range specified contains loaded or missing data.
		 */
		public boolean isLoaded(TreePath[] paths, int firstColumn, int lastColumn) {
			// Runs the same checks as load but sends no requests; returns false as soon as any
			// piece of the range is missing.
			return checkOrLoad(false, paths, firstColumn, lastColumn);
		}

		public void load(TreePath[] paths, int firstColumn, int lastColumn) {
			checkOrLoad(true, paths, firstColumn, lastColumn);
		}

		/**
		 * Checks, and with load set requests, every piece the range needs: first the node
		 * structure, then the cell data of the model columns, then per column the cell renderers,
		 * cell editors and header renderer. Any missing piece makes the result false, but all
		 * checks still run, so one load call sends every needed request.
		 */
		private boolean checkOrLoad(boolean load, TreePath[] paths, int firstColumn, int lastColumn) {
			boolean isLoaded = true;
			int[][] descriptions = new int[paths.length][];
			int i1 = 0;
			while (i1 < descriptions.length) {
				Object node = paths[i1].getLastPathComponent();
				descriptions[i1] = UITableTree.this.modelAdapter.getDescriptionForNode(node);
				i1++;
			}
			// Maps view columns to model columns, because the data is kept by model index.
			// Example: after the user drags a column, view columns 2 to 4 may map to model columns
			// 5, 2 and 3.
			int[] modelColumns = new int[lastColumn - firstColumn + 1];
			int i2 = firstColumn;
			while (i2 <= lastColumn) {
				modelColumns[i2 - firstColumn] = this.convertColumnIndexToModel(i2);
				i2++;
			}
			// An empty result means the structure of every node in the range is known.
			int[][] invalidDescriptions = UITableTree.this.modelAdapter.getInvalidStructure(descriptions);
			if (invalidDescriptions.length > 0) {
				isLoaded = false;
				if (load) {
					UITableTree.this.modelAdapter.requestMissingStructure(invalidDescriptions);
				}
			}
			int[][] invalidDataDescriptions = UITableTree.this.modelAdapter.getInvalidData(descriptions,
					modelColumns);
			if (invalidDataDescriptions.length > 0) {
				isLoaded = false;
				if (load) {
					// Only the model columns that actually lack data are requested, not the whole
					// range.
					int[] invalidModelColumns = UITableTree.this.modelAdapter.getInvalidDataColumns(descriptions,
							modelColumns);
					UITableTree.this.modelAdapter.requestData(invalidDataDescriptions, invalidModelColumns);
				}
			}
			int i4 = firstColumn;
			while (i4 <= lastColumn) {
				// Columns are read by view index here, matching the range computed from the
				// visible rectangle.
				UITableTreeColumn obj = UITableTree.this.columnModel.getColumn(i4);
				int[][] invalidCellRendererDescriptions = obj.getInvalidCellRendererDescriptions(descriptions);
				if (invalidCellRendererDescriptions.length > 0) {
					isLoaded = false;
					if (load) {
						// Missing cell renderers are requested by calling the server method named
						// by lookupNames[2] with the column id and the missing descriptions;
						// editors use lookupNames[0] and the header renderer lookupNames[1].
						UITableTree.this.invokeULC(lookupNames[2], new Object[] {
								new Integer(obj.getId()), invalidCellRendererDescriptions });
					}
				}
				int[][] invalidCellEditorDescriptions = obj.getInvalidCellEditorDescriptions(descriptions);
				if (invalidCellEditorDescriptions.length > 0) {
					isLoaded = false;
					if (load) {
						UITableTree.this.invokeULC(lookupNames[0], new Object[] {
								new Integer(obj.getId()), invalidCellEditorDescriptions });
					}
				}
				if (obj.isHeaderRendererInvalid()) {
					isLoaded = false;
					if (load) {
						UITableTree.this.invokeULC(lookupNames[1], new Object[] { new Integer(obj.getId()) });
					}
				}
				i4++;
			}

			return isLoaded;
		}

		/**
		 * Adjusts a given row index and returns the
		 * <code>firstRowToLoad</code>. Takes into account, whether lazy loading
		 * is disabled.
		 */
		private int firstRowToLoad(Point topLeft, int rowsPerPage) {
			// With lazy loading off, every row from 0 is loaded.
			if (UITableTree.this.isLazyLoadingDisabled()) {
				return 0;
			}
			// rowAtPoint returns -1 above the rows; Math.max keeps the start at 0 in that case.
			return Math.max(0, rowAtPoint(topLeft) - rowsPerPage);
		}

		/**
		 * Returns the index of the last row to load below the visible rectangle.
		 * Takes into account, whether lazy loading is disabled.
		 */
		private int lastRowToLoad(Point bottomRight, int rowsPerPage) {
			if (UITableTree.this.isLazyLoadingDisabled()) {
				return getRowCount() - 1;
			}
			// A point below the last row gives -1, and then loading runs to the last row.
			int lastVisibleRow = rowAtPoint(bottomRight);
			if (lastVisibleRow != -1) {
				return Math.min(getRowCount() - 1, lastVisibleRow + rowsPerPage);
			}
			return getRowCount() - 1;
		}

		/**
		 * Adjusts a given column index and returns the
		 * <code>firstColumnToLoad</code>. Takes into account, whether lazy
		 * loading is disabled.
		 */
		private int firstColumnToLoad(Point topLeft, int margin) {
			if (UITableTree.this.isLazyLoadingDisabled()) {
				return 0;
			}
			// Same rule as for rows, with a margin instead of a page. Example: first visible
			// column 3 and margin 1 give column 2.
			return Math.max(0, columnAtPoint(topLeft) - margin);
		}

		/**
		 * Returns the index of the last column to load right of the visible
		 * rectangle. Takes into account, whether lazy loading is disabled.
		 */
		private int lastColumnToLoad(Point bottomRight, int margin) {
			if (UITableTree.this.isLazyLoadingDisabled()) {
				return getColumnCount() - 1;
			}
			// With no column under the point, loading runs to the last column.
			int lastVisibleColumn = columnAtPoint(bottomRight);
			if (lastVisibleColumn != -1) {
				return Math.min(getColumnCount() - 1, lastVisibleColumn + margin);
			}
			return getColumnCount() - 1;
		}

		/**
		 * Returns the first UITableTreeColumn whose model index is the tree
		 * column, or <code>null</code> if this column could not be found.
		 */
		private UITableTreeColumn findTreeColumn() {
			// Compares each column's model index with the adapter's tree column and returns the
			// first match in view order.
			int i1 = 0;
			while (i1 < UITableTree.this.getBasicTableTree().getColumnCount()) {
				UITableTreeColumn col = UITableTree.this.columnModel.getColumn(i1);
				if (col.getTableTreeColumn().getModelIndex() == UITableTree.this.modelAdapter.getTreeColumn()) {
					return col;
				}
				i1++;
			}

			return null;
		}

		/** Implementation for IPendingRequestsOwner */
		@Override
		public void aboutToPaint(Graphics g) {
			// Registers this table with the session as an owner of pending requests each time
			// painting is about to begin, then goes on with normal painting.
			UITableTree.this.getSession().addPendingRequestsOwner(this);
			super.aboutToPaint(g);
		}

		/**
		 * Scrolls this table tree, if necessary, for the given cursor location.
		 */
		public void autoscroll(Point cursorLocn) {
			// Scrolling during a drag is handed to DnDUtilities with this table as the target.
			DnDUtilities.autoscroll(cursorLocn, this);
		}

		public Insets getAutoscrollInsets() {
			return DnDUtilities.getAutoscrollInsets(this);
		}

		/**
		 * Returns the positions of all selected cells. Without row or column
		 * selection all rows or columns count as selected.
		 */
		private CellPosition[] getSelectedCellPositions() {
			// Builds the cross product of selected rows and columns, with rows in the outer loop,
			// so all cells of one row are next to each other; createDragData relies on this to
			// place its line breaks. Example: rows {1, 3} and columns {0, 2} give (1,0), (1,2),
			// (3,0), (3,2). When row or column selection is not allowed, every row or column
			// counts as selected.
			List<CellPosition> positions = new ArrayList<CellPosition>();
			int[] selectedRows = getSelectedRows();
			int[] selectedColumns = getSelectedColumns();
			if (!getRowSelectionAllowed()) {
				int rowCount = getRowCount();
				selectedRows = new int[rowCount];
				for (int i = 0; i < rowCount; i++) {
					selectedRows[i] = i;
				}
			}
			if (!getColumnSelectionAllowed()) {
				int columnCount = getColumnCount();
				selectedColumns = new int[columnCount];
				for (int i = 0; i < columnCount; i++) {
					selectedColumns[i] = i;
				}
			}
			for (int rowIndex = 0; rowIndex < selectedRows.length; rowIndex++) {
				for (int colIndex = 0; colIndex < selectedColumns.length; colIndex++) {
					positions.add(new CellPosition(selectedRows[rowIndex], selectedColumns[colIndex]));
				}
			}
			return positions.toArray(new CellPosition[positions.size()]);
		}

		/**
		 * Names of the three server methods called from checkOrLoad; the static block below builds
		 * them with the same XOR routine.
		 */
		private static String[] lookupNames;

		static {
			String[] names = new String[3];
			char[] charArray = "".toCharArray();
			int length = charArray.length;
			for (int i1 = 0; length > i1; i1++) {

				int i2 = i1 % 5, i3;
				switch (i2) {
				case 0:
					i3 = 22;
					break;
				case 1:
					i3 = 30;
					break;
				case 2:
					i3 = 103;
					break;
				case 3:
					i3 = 105;
					break;
				default:
					i3 = 15;
					break;
				}

				charArray[i1] = (char) (i3 ^ (int) charArray[i1]);
			}
			names[0] = (new String(charArray)).intern();

			charArray = "".toCharArray();
			length = charArray.length;
			for (int i1 = 0; length > i1; i1++) {

				int i2 = i1 % 5, i3;
				switch (i2) {
				case 0:
					i3 = 22;
					break;
				case 1:
					i3 = 30;
					break;
				case 2:
					i3 = 103;
					break;
				case 3:
					i3 = 105;
					break;
				default:
					i3 = 15;
					break;
				}

				charArray[i1] = (char) (i3 ^ (int) charArray[i1]);
			}
			names[1] = (new String(charArray)).intern();

			charArray = "".toCharArray();
			length = charArray.length;
			for (int i1 = 0; length > i1; i1++) {

				int i2 = i1 % 5, i3;
				switch (i2) {
				case 0:
					i3 = 22;
					break;
				case 1:
					i3 = 30;
					break;
				case 2:
					i3 = 103;
					break;
				case 3:
					i3 = 105;
					break;
				default:
					i3 = 15;
					break;
				}

				charArray[i1] = (char) (i3 ^ (int) charArray[i1]);
			}
			names[2] = (new String(charArray)).intern();
			lookupNames = names;
		}
	}

	/**
	 * Enter with no modifiers: used to find the table's existing Enter action and to register the
	 * double-click listener as its replacement.
	 */
	private static final KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

	// Attributes
	private UITableTreeModelAdapter modelAdapter;
	/**
	 * The selection and expansion models are handed to listeners in postInitializeState; whatever
	 * these fields hold at that moment is what gets registered.
	 */
	private UITreeSelectionModel selectionModel;
	private UITreeExpansionModel expansionModel;
	private UITableTreeColumnModel columnModel;
	private UITableTreeHeader tableHeader;
	private UserInteractionMonitor interactionMonitor;
	/**
	 * Created in preInitializeState and moved to each new adapter in setModel, so setModel relies
	 * on preInitializeState having run first.
	 */
	private ServerEventForwarder columnHandler;
	private boolean dragEnabled;
	/**
	 * Created in setTransferHandler and read by BasicTableTreeTable's mouse filtering; until then
	 * it is null and no events are blocked.
	 */
	private DragGestureRecognizer dragGestureRecognizer;
	private UITransferHandlerAdapter transferHandlerAdapter;

	@Override
	protected Object createBasicObject(Object[] constructorAttributes) {
		// The constructor attributes are not used; the basic object is always a new
		// BasicTableTree.
		return new BasicTableTree();
	}

	/**
	 * @return the basic <code>TableTree</code>
	 */
	public BasicTableTree getBasicTableTree() {
		return (BasicTableTree) getBasicObject();
	}

	@Override
	public void addClientProperty(Object key, Object value) {
		// The property is also put on the inner tree and table, so keys such as those read by
		// CellEditingStopper reach the basic table where they are looked up.
		super.addClientProperty(key, value);

		getBasicTableTree().getBasicTree().putClientProperty(key, value);
		getBasicTableTree().getBasicTable().putClientProperty(key, value);
	}

	/**
	 * Sets the tree table's header. The specified header will be responsible
	 * for rendering the table's headers. If <code>header</code> is
	 * <code>null</code>, no headers will be rendered.
	 */
	public void setTableTreeHeader(UITableTreeHeader tableTreeHeader) {
		// The old header leaves the interaction monitor before it is replaced. A null header
		// removes the header from the table, and then nothing is monitored.
		if (tableHeader != null) {
			interactionMonitor.removeMonitoredComponent(tableHeader.getBasicComponent());
		}
		tableHeader = tableTreeHeader;
		JTableHeader header = (tableHeader == null ? null : (JTableHeader) tableHeader.getBasicComponent());
		getBasicTableTree().getBasicTable().setTableHeader(header);
		if (tableHeader == null) {
			return;
		}
		interactionMonitor.addMonitoredComponent(tableHeader.getBasicComponent());
	}

	/**
	 * Sets a header renderer component.
	 */
	public void setHeaderRendererComponent(int columnId, IRendererComponent headerRenderer) {
		// Finds the column through the session registry by its id; the header is then resized and
		// repainted so the new renderer takes effect at once.
		UITableTreeColumn column = (UITableTreeColumn) getSession().getRegistry().find(columnId);
		column.setHeaderRendererComponent(headerRenderer);

		if (tableHeader != null) {
			((JTableHeader) tableHeader.getBasicComponent()).resizeAndRepaint();
		}
	}

	/**
	 * Sets cell renderer components in the specified column.
	 */
	public void setCellRendererComponents(int columnId, int[][] paths, List cellRenderers) {
		// cellRenderers is a flat list with eight entries per path, in path order. Example: two
		// paths need sixteen entries, 0 to 7 for paths[0] and 8 to 15 for paths[1]; a shorter list
		// makes get throw IndexOutOfBoundsException. The adapter is then told the nodes changed so
		// their cells repaint.
		UITableTreeColumn col = (UITableTreeColumn) getSession().getRegistry().find(columnId);
		int index = 0;
		for (int i2 = 0; i2 < paths.length; i2++) {
			IRendererComponent[] cellRenderersOfRow = new IRendererComponent[8];
			for (int i3 = 0; i3 < cellRenderersOfRow.length; i3++) {
				cellRenderersOfRow[i3] = (IRendererComponent) cellRenderers.get(index++);
			}
			col.setCellRendererComponents(cellRenderersOfRow, paths[i2]);
		}

		// Notify the model about the changed nodes
		modelAdapter.nodesChanged(paths);
	}

	/**
	 * Sets cell editor components in the specified column.
	 */
	public void setCellEditorComponents(int columnId, int[][] paths, List cellEditors) {
		// Same layout as setCellRendererComponents but with four entries per path; here the
		// adapter is not notified of changed nodes.
		UITableTreeColumn col = (UITableTreeColumn) getSession().getRegistry().find(columnId);
		int index = 0;
		int i2 = 0;
		while (i2 < paths.length) {
			IEditorComponent[] cellEditorsOfRow = new IEditorComponent[4];

			int i1 = 0;
			while (i1 < cellEditorsOfRow.length) {
				cellEditorsOfRow[i1] = (IEditorComponent) cellEditors.get(index++);
				i1++;
			}

			col.setCellEditorComponents(cellEditorsOfRow, paths[i2]);
			i2++;
		}
	}

	/**
	 * Ensures that the specified cell is completely visible.
	 */
	public void scrollCellToVisible(int[] description, int column) {
		// The description is turned into a tree path through the adapter before scrolling to the
		// cell.
		getBasicTableTree().scrollCellToVisible(modelAdapter.getPathForDescription(description), column);
	}

	protected UserInteractionMonitor getUserInteractionMonitor() {
		return interactionMonitor;
	}

	protected ServerEventForwarder getColumnHandler() {
		return columnHandler;
	}

	/**
	 * Sets the model adapter to be used for this table tree
	 */
	public void setModel(UITableTreeModelAdapter model) {
		// The column handler is removed from the old adapter, the basic tree gets the new model,
		// and only then is the handler added to the new adapter, so no columns receive events from
		// both models.
		if (this.modelAdapter != null) {
			this.modelAdapter.removeServerTableTreeModelListener(columnHandler);
		}

		this.modelAdapter = model;
		getBasicTableTree().setModel(modelAdapter);

		// Set columnHandler as server table tree model listener for
		// newly set model
		this.modelAdapter.addServerTableTreeModelListener(columnHandler);
	}

	/**
	 * @return the current model adapter
	 */
	protected UITableTreeModelAdapter getModel() {
		return modelAdapter;
	}

	/**
	 * Sets the value indicating, whether this table tree should be a drag
	 * source.
	 */
	public void setDragEnabled(boolean dragEnabled) {
		// The flag is kept here for the drag gesture listener and is also passed on to the inner
		// table and tree.
		this.dragEnabled = dragEnabled;
		getBasicTableTree().getBasicTable().setDragEnabled(dragEnabled);
		getBasicTableTree().getBasicTree().setDragEnabled(dragEnabled);
	}

	/**
	 * @return <code>true</code> if this table tree is a drag source
	 */
	public boolean getDragEnabled() {
		return dragEnabled;
	}

	/**
	 * Assigns the initial transfer handler to be used
	 */
	public void setTransferHandler(UITransferHandlerAdapter transferHandler) {
		// The adapter must be stored first, because the create methods below read
		// transferHandlerAdapter. The drop target goes on the inner table with the handler's
		// target actions, and each call builds a new gesture recognizer.
		this.transferHandlerAdapter = transferHandler;
		AbstractDropTargetListener dropTargetListener = createDropTargetListener();
		AbstractDragSourceListener dragSourceListener = createDragSourceListener();
		AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
		dragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);
		BasicTableTree basicJTable = getBasicTableTree();
		basicJTable.getBasicTable().setDropTarget(new DropTarget(basicJTable.getBasicTable(),
				transferHandler.getTargetActions(), dropTargetListener));
	}

	/**
	 * @return the current transfer handler
	 */
	public UITransferHandlerAdapter getTransferHandlerAdapter() {
		return transferHandlerAdapter;
	}

	/**
	 * Starts editing the given cell and focuses its editor component.
	 */
	public void editCellAt(int row, int column) {
		// The editor gets focus only if editing actually started.
		boolean b = getBasicTableTree().editCellAt(row, column);

		if (b) {
			getBasicTableTree().getBasicTable().getEditorComponent().requestFocusInWindow();
		}
	}

	/**
	 * Overridable factory; the recognizer watches the inner table and allows the handler's source
	 * actions.
	 */
	protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener) {
		return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicTableTree().getBasicTable(),
				transferHandlerAdapter.getSourceActions(), dragGestureListener);
	}

	/**
	 * Overridable factory; subclasses can supply their own gesture, source and drop listeners.
	 */
	protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
		return new TableTreeDragGestureListener(dragSourceListener);
	}

	protected AbstractDragSourceListener createDragSourceListener() {
		return new DefaultDragSourceListener(transferHandlerAdapter.getSourceActions());
	}

	protected AbstractDropTargetListener createDropTargetListener() {
		return new TableTreeDropTargetListener(transferHandlerAdapter);
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// The monitor and column handler are created here, before the setters that use them. Only
		// the inner table gets a DropTarget, in setTransferHandler; the tree-table itself does not
		// accept drops.
		interactionMonitor = createUserInteractionMonitor();
		// The tree table itself is no drop target
		getBasicTableTree().setDropTarget(null);
		columnHandler = createColumnHandler();
	}

	protected UserInteractionMonitor createUserInteractionMonitor() {
		return new UserInteractionMonitor();
	}

	protected ServerEventForwarder createColumnHandler() {
		return new ServerEventForwarder();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		// We monitor both selection models and the column model for user
		// changes.
		interactionMonitor.addUserInteractionListener(selectionModel);
		interactionMonitor.addUserInteractionListener((UIListSelectionModel) getBasicTableTree().getColumnModel()
				.getSelectionModel());

		UITableTreeColumnModel registered = (UITableTreeColumnModel) getSession().getRegistry()
				.findByBasicObject(getBasicTableTree().getColumnModel());
		interactionMonitor.addUserInteractionListener(registered);

		getBasicTableTree().addTreeExpansionListener(expansionModel);
		// The listener wraps the table's current Enter action and then takes over Enter while the
		// table has focus; it also handles double-clicks as a mouse listener.
		DoubleClickListener l = new DoubleClickListener(getBasicTableTree().getActionForKeyStroke(enterKeyStroke));
		getBasicTableTree().addMouseListener(l);
		getBasicTableTree().registerKeyboardAction(l, null, enterKeyStroke, JComponent.WHEN_FOCUSED);
		// The stopper needs the basic table, so it is created here; dispose releases it again.
		cellEditingStopper = new CellEditingStopper(getBasicTableTree().getBasicTable());
		cellEditingStopper.install();
		interactionMonitor.addMonitoredComponent(getBasicTableTree().getBasicTable());
	}

	/** releases all used resources. */
	@Override
	public void dispose() {
		super.dispose();
		// Superclass disposal runs first, then the focus listener of the stopper is released.
		cellEditingStopper.dispose();
	}

	private CellEditingStopper cellEditingStopper;

	public void setSelectionModel(UITreeSelectionModel selectionModel) {
		this.selectionModel = selectionModel;
		// Hands the model the basic selection model and a converter, so selections can be
		// expressed as node descriptions.
		this.selectionModel.setInitialData(getBasicTableTree().getSelectionModel(), new TreePathConverter());
	}

	protected UITreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/** Sets initial data for model */
	public void setExpansionModel(UITreeExpansionModel expansionModel) {
		this.expansionModel = expansionModel;
		// The expansion model drives the basic tree through TreeExpansionAdapter and turns
		// descriptions into paths with TreePathConverter.
		this.expansionModel.setInitialData(new TreeExpansionAdapter(), new TreePathConverter());
	}

	protected UITreeExpansionModel getExpansionModel() {
		return expansionModel;
	}

	public void setColumnModel(UITableTreeColumnModel columnModel) {
		this.columnModel = columnModel;
		// The basic tree uses the Swing column model wrapped by the given model; the field keeps
		// the wrapper for per-column lookups.
		getBasicTableTree().setColumnModel(this.columnModel.getBasicTableTreeColumnModel());
	}

	protected UITableTreeColumnModel getColumnModel() {
		return columnModel;
	}

	protected UITableTreeModelAdapter getModelAdapter() {
		return modelAdapter;
	}

	public int getColumnOid(int columnIndex) {
		return columnModel.getColumnOid(columnIndex);
	}

	// we need to override this method in order to obtain the menu of an inner,
	// potentially nested, component located at the given position.
	@Override
	protected UIPopupMenu getComponentPopupMenu(MouseEvent e) {
		// Looks up the renderer component of the cell under the pointer, unwraps it when it is a
		// TreeColumnCellRenderer, and finds the UIComponent registered for it. That component's
		// popup menu wins; if there is none, the table's own menu is used.
		UIPopupMenu componentPopupMenu = null;

		BasicTableTree table = getBasicTableTree();
		int rowIndex = table.rowAtPoint(e.getPoint());
		int colIndex = table.columnAtPoint(e.getPoint());
		if (rowIndex >= 0 && colIndex >= 0) {
			TableCellRenderer renderer = getBasicTableTree().getBasicTable().getCellRenderer(rowIndex, colIndex);
			if (renderer != null) {
				Object value = getBasicTableTree().getBasicTable().getValueAt(rowIndex, colIndex);
				Component tableCellRendererComponent = renderer.getTableCellRendererComponent(
						getBasicTableTree().getBasicTable(), value, true, false, rowIndex, colIndex);
				if (tableCellRendererComponent instanceof TreeColumnCellRenderer) {
					tableCellRendererComponent = ((TreeColumnCellRenderer) tableCellRendererComponent)
							.getRendererComponent();
				}
				UIComponent comp = (UIComponent) getSession().getRegistry()
						.findByBasicObject(tableCellRendererComponent);
				if (comp != null) {
					componentPopupMenu = comp.getComponentPopupMenu();
				}
			}
		}

		// If there is no component with a menu under the location we will
		// return the menu of this component as the default.
		if (componentPopupMenu == null) {
			componentPopupMenu = super.getComponentPopupMenu(e);
		}
		return componentPopupMenu;
	}

	/**
	 * The method is invoked with the popup menu before it is shown. All changes
	 * to the menu should be done here. As an example, the default
	 * implementation selects the row under the cursor if needed.
	 */
	@Override
	protected void prepareComponentForPopupMenu(UIPopupMenu menu, MouseEvent e) {
		BasicTableTree table = getBasicTableTree();

		// A click on an unselected row selects only that row, while a click inside the selection
		// keeps it, so a menu can act on several rows. A click outside all rows clears the
		// selection. Columns follow the same rule.
		int rowIndex = table.rowAtPoint(e.getPoint());
		if (rowIndex >= 0) {
			if (!table.isRowSelected(rowIndex)) {
				table.setRowSelectionInterval(rowIndex, rowIndex);
			}
		}
		if (rowIndex < 0) {
			table.getSelectionModel().clearSelection();
		}

		int colIndex = table.columnAtPoint(e.getPoint());
		if (colIndex >= 0) {
			if (!table.isColumnSelected(colIndex)) {
				table.getColumnModel().getSelectionModel().setSelectionInterval(colIndex, colIndex);
			}
		}
		if (colIndex < 0) {
			table.getColumnModel().getSelectionModel().clearSelection();
		}
	}

	/**
	 * Gathers selection, expansion, leaf and focus state for the row and asks the tree-table
	 * renderer for its component; the node is passed both as value and as node.
	 */
	private Component prepareRendererComponent(TableTreeCellRenderer renderer, int row, int column) {
		BasicTableTree tree = getBasicTableTree();
		TreePath path = tree.getPathForRow(row);
		boolean isSelected = tree.isPathSelected(path);
		boolean isExpanded = tree.isExpanded(row);
		Object value = path.getLastPathComponent();
		boolean isLeaf = modelAdapter.isLeaf(value);
		return renderer.getTableTreeCellRendererComponent(tree, value, isSelected, tree.hasFocus(), isExpanded, isLeaf,
				value, row, column);
	}

	public class TableTreeDragGestureListener extends AbstractDragGestureListener {

		public TableTreeDragGestureListener(AbstractDragSourceListener dragSourceListener) {
			// The session is passed to the superclass together with the source listener.
			super(dragSourceListener, UITableTree.this.getSession());
		}

		@Override
		protected IDnDData createDragData() {
			// With no selected paths, empty drag data with no text is returned.
			int[] selectedColumns = UITableTree.this.getBasicTableTree().getSelectedColumns();
			TreePath[] selectedNodes = UITableTree.this.getBasicTableTree().getSelectedPaths();
			if (selectedNodes == null) {
				return new DnDTableTreeData(UITableTree.this, new int[0][0], new int[0], null);
			}

			// Each selected node is sent as its adapter description, one per selected path.
			int[][] selectedRowDescriptions = new int[selectedNodes.length][];

			int i1 = 0;
			while (i1 < selectedNodes.length) {
				selectedRowDescriptions[i1] = UITableTree.this.modelAdapter
						.getDescriptionForNode(selectedNodes[i1].getLastPathComponent());
				i1++;
			}

			// Tab separated cell values, one line per row
			StringBuffer string = new StringBuffer();
			int previousRow = -1;
			CellPosition[] selectedCellPositions = UITableTree.this.getBasicTableTree().getSelectedCellPositions();
			int i2 = 0;
			while (i2 < selectedCellPositions.length) {
				CellPosition cellPosition = selectedCellPositions[i2];

				// A line break starts every new row except the first. previousRow starts at -1, so
				// the first cell gets no separator. Example: cells (1,0)=A, (1,2)=B, (3,0)=C give
				// "A\tB\nC". A null value is appended as the text null.
				if (string.length() > 0 && previousRow != cellPosition.getRow()) {
					string.append("\n");
				}
				// Cells of the same row are separated by a tab.
				if (previousRow == cellPosition.getRow()) {
					string.append("\t");
				}
				string.append(getBasicTableTree().getBasicTable().getValueAt(cellPosition.getRow(),
						cellPosition.getColumn()));
				previousRow = cellPosition.getRow();
				i2++;
			}
			return new DnDTableTreeData(UITableTree.this, selectedRowDescriptions, selectedColumns, string.toString());
		}

		@Override
		protected DragImage createDragImage(Point origin) {
			// The image is built from the renderer components of all selected cells.
			return DnDUtilities.createDragImage(origin, new TableTreeCellRendererComponentIterator());
		}

		@Override
		public boolean isDragEnabled() {
			return UITableTree.this.getDragEnabled();
		}

		@Override
		public boolean isDragPossibleAt(Point point) {
			// A drag can start only over an existing cell, with both row and column at 0 or above.
			boolean rc = false;
			int rowAtPoint = UITableTree.this.getBasicTableTree().rowAtPoint(point);
			int columnAtPoint = UITableTree.this.getBasicTableTree().columnAtPoint(point);
			if (rowAtPoint <= -1) {
				return rc;
			}

			if (columnAtPoint > -1) {
				rc = true;
			}
			return rc;
		}

		@Override
		public boolean isInSelection(Point point) {
			// True only when the point is over a cell that is selected.
			boolean rc = false;
			int rowAtPoint = UITableTree.this.getBasicTableTree().rowAtPoint(point);
			int columnAtPoint = UITableTree.this.getBasicTableTree().columnAtPoint(point);
			if (rowAtPoint <= -1) {
				return rc;
			}
			if (columnAtPoint <= -1) {
				return rc;
			}

			if (UITableTree.this.getBasicTableTree().isCellSelected(rowAtPoint, columnAtPoint)) {
				rc = true;
			}
			return rc;
		}

	}

	public class TableTreeDropTargetListener extends AbstractDropTargetListener {

		// variables are prepared for storing the selection state before drop
		private ListSelectionModel savedRowSelectionModel = null;
		/**
		 * The original selection models and selected indices, stored when a drag enters and
		 * restored when it leaves or drops.
		 */
		private ListSelectionModel savedColumnSelectionModel = null;
		private int[] savedSelectedRows = new int[0];
		private int[] savedSelectedColumns = new int[0];
		/**
		 * Temporary models shown while dragging over the table; created once and reused for later
		 * drags.
		 */
		private ListSelectionModel dropRowSelectionModel = null;
		private ListSelectionModel dropColumnSelectionModel = null;
		/**
		 * The cell highlighted last as the drop location; -1 means none.
		 */
		private int lastRow = -1;
		private int lastColumn = -1;
		// for keeping last selected path
		private TreePath lastPath = null;
		// A timer used to expand node under drop when wanted
		private Timer expandTimer = null;

		public TableTreeDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
			super(transferHandlerAdapter);
		}

		@Override
		protected void saveComponentState(Component component) {
			// The user's models are stored before the temporary ones go in. Highlight changes
			// during the drag only touch the temporary models, so putting the originals back
			// leaves the user's selection as it was.
			savedRowSelectionModel = UITableTree.this.getBasicTableTree().getBasicTable().getSelectionModel();
			savedColumnSelectionModel = UITableTree.this.getBasicTableTree().getColumnModel().getSelectionModel();
			savedSelectedRows = UITableTree.this.getBasicTableTree().getSelectedRows();
			savedSelectedColumns = UITableTree.this.getBasicTableTree().getSelectedColumns();
			// Show the drop location in temporary selection models
			applyTemporarySelection();
		}

		@Override
		protected void restoreComponentState(Component component) {
			// Tracking is reset so the next drag starts fresh, and the timer is stopped so a
			// pending expansion does not fire after the drag has left.
			restoreSelection();
			lastPath = null;
			lastRow = -1;
			lastColumn = -1;

			// Stop timer if it exists
			if (expandTimer == null) {
				return;
			}
			expandTimer.stop();
		}

		@Override
		protected void restoreComponentStateForDrop(Component component) {
			// A drop ends the drag the same way as leaving the table.
			restoreComponentState(component);
		}

		@Override
		protected void updateInsertionLocation(Component component, Point location) {
			// When the cell under the cursor changes, the previous row and column lose their
			// highlight unless they were part of the saved selection, and the new ones gain it.
			// Example: with row 2 saved, moving from row 2 to 5 keeps 2 and adds 5; moving on to 6
			// removes 5 and adds 6.
			int row = UITableTree.this.getBasicTableTree().rowAtPoint(location);
			int column = UITableTree.this.getBasicTableTree().columnAtPoint(location);
			TreePath path = UITableTree.this.getBasicTableTree().getPathForRow(row);
			if (row != lastRow || column != lastColumn) {
				if (lastRow > -1) {
					if (!containsIndex(savedSelectedRows, lastRow)) {
						UITableTree.this.getBasicTableTree().removeRowSelectionInterval(lastRow, lastRow);
					}
				}
				if (lastColumn > -1) {
					if (!containsIndex(savedSelectedColumns, lastColumn)) {
						UITableTree.this.getBasicTableTree().removeColumnSelectionInterval(lastColumn, lastColumn);
					}
				}
				if (row > -1) {
					UITableTree.this.getBasicTableTree().getBasicTable().getSelectionModel()
							.addSelectionInterval(row, row);
				}
				if (column > -1) {
					UITableTree.this.getBasicTableTree().getColumnModel().getSelectionModel()
							.addSelectionInterval(column, column);
				}
			}
			lastRow = row;
			lastColumn = column;
			// Staying on the same path leaves the timer running; a new collapsed path restarts a
			// one-shot timer that expands it after a pause; leaving all rows stops the timer.
			if (path != null) {
				if (path.equals(lastPath)) {
					lastPath = path;
					return;
				}
				// There is a valid new path, so stop timer if it exists
				if (expandTimer != null) {
					expandTimer.stop();
				}

				// need to start timer?
				if (!UITableTree.this.getBasicTableTree().isExpanded(path)) {
					// The delay is 500 milliseconds, so a node opens only when the cursor rests on
					// it.
					expandTimer = new Timer(500, new ActionListener() {

						private static String eventKey;

						static {
							char[] charArray = "".toCharArray();
							int length = charArray.length;
							for (int i1 = 0; length > i1; i1++) {

								int i2 = i1 % 5, i3;
								switch (i2) {
								case 0:
									i3 = 61;
									break;
								case 1:
									i3 = 1;
									break;
								case 2:
									i3 = 7;
									break;
								case 3:
									i3 = 27;
									break;
								default:
									i3 = 23;
									break;
								}

								charArray[i1] = (char) (i3 ^ (int) charArray[i1]);
							}
							eventKey = (new String(charArray)).intern();
						}

						@Override
						public void actionPerformed(ActionEvent e) {
							// The node is expanded unless the optional event is enabled and its
							// delivery mode is 0.
							boolean optional = UITableTree.this.expansionModel.isOptionalEventEnabled(eventKey);
							int deliveryMode = UITableTree.this.expansionModel.getEventDeliveryMode(eventKey);

							// An optional event with delivery mode 0 does not
							// expand the node
							if (!optional || deliveryMode != 0) {
								UITableTree.this.getBasicTableTree().expandPath(path);
							}
						}
					});

					// Expand only once
					expandTimer.setRepeats(false);
					expandTimer.start();
				}
				lastPath = path;
				return;
			}

			if (expandTimer != null) {
				expandTimer.stop();
			}
			lastPath = path;
		}

		@Override
		protected IDnDData createDropData(Point location) {
			// The drop data holds the node under the cursor, the column and the cell text; with no
			// row there, empty data is returned.
			int row = UITableTree.this.getBasicTableTree().rowAtPoint(location);
			int column = UITableTree.this.getBasicTableTree().columnAtPoint(location);
			TreePath path = UITableTree.this.getBasicTableTree().getPathForRow(row);
			if (path == null) {
				return new DnDTableTreeData(UITableTree.this, new int[0][0], new int[0], null);
			}

			Object node = path.getLastPathComponent();
			int[][] descriptions = { UITableTree.this.modelAdapter.getDescriptionForNode(node) };
			// A null cell value gives drop data with no text.
			Object cellValue = UITableTree.this.modelAdapter.getValueAt(node, column);
			DnDTableTreeData dndData = new DnDTableTreeData(UITableTree.this, descriptions, new int[] { column },
					cellValue != null ? cellValue.toString() : null);
			return dndData;
		}

		/**
		 * The temporary models start as copies of the saved indices and allow several intervals,
		 * so the user's selection stays visible while the drop location is added.
		 */
		private void applyTemporarySelection() {
			if (dropRowSelectionModel == null) {
				// Create the internal row selection model
				dropRowSelectionModel = new DefaultListSelectionModel();
				dropRowSelectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}

			dropRowSelectionModel.clearSelection();
			int i1 = 0;
			while (i1 < savedSelectedRows.length) {
				dropRowSelectionModel.addSelectionInterval(savedSelectedRows[i1], savedSelectedRows[i1]);
				i1++;
			}

			if (dropColumnSelectionModel == null) {
				// Create the internal column selection model
				dropColumnSelectionModel = new DefaultListSelectionModel();
				dropColumnSelectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}

			dropColumnSelectionModel.clearSelection();
			int i2 = 0;
			while (i2 < savedSelectedColumns.length) {
				dropColumnSelectionModel.addSelectionInterval(savedSelectedColumns[i2], savedSelectedColumns[i2]);
				i2++;
			}

			UITableTree.this.getBasicTableTree().getBasicTable().setSelectionModel(dropRowSelectionModel);
			UITableTree.this.getBasicTableTree().getColumnModel().setSelectionModel(dropColumnSelectionModel);
		}

		private void restoreSelection() {
			// The original model objects are put back, not copies, so listeners attached to them
			// remain in place.
			UITableTree.this.getBasicTableTree().getBasicTable().setSelectionModel(savedRowSelectionModel);
			UITableTree.this.getBasicTableTree().getColumnModel().setSelectionModel(savedColumnSelectionModel);
		}

		/**
		 * Linear search; an empty array always gives false.
		 */
		private boolean containsIndex(int[] indices, int index) {
			int i1 = 0;
			while (i1 < indices.length) {
				if (indices[i1] == index) {
					return true;
				}
				i1++;
			}
			return false;
		}

	}

}
