/*
 * Shows a tree model as a table whose rows are the currently visible rows of a companion tree. The
 * inner adapter turns each table row into the tree path at that row and asks the tree model for
 * cell values. It listens to both the model and the tree, so that expansion, collapse and model
 * changes become table change events. Around each such reload it saves the selection as tree
 * paths, swaps in shared placeholder selection models, and maps the paths back to rows afterwards.
 * Mouse events on the handle area of the tree column are translated into tree coordinates and sent
 * to the tree, and the tree-column renderer and editor border draw the tree's handle beside the
 * cell content.
 */
package com.solvozo.base.client.tabletree;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * The table part of a table tree. Its rows are taken from a {@link TableTreeModel} through the
 * visible rows of a {@link TableTreeTree}, which also renders the tree column.
 */
public class TableTreeTable extends JTable implements Autoscroll {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so one pair is shared by all instances as placeholders: saveSelection installs them
	 * while rows are rebuilt, so the table's reaction to data change events does not touch the
	 * real selection models.
	 */
	private static final ListSelectionModel noColumnSelection;
	private static final ListSelectionModel noRowSelection; 
	
	private final JTableTree tableTree;
	private final TableTreeTree tree;
	private final TreeColumnCellRenderer treeColumnRenderer;

	private TableTreeModel treeModel;

	/**
	 * Set while a mouse press has been forwarded to the tree; drag events are then ignored.
	 */
	private boolean mouseHandled;

	/**
	 * The tree must be assigned before the renderer is created and before setModel, which
	 * registers listeners on it; setModel runs while treeModel is still null, so no earlier
	 * adapter is unregistered.
	 */
	public TableTreeTable(JTableTree tableTree, TableTreeModel treeModel, TableTreeTree tree) {
		super();
		AssertUtilities.assertNotNull(tableTree, strings[1]);
		AssertUtilities.assertNotNull(treeModel, strings[0]);
		AssertUtilities.assertNotNull(tree, strings[2]);
		this.tableTree = tableTree;
		this.tree = tree;
		this.treeColumnRenderer = createTreeColumnCellRenderer();
		this.mouseHandled = false;
		setModel(treeModel);
		setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, createInputMap());
	}

	/**
	 * allKeys and get both look through the UI map's parents, so the copy holds every inherited
	 * binding flat; page up and page down, plain and with Ctrl, are then dropped and, with no
	 * parent set, no other map supplies them.
	 */
	protected InputMap createInputMap() {
		InputMap newInputMap = new InputMap();
		InputMap oldInputMap = SwingUtilities.getUIInputMap(this,JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		for (KeyStroke key : oldInputMap.allKeys()) {
			newInputMap.put(key, oldInputMap.get(key));
		}
		newInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
		newInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
		newInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK));
		newInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK));
		newInputMap.setParent(null);
		return newInputMap;
	}

	protected TreeColumnCellRenderer createTreeColumnCellRenderer() {
		return new TreeColumnCellRenderer(tree);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		// Drags that follow a press forwarded to the tree are swallowed so the table does not also
		// act on them; other motion events pass through.
		if (mouseHandled && e.getID() == MouseEvent.MOUSE_DRAGGED) {
			return;
		}
		super.processMouseMotionEvent(e);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		preProcessMouseEvent(e);
		super.processMouseEvent(e);
		postProcessMouseEvent(e);
	}
	
	/**
	 * Forwards a mouse event on the handle area of the tree column to the tree.
	 * @param e: mouse event
	 */
	protected void preProcessMouseEvent(MouseEvent e) {
		// A release clears the flag first, so the release is still forwarded below, while later
		// drags reach the table again.
		if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			mouseHandled = false;
		}
		// Only the view column showing the model's tree column is handled; getTreeColumn is a
		// model index, hence the conversion.
		int column = columnAtPoint(e.getPoint());
		if (column != convertColumnIndexToView(treeModel.getTreeColumn())) {
			return;
		}
		int row = rowAtPoint(e.getPoint());
		Rectangle cellRect = getCellRect(row, column, false);
		
		// The tree's row bounds start where the node's content begins, so the strip from the
		// cell's left edge up to rowBounds.x is the indent and handle area; a row the tree has no
		// bounds for ends processing.
		Rectangle rowBounds = tree.getRowBounds(row);
		if (null == rowBounds) {
			return;
		}
		if (cellRect == null) {
			return;
		}
		// Example: a cell at x 200 whose tree row content starts at 48 gives a hit area from x 200
		// to 247; a click at x 260 on the node text is left to the table alone.
		Rectangle rect = new Rectangle(cellRect.x, cellRect.y, rowBounds.x, cellRect.height);
		if (!rect.contains(e.getPoint())) {
			return;
		}
		// The tree's row height is matched to this table row before its bounds are read again, so
		// the translated y falls inside the same tree row.
		tree.setRowHeight(getRowHeight(row));
		rowBounds = tree.getRowBounds(row);
		tree.setLocation(0, 10000);
		// The point is moved into tree coordinates: x relative to the cell's left edge, y at the
		// same offset within the tree row; id, time, modifiers, click count and popup flag are
		// kept.
		MouseEvent newEvent = new MouseEvent(tree, e.getID(), e.getWhen(), e.getModifiers(), e.getX() - cellRect.x, rowBounds.y + (e.getY() - cellRect.y),
				e.getClickCount(), e.isPopupTrigger());
		tree.dispatchEvent(newEvent);
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			mouseHandled = true;
		}
	}

	/*
	 * To be overwritten if something has to be done after processing the mouse event to use the mouse event also for the tree.
	 */
	protected void postProcessMouseEvent(MouseEvent e) {
	}

	
	/** control the tree's editor*/
	@Override
	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Component editorComponent = super.prepareEditor(editor, row, column);
		// Only the tree column's editor is changed; its current border is wrapped so removeEditor
		// can put it back.
		decorateEditor(editorComponent, column);
		return editorComponent;
	}

	@Override
	public void removeEditor() {
		// The border must be restored before super.removeEditor, which resets the editing row and
		// column that undecorateEditor and the handle border read.
		undecorateEditor();
		super.removeEditor();
	}

	/**
	 * Decorate the node(JComponent) with new borders
	 * @param editorComponent
	 * @param column
	 */
	private void decorateEditor(Component editorComponent, int column) {
		if (column != convertColumnIndexToView(treeModel.getTreeColumn())) {
			return;
		}
		if (editorComponent instanceof JComponent) {
			JComponent component = (JComponent) editorComponent;
			component.setBorder(createTreeColumnCellEditorBorder(component.getBorder()));
		}
	}

	protected Border createTreeColumnCellEditorBorder(Border originalBorder) {
		return new TreeHandleBorder(originalBorder);
	}

	/**
	 * Reverses decorateEditor for the same column by putting back the border that the handle
	 * border wraps.
	 */
	private void undecorateEditor() {
		if (getEditingColumn() != convertColumnIndexToView(treeModel.getTreeColumn())) {
			return;
		}
		Component editorComponent = getEditorComponent();
		if (!(editorComponent instanceof JComponent)) {
			return;
		}
		JComponent component = (JComponent) editorComponent;
		TreeHandleBorder treeHandleBorder = (TreeHandleBorder) component.getBorder();
		component.setBorder(treeHandleBorder.getDecoratee());
	}

	/**
	 * Notifies the table tree before painting.
	 */
	@Override
	public void paint(Graphics g) {
		tableTree.aboutToPaint(g);
		super.paint(g);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Every renderer lookup is reported to the table tree; for the tree column the one shared
		// renderer gets the table's normal renderer for that cell as its delegate before being
		// returned, so the delegate is replaced on each call.
		tableTree.aboutToGetCellRenderer(row, column);
		if (column != convertColumnIndexToView(treeModel.getTreeColumn())) {
			return super.getCellRenderer(row, column);
		}
		treeColumnRenderer.setTableCellRenderer(super.getCellRenderer(row, column));
		return treeColumnRenderer;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		tableTree.aboutToGetCellEditor(row, column);
		return super.getCellEditor(row, column);
	}

	JTableTree getTableTree() {
		return tableTree;
	}

	public void setModel(TableTreeModel newModel) {
		if (this.treeModel != null) {
			// Unregistering relies on the current table model being the adapter created by an
			// earlier call of this method.
			TableModelAdapter currentDataModelAdaper = (TableModelAdapter) getModel();
			treeModel.removeTableTreeModelListener(currentDataModelAdaper);
			tree.removeTreeWillExpandListener(currentDataModelAdaper);
			tree.removeTreeExpansionListener(currentDataModelAdaper);
			tree.removePropertyChangeListener(strings[3], currentDataModelAdaper);
		}
		this.treeModel = newModel;

		TableModelAdapter modelAdapter = new TableModelAdapter(newModel);

		// listen on tree model changes and adapt them to table change events
		treeModel.addTableTreeModelListener(modelAdapter); 
		// proxy events from the tree and transform and dispatch them
		tree.addTreeWillExpandListener(modelAdapter);
		tree.addTreeExpansionListener(modelAdapter);
		tree.addPropertyChangeListener(strings[3], modelAdapter);
		// This resolves to JTable's own setModel, since the adapter is a table model and not a
		// tree model.
		setModel(modelAdapter);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The field is null if this runs before the constructor assigns it; afterwards the tree
		// follows the table's enabled state.
		if (tree == null) {
			return;
		}
		tree.setEnabled(enabled);
	}

	/**
	 * TableModelAdapter sychronize the value from {@link TableTreeModel tableTreeModel } to table
	 * whem the value in tree changes.
	 * This class maintained the value in table.
	 *
	 */
	public class TableModelAdapter extends AbstractTableModel implements TableTreeModelListener, TreeExpansionListener,
			TreeWillExpandListener, PropertyChangeListener {

		private static final long serialVersionUID = 1L;

		/**
		 * The model this adapter was built for; the outer field points at whichever model was set
		 * last.
		 */
		private final TableTreeModel treeModel;
		/**
		 * Selection saved as tree paths while rows shift; pendingPath holds a collapsing node to
		 * select because a selected row under it is being hidden.
		 */
		private TreePath[] selectedPaths;
		private TreePath anchorPath;
		private TreePath pendingPath;

		private ListSelectionModel savedSelectionModel;
		private ListSelectionModel savedColumnSelectionModel;
		private boolean savedValueIsAdjusting;
		/**
		 * True between saveSelection and restoreSelection; a nested save is ignored so the first
		 * saved state is kept, and a restore without a save does nothing.
		 */
		private boolean adjusting;

		public TableModelAdapter(TableTreeModel treeModel) {
			this.treeModel = treeModel;
		}

		public void tableTreeStructureChanged(TableTreeModelEvent e) {
			fireTableStructureChanged();
		}

		public void tableTreeNodeStructureChanged(TableTreeModelEvent e) {
			// Only a visible node's structure change can alter the rows shown.
			if (owner().tree.isVisible(e.getNode())) {
				reloadPreservingSelection();
			}
		}

		public void tableTreeNodesInserted(TableTreeModelEvent e) {
			// Inserted or removed children appear as rows only under an expanded node.
			if (owner().tree.isExpanded(e.getNode())) {
				reloadPreservingSelection();
			}
		}

		public void tableTreeNodesRemoved(TableTreeModelEvent e) {
			if (owner().tree.isExpanded(e.getNode())) {
				reloadPreservingSelection();
			}
		}

		public void tableTreeNodesChanged(TableTreeModelEvent e) {
			assert e.getNode() != null : nodeAssertionMessage;
			int row = TableTreeTable.this.tree.getRowForPath(e.getNode());
			int column = e.getColumn();
			// With child indices, the parent's row and each child's row in the given column are
			// updated when the parent is expanded, skipping rows of -1 that are not shown; without
			// them only the node's own row is updated, and only if the root is shown.
			if (e.getChildIndices() != null) {
				if (TableTreeTable.this.tree.isExpanded(e.getNode())) {
					if (row > -1) {
						super.fireTableCellUpdated(row, column);
					}
					for (Object child : e.getChildren()) {
						row = TableTreeTable.this.tree.getRowForPath(e.getNode().pathByAddingChild(child));
						if (row > -1) {
							super.fireTableCellUpdated(row, column);
						}
					}
				}
			} else {
				if (TableTreeTable.this.tree.isRootVisible()) {
					if (row > -1) {
						super.fireTableCellUpdated(row, column);
					}
				}
			}
		}

		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			// Runs before the tree changes its rows, so selected rows still map to the paths they
			// showed; treeExpanded restores them.
			saveSelection();
		}

		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
			// Example: collapsing the node at row 3 with four visible descendants checks rows 4 to
			// 7; if any is selected, the collapsing node itself is selected afterwards, since
			// those rows disappear.
			int row = TableTreeTable.this.tree.getRowForPath(event.getPath());
			int rowCount = getDescendantRowCount(event.getPath());
			pendingPath = null;
			for (int i = row + 1; i <= row + rowCount; i++) {
				if (owner().getSelectionModel().isSelectedIndex(i)) {
					pendingPath = event.getPath();
					break;
				}
			}
			saveSelection();
		}

		/**
		 * Counts the visible rows below the given path.
		 * @param parentPath
		 * @return number of visible descendant rows
		 */
		private int getDescendantRowCount(TreePath parentPath) {
			// Walks down through each last child while the node is expanded and has children; the
			// deepest row reached minus the parent's row is the count. Example: parent at row 3,
			// its last child at row 6 expanded, that child's last child at row 9 collapsed, gives
			// 6; a collapsed parent gives 0.
			Object value = parentPath.getLastPathComponent();
			TreePath descentPath = parentPath;
			while (true) {
				if (!TableTreeTable.this.tree.isExpanded(descentPath) || TableTreeTable.this.tree.getModel().getChildCount(value) == 0) {
					return TableTreeTable.this.tree.getRowForPath(descentPath) - TableTreeTable.this.tree.getRowForPath(parentPath);
				}
				value = TableTreeTable.this.tree.getModel().getChild(value, TableTreeTable.this.tree.getModel().getChildCount(value) - 1);
				descentPath = descentPath.pathByAddingChild(value);
			}
		}

		public void treeExpanded(TreeExpansionEvent event) {
			// Editing is cancelled because the row indices it holds change with the reload.
			if (owner().isEditing()) {
				TableTreeTable.this.getCellEditor().cancelCellEditing();
			}
			fireTableDataChanged();
			restoreSelection();
		}

		public void treeCollapsed(TreeExpansionEvent event) {
			if (owner().isEditing()) {
				TableTreeTable.this.getCellEditor().cancelCellEditing();
			}
			fireTableDataChanged();
			restoreSelection();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			reloadPreservingSelection();
		}

		private void reloadPreservingSelection() {
			saveSelection();
			fireTableDataChanged();
			restoreSelection();
		}

		private void saveSelection() {
			if (adjusting) {
				return;
			}
			// The anchor and each selected row are recorded as paths while rows still match; then
			// the row and column selection models are swapped for the shared placeholders, with
			// the real row model marked adjusting.
			adjusting = true;
			savedValueIsAdjusting = TableTreeTable.this.getSelectionModel().getValueIsAdjusting();
			TableTreeTable.this.getSelectionModel().setValueIsAdjusting(true);
			savedColumnSelectionModel = TableTreeTable.this.getColumnModel().getSelectionModel();
			TableTreeTable.this.getColumnModel().setSelectionModel(noColumnSelection);
			anchorPath = TableTreeTable.this.tree.getPathForRow(TableTreeTable.this.getSelectionModel().getAnchorSelectionIndex());
			int[] selectedRows = owner().getSelectedRows();
			selectedPaths = new TreePath[selectedRows.length];
			for (int i = 0; i < selectedPaths.length; i++) {
				selectedPaths[i] = TableTreeTable.this.tree.getPathForRow(selectedRows[i]);
			}
			savedSelectionModel = TableTreeTable.this.getSelectionModel();
			TableTreeTable.this.setSelectionModel(noRowSelection);
		}

		private void restoreSelection() {
			if (!adjusting) {
				return;
			}
			adjusting = false;
			// The real model is put back with adjusting set, cleared, and refilled with each saved
			// path that is still visible; multiple-interval mode is set while adding so every path
			// can be added, then the saved mode is set again.
			TableTreeTable.this.getSelectionModel().setValueIsAdjusting(true);
			TableTreeTable.this.setSelectionModel(savedSelectionModel);
			TableTreeTable.this.getSelectionModel().clearSelection();
			int mode = TableTreeTable.this.getSelectionModel().getSelectionMode();
			TableTreeTable.this.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			for (int i = 0; i < selectedPaths.length; i++) {
				if (owner().tree.isVisible(selectedPaths[i])) {
					int row = TableTreeTable.this.tree.getRowForPath(selectedPaths[i]);
					TableTreeTable.this.getSelectionModel().addSelectionInterval(row, row);
				}
			}
			TableTreeTable.this.getSelectionModel().setSelectionMode(mode);
			// A pending collapse path takes priority over the saved anchor: the collapsed node is
			// added to the selection and becomes the anchor.
			if (pendingPath != null) {
				int row = TableTreeTable.this.tree.getRowForPath(pendingPath);
				TableTreeTable.this.getSelectionModel().addSelectionInterval(row, row);
				TableTreeTable.this.getSelectionModel().setAnchorSelectionIndex(row);
				pendingPath = null;
			} else {
				owner().getSelectionModel().setAnchorSelectionIndex(TableTreeTable.this.tree.getRowForPath(anchorPath));
			}
			// Finally the adjusting flag returns to its saved value and the column model gets its
			// own selection model back.
			TableTreeTable.this.getSelectionModel().setValueIsAdjusting(savedValueIsAdjusting);
			TableTreeTable.this.getColumnModel().setSelectionModel(savedColumnSelectionModel);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return treeModel.getColumnClass(column);
		}

		public int getColumnCount() {
			return treeModel.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return treeModel.getColumnName(column);
		}

		public int getRowCount() {
			// Rows are the tree's visible rows; getValueAt, isCellEditable and setValueAt each
			// turn a row into the node at that row and delegate to the tree model with the same
			// column index.
			return TableTreeTable.this.tree.getRowCount();
		}

		public Object getValueAt(int row, int column) {
			Object node = TableTreeTable.this.tree.getPathForRow(row).getLastPathComponent();
			return treeModel.getValueAt(node, column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			Object node = TableTreeTable.this.tree.getPathForRow(row).getLastPathComponent();
			return treeModel.isCellEditable(node, column);
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
			Object node = TableTreeTable.this.tree.getPathForRow(row).getLastPathComponent();
			treeModel.setValueAt(aValue, node, column);
		}
		
		private TableTreeTable owner() {
			return TableTreeTable.this;
		}
	}

	/**
	 * Wraps an editor's border: the tree draws its handle and icon for the editing row, and the
	 * original border is painted and measured shifted right by the tree's cell offset for that
	 * row.
	 */
	private class TreeHandleBorder implements Border {
		private final Border decoratee;

		TreeHandleBorder(Border originalBorder) {
			this.decoratee = originalBorder;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			tree.paintTreeHandleAndIcon(g, getEditingRow(), getRowHeight(), c);
			if (decoratee != null) {
				decoratee.paintBorder(c, g, x + tree.getTableCellOffset(getEditingRow()), y, width - tree.getTableCellOffset(getEditingRow()), height);
			}
		}

		public Insets getBorderInsets(Component c) {
			// A null wrapped border or null insets count as zero; the left inset grows by the
			// offset only when the editing row maps to a tree path.
			Insets treeInsets = new Insets(0, 0, 0, 0);
			if (decoratee != null && decoratee.getBorderInsets(c) != null) {
				treeInsets = decoratee.getBorderInsets(c);
			}
			if (owner().tree.getPathForRow(getEditingRow()) != null) {
				return new Insets(treeInsets.top, treeInsets.left + tree.getTableCellOffset(getEditingRow()), treeInsets.bottom, treeInsets.right);
			} else {
				return treeInsets;
			}
		}

		public boolean isBorderOpaque() {
			return false;
		}

		public Border getDecoratee() {
			return decoratee;
		}
		
		private TableTreeTable owner() {
			return TableTreeTable.this;
		}
		
	}

	public void autoscroll(Point cursorLocn) {
		// Drag-and-drop autoscrolling is delegated to shared utilities with this table as the
		// target.
		DnDUtilities.autoscroll(cursorLocn, this);
	}

	public Insets getAutoscrollInsets() {
		return DnDUtilities.getAutoscrollInsets(this);
	}

	/**
	 * Strings are stored XOR-encoded with a repeating key.
	 */
	private static String decode(String encoded, int... key) {
		// Each character is XORed with the key value at its index modulo the key length, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	private static final String[] strings = new String[] { decode("", 117, 20, 118, 116, 51), decode("", 117, 20, 118, 116, 51),
			decode("", 117, 20, 118, 116, 51), decode("", 117, 20, 118, 116, 51) };
	private static final String nodeAssertionMessage = decode("", 12, 113, 51, 1, 97);
	static {
		noColumnSelection = new DefaultListSelectionModel();
		noRowSelection = new DefaultListSelectionModel();
	}

}
