/*
 * Shows a tree-structured model as a table whose rows are the rows the tree currently displays. A
 * TableTreeTree supplies row layout, expansion state and handle painting. The tree column is
 * rendered through a wrapping renderer, and clicks in the indent area left of each tree row are
 * forwarded to the tree so it can expand and collapse. An inner adapter turns model and
 * tree-expansion events into table events and saves the selection as tree paths, restoring it
 * after rows shift. The editor in the tree column gets a border that paints the handle and icon.
 * The JTableTree is notified before painting and before each renderer or editor lookup.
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

public class TableTreeTable extends JTable implements Autoscroll {

    private static final long serialVersionUID = 1L;

    // Placeholder selection models installed while the selection is saved and restored
    private static final ListSelectionModel noColumnSelection = new DefaultListSelectionModel();
    private static final ListSelectionModel noRowSelection = new DefaultListSelectionModel();

    private final JTableTree tableTree;
    private final TableTreeTree tree;
    private final TreeColumnCellRenderer treeColumnRenderer;

    private TableTreeModel treeModel;

    /**
     * True between a mouse press forwarded to the tree and the next release, so the drags in
     * between do not change the table selection.
     */
    private boolean treeDragging;

    public TableTreeTable(JTableTree jTableTree, TableTreeModel treeModel, TableTreeTree tree) {
        AssertUtilities.assertNotNull(jTableTree, strings[2]);
        AssertUtilities.assertNotNull(treeModel, strings[1]);
        AssertUtilities.assertNotNull(tree, strings[3]);

        this.tableTree = jTableTree;
        this.tree = tree;

        // The renderer is created before setModel because getCellRenderer can wrap with it as soon
        // as a model is installed.
        this.treeColumnRenderer = createTreeColumnCellRenderer();
        this.treeDragging = false;
        // This overload installs the adapter and registers it with the model and the tree; the
        // inherited JTable setModel receives only the adapter.
        setModel(treeModel);
        setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, createInputMap());
    }

    /**
     * Copies every key binding the UI installs for this condition into a standalone map so that
     * some of them can be dropped without touching the shared UI map.
     */
    protected InputMap createInputMap() {
        final InputMap inputMap = new InputMap();
        InputMap uiInputMap = SwingUtilities.getUIInputMap(this, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        for (KeyStroke key : uiInputMap.allKeys()) {
            inputMap.put(key, uiInputMap.get(key));
        }
        // Page up and page down, plain and with Ctrl, are left unbound while focus is inside this
        // table.
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK));
        // With no parent, a lookup for a removed key cannot fall back to the UI map and find the
        // binding again.
        inputMap.setParent(null);
        return inputMap;
    }

    /**
     * Subclasses can override this to supply another renderer; it is called from the constructor,
     * before the subclass constructor body runs.
     */
    protected TreeColumnCellRenderer createTreeColumnCellRenderer() {
        return new TreeColumnCellRenderer(tree);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        if (!treeDragging || e.getID() != MouseEvent.MOUSE_DRAGGED) {
            super.processMouseMotionEvent(e);
        }
        // otherwise: don't send drag events to the selection model (i.e. don't
        // select rows or columns)
    }

    /**
     * The pre-step sees the event before the table's own listeners do, so a press on a tree handle
     * reaches the tree before the table changes its selection.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        preProcessMouseEvent(event);
        super.processMouseEvent(event);
        postProcessMouseEvent(event);

    }

    /**
     * Forwards a mouse event to the tree when it falls in the tree column, left of where the tree
     * row's bounds begin (the indent and handle area). Example: cell x=200, y=40, height 20, tree
     * row bounds x=36; a click at (210,45) lies in 200..236, so the tree gets x=10 and y=row
     * top+5.
     */
    protected void preProcessMouseEvent(MouseEvent event) {
        // The flag is cleared on every release, wherever it happens, so the drag suppression
        // cannot stay set.
        if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            treeDragging = false;
        }
        int col = columnAtPoint(event.getPoint());
        int row = rowAtPoint(event.getPoint());
        // The tree column is held as a model index, so it is converted to a view index before it
        // is compared with columnAtPoint.
        if (col != convertColumnIndexToView(treeModel.getTreeColumn())) {
            return;
        }
        Rectangle tableCellRect = getCellRect(row, col, false);
        Rectangle treeVisibleRect = tree.getRowBounds(row);
        if (tableCellRect == null || treeVisibleRect == null) {
            return;
        }
        // The width is the tree row's x offset, so only the indent and handle part of the cell
        // counts, not the node's label.
        Rectangle cellAndTreeVisible = new Rectangle(tableCellRect.x, tableCellRect.y, treeVisibleRect.x,
                tableCellRect.height);
        if (!cellAndTreeVisible.contains(event.getPoint())) {
            return;
        }
        // Matching the table's row height first keeps the tree's row geometry in line with the
        // table row being hit.
        tree.setRowHeight(getRowHeight(row));
        treeVisibleRect = tree.getRowBounds(row);
        // The tree is moved far down, at y 10000; it is the shared TableTreeTree component, and
        // the forwarded event uses its own row coordinates, not this table's.
        tree.setLocation(0, 10000);

        // X is taken relative to the cell's left edge, and y is mapped onto the same offset within
        // the tree row's bounds; the click count and popup flag are carried over unchanged.
        MouseEvent e = new MouseEvent(tree, event.getID(), event.getWhen(), event.getModifiers(), event.getX()
                - tableCellRect.x, treeVisibleRect.y + (event.getY() - tableCellRect.y), event.getClickCount(),
                event.isPopupTrigger());

        tree.dispatchEvent(e);

        // A press forwarded to the tree starts suppression of the drag events that follow it.
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            treeDragging = true;
        }

    }

    /**
     * Empty hook, run after the table has handled the event; subclasses can override it.
     */
    protected void postProcessMouseEvent(MouseEvent e) {
    }

    /**
     * The component returned by the superclass gets the tree border only when editing happens in
     * the tree column.
     */
    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        Component component = super.prepareEditor(editor, row, column);

        decorateEditor(component, column);

        return component;
    }

    /**
     * The border is taken off before the superclass removes the editor, while the editing column
     * and editor component still describe the cell being edited.
     */
    @Override
    public void removeEditor() {
        undecorateEditor();

        super.removeEditor();
    }

    private void decorateEditor(Component component, int column) {
        if (column != convertColumnIndexToView(treeModel.getTreeColumn())) {
            return;
        }
        if (!(component instanceof JComponent)) {
            return;
        }
        JComponent jComponent = (JComponent) component;
        jComponent.setBorder(createTreeColumnCellEditorBorder(jComponent.getBorder()));
    }

    protected Border createTreeColumnCellEditorBorder(Border border) {
        return new EditorBorder(border);
    }

    /**
     * Reverses decorateEditor under the same column and JComponent checks, so the editor's border
     * is the EditorBorder that decorateEditor installed.
     */
    private void undecorateEditor() {
        if (getEditingColumn() != convertColumnIndexToView(treeModel.getTreeColumn())) {
            return;
        }

        Component component = getEditorComponent();
        if (!(component instanceof JComponent)) {
            return;
        }

        JComponent jComponent = (JComponent) component;
        jComponent.setBorder(((EditorBorder) jComponent.getBorder()).getDecoratee());
    }

    /**
     * The JTableTree hook runs before any table painting.
     */
    @Override
    public void paint(Graphics g) {
        tableTree.aboutToPaint(g);
        super.paint(g);
    }

    /**
     * One renderer instance serves the whole tree column; on each call it is pointed at the
     * renderer the superclass would return for that cell.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        tableTree.aboutToGetCellRenderer(row, column);
        if (column != convertColumnIndexToView(treeModel.getTreeColumn())) {
            return super.getCellRenderer(row, column);
        }
        treeColumnRenderer.setTableCellRenderer(super.getCellRenderer(row, column));
        return treeColumnRenderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // The JTableTree hook runs before the superclass picks the editor.
        tableTree.aboutToGetCellEditor(row, column);
        return super.getCellEditor(row, column);
    }

    JTableTree getTableTree() {
        return tableTree;
    }

    /**
     * Moves the adapter's listener registrations from the old model to the new one; the old
     * adapter is removed from the old model and from the tree before a new adapter is created.
     */
    public void setModel(TableTreeModel treeModel) {

        if (this.treeModel != null) {

            // The previous model is assumed to be the adapter returned by getModel().

            TableModelAdapter previousModel = (TableModelAdapter) getModel();

            this.treeModel.removeTableTreeModelListener(previousModel);
            tree.removeTreeWillExpandListener(previousModel);
            tree.removeTreeExpansionListener(previousModel);
            // The property listener is registered under the name in strings[0], so removal must
            // use that same name.
            tree.removePropertyChangeListener(strings[0], previousModel);
        }

        this.treeModel = treeModel;
        TableModelAdapter adapter = new TableModelAdapter(treeModel);

        this.treeModel.addTableTreeModelListener(adapter);
        tree.addTreeWillExpandListener(adapter);
        tree.addTreeExpansionListener(adapter);

        tree.addPropertyChangeListener(strings[0], adapter);

        setModel(adapter);
    }

    /**
     * Maps table rows to tree rows through tree.getPathForRow and passes cell access to the
     * TableTreeModel for the node at that row. It also listens to the model and the tree and
     * raises table events, keeping the selection attached to tree paths across row changes.
     */
    public class TableModelAdapter extends AbstractTableModel implements TableTreeModelListener, TreeExpansionListener,
            TreeWillExpandListener, PropertyChangeListener {

        private final TableTreeModel treeModel;
        /**
         * Paths for the selected rows and the anchor, recorded by saveSelection so rows can be
         * found again after expansion or refresh.
         */
        private TreePath[] selectedPaths;
        private TreePath anchorPath;
        /**
         * A collapsing node that had a selected visible descendant; restoreSelection selects it
         * after the collapse.
         */
        private TreePath pendingSelectPath;

        private ListSelectionModel savedSelectionModel;
        private ListSelectionModel savedColumnSelectionModel;
        private boolean savedValueIsAdjusting;

        /**
         * Guards against saving twice: treeWillExpand or treeWillCollapse saves, and the matching
         * treeExpanded or treeCollapsed restores.
         */
        private boolean selectionSaved;

        private static final long serialVersionUID = 1;

        public TableModelAdapter(TableTreeModel treeModel) {
            this.treeModel = treeModel;
        }

        // TableTreeModelListener
        public void tableTreeStructureChanged(TableTreeModelEvent e) {
            fireTableStructureChanged();
        }

        // TableTreeModelListener
        public void tableTreeNodeStructureChanged(TableTreeModelEvent e) {
            // Structural changes under a node that is not visible cannot change any displayed row.
            if (getOuterTable().tree.isVisible(e.getNode())) {
                refreshTable();
            }
        }

        // TableTreeModelListener
        public void tableTreeNodesInserted(TableTreeModelEvent e) {
            // Refresh the table model only if children were added to displayed
            // nodes
            if (getOuterTable().tree.isExpanded(e.getNode()))
                refreshTable();
        }

        // TableTreeModelListener
        public void tableTreeNodesRemoved(TableTreeModelEvent e) {
            // Refresh the table model only if children were removed from displayed
            // nodes
            if (getOuterTable().tree.isExpanded(e.getNode()))
                refreshTable();
        }

        // TableTreeModelListener
        public void tableTreeNodesChanged(TableTreeModelEvent e) {
            assert e.getNode() != null : nodesChangedAssertionMessage;
            // getRowForPath returns -1 for a path that is not displayed, so each update below
            // checks for a row above -1.
            int row = tree.getRowForPath(e.getNode());
            int col = e.getColumn();
            if (e.getChildIndices() != null) {
                // Children changed: update the node's cell and the cells of its
                // visible children, but only if the node is expanded
                if (tree.isExpanded(e.getNode())) {
                    if (row > -1) {
                        fireTableCellUpdated(row, col);
                    }
                    for (Object child : e.getChildren()) {
                        // Each child is turned into a full path under the changed node so that its
                        // displayed row can be looked up.
                        row = tree.getRowForPath(e.getNode().pathByAddingChild(child));
                        if (row > -1) {
                            fireTableCellUpdated(row, col);
                        }
                    }
                }
            } else {
                // The node itself changed: update its cell only if the root is visible
                if (tree.isRootVisible()) {
                    if (row > -1) {
                        fireTableCellUpdated(row, col);
                    }
                }
            }
        }

        // TreeWillExpandListener
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            saveSelection();
        }

        // TreeWillExpandListener
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            // The rows from row+1 to row+descendants are the descendants shown before the
            // collapse. Example: a node at row 3 with 4 visible descendants checks rows 4 to 7.
            int row = tree.getRowForPath(event.getPath());
            int descendants = countVisibleDescendants(event.getPath());
            pendingSelectPath = null;
            for (int i = row + 1; i <= row + descendants; i++) {
                if (getOuterTable().getSelectionModel().isSelectedIndex(i)) {
                    pendingSelectPath = event.getPath();
                    break;
                }
            }
            saveSelection();
        }

        /**
         * Follows the last child down while each level is expanded to reach the last displayed
         * descendant; the row difference is the number of visible descendants. A path that is not
         * expanded, or has no children, gives 0.
         */
        private int countVisibleDescendants(TreePath path) {
            Object parent = path.getLastPathComponent();
            TreePath lastPath = path;
            while (true) {
                if (tree.isExpanded(lastPath)) {
                    int childCount = tree.getModel().getChildCount(parent);
                    if (childCount > 0) {
                        parent = tree.getModel().getChild(parent, childCount - 1);
                        lastPath = lastPath.pathByAddingChild(parent);
                        continue;
                    }
                }
                break;
            }
            return tree.getRowForPath(lastPath) - tree.getRowForPath(path);
        }

        // TreeExpansionListener
        public void treeExpanded(TreeExpansionEvent event) {
            // A running edit is cancelled because its row index no longer points at the same node
            // once rows shift.
            if (getOuterTable().isEditing()) {
                getCellEditor().cancelCellEditing();
            }
            fireTableDataChanged();
            restoreSelection();
        }

        // TreeExpansionListener
        public void treeCollapsed(TreeExpansionEvent event) {
            if (getOuterTable().isEditing()) {
                getCellEditor().cancelCellEditing();
            }
            fireTableDataChanged();
            restoreSelection();
        }

        // PropertyChangeListener
        public void propertyChange(PropertyChangeEvent evt) {
            refreshTable();
        }

        /**
         * Saving first keeps the real selection model out of the data-changed event, and restoring
         * afterwards maps the saved paths onto the new rows.
         */
        private void refreshTable() {
            saveSelection();
            fireTableDataChanged();
            restoreSelection();
        }

        /**
         * Records the selection by tree path, then puts the placeholder models in place so
         * fireTableDataChanged clears those rather than the real selection.
         */
        private void saveSelection() {
            if (selectionSaved) {
                return;
            }
            selectionSaved = true;
            savedValueIsAdjusting = getSelectionModel().getValueIsAdjusting();
            // The real model is set to adjusting before it is detached, so its listeners treat the
            // whole save and restore as one adjustment.
            getSelectionModel().setValueIsAdjusting(true);
            savedColumnSelectionModel = getColumnModel().getSelectionModel();
            getColumnModel().setSelectionModel(noColumnSelection);
            // Anchor and selected rows are read while the real model is still installed; rows are
            // turned into paths because the row numbers change.
            anchorPath = tree.getPathForRow(getSelectionModel().getAnchorSelectionIndex());
            int[] selectedRows = getOuterTable().getSelectedRows();
            selectedPaths = new TreePath[selectedRows.length];
            for (int i = 0; i < selectedPaths.length; i++) {
                selectedPaths[i] = tree.getPathForRow(selectedRows[i]);
            }
            savedSelectionModel = getSelectionModel();
            // Keep the real selection model untouched while the table model changes
            setSelectionModel(noRowSelection);
        }

        /**
         * Puts the real models back and selects the displayed rows of the saved paths; paths that
         * are hidden after a collapse are skipped.
         */
        private void restoreSelection() {
            if (!selectionSaved) {
                return;
            }
            selectionSaved = false;
            getSelectionModel().setValueIsAdjusting(true);
            setSelectionModel(savedSelectionModel);
            getSelectionModel().clearSelection();
            int mode = getSelectionModel().getSelectionMode();
            // Switching to multiple-interval mode for a moment lets each saved row be added on its
            // own; the original mode is set again afterwards.
            getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            for (int i = 0; i < selectedPaths.length; i++) {
                if (getOuterTable().tree.isVisible(selectedPaths[i])) {
                    int row = tree.getRowForPath(selectedPaths[i]);
                    getSelectionModel().addSelectionInterval(row, row);
                }
            }
            getSelectionModel().setSelectionMode(mode);
            // After a collapse that hid a selected descendant, the collapsed node is selected and
            // becomes the anchor; otherwise the anchor follows its saved path.
            if (pendingSelectPath != null) {
                int row = tree.getRowForPath(pendingSelectPath);
                getSelectionModel().addSelectionInterval(row, row);
                getSelectionModel().setAnchorSelectionIndex(row);
                pendingSelectPath = null;
            } else {
                getOuterTable().getSelectionModel().setAnchorSelectionIndex(tree.getRowForPath(anchorPath));
            }
            // Putting back the saved adjusting flag lets listeners see the rebuilt selection as
            // one change.
            getSelectionModel().setValueIsAdjusting(savedValueIsAdjusting);
            getColumnModel().setSelectionModel(savedColumnSelectionModel);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return treeModel.getColumnClass(columnIndex);
        }

        @Override
        public int getColumnCount() {
            return treeModel.getColumnCount();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return treeModel.getColumnName(columnIndex);
        }

        /**
         * The row count equals the tree's displayed row count, so expanding and collapsing change
         * the number of table rows.
         */
        public int getRowCount() {
            return tree.getRowCount();
        }

        /**
         * The row index must be a displayed tree row; the node at the end of that row's path is
         * passed to the model with the column index.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object node = tree.getPathForRow(rowIndex).getLastPathComponent();
            return treeModel.getValueAt(node, columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            Object node = tree.getPathForRow(rowIndex).getLastPathComponent();
            return treeModel.isCellEditable(node, columnIndex);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            Object node = tree.getPathForRow(rowIndex).getLastPathComponent();
            treeModel.setValueAt(aValue, node, columnIndex);
        }

        private TableTreeTable getOuterTable() {
            return TableTreeTable.this;
        }

    }

    /**
     * Wraps the editor's own border and leaves room on the left for the tree's indent, handle and
     * icon while a tree-column cell is edited.
     */
    private class EditorBorder implements Border {

        private final Border decoratee;

        EditorBorder(Border decoratee) {
            this.decoratee = decoratee;
        }

        public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {

            // The handle and icon are drawn first; the wrapped border is then drawn moved right by
            // the tree's cell offset and narrowed by the same amount.
            tree.paintTreeHandleAndIcon(g, getEditingRow(), getRowHeight(), component);

            if (decoratee != null) {
                decoratee.paintBorder(component, g, x + tree.getTableCellOffset(getEditingRow()), y, width
                        - tree.getTableCellOffset(getEditingRow()), height);
            }
        }

        /**
         * Zero insets are used when there is no wrapped border or it has no insets. The left inset
         * grows by the tree cell offset; for example a wrapped left of 2 and an offset of 36 give
         * 38.
         */
        public Insets getBorderInsets(Component component) {
            Insets borderInsets = new Insets(0, 0, 0, 0);

            if (decoratee != null && decoratee.getBorderInsets(component) != null) {
                borderInsets = decoratee.getBorderInsets(component);
            }

            // The offset is added only when the editing row has a tree path.
            TreePath treePath = getOuterTable().tree.getPathForRow(getEditingRow());

            if (treePath != null) {
                return new Insets(borderInsets.top,
                        borderInsets.left + tree.getTableCellOffset(getEditingRow()),
                        borderInsets.bottom, borderInsets.right);
            } else {
                return borderInsets;
            }
        }

        @Override
        public boolean isBorderOpaque() {
            return false;
        }

        public Border getDecoratee() {
            return decoratee;
        }

        private TableTreeTable getOuterTable() {
            return TableTreeTable.this;
        }

    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // The null check covers calls made before the constructor has assigned the tree field.
        if (tree != null) {
            tree.setEnabled(b);
        }
    }

    /**
     * Autoscroll is handed to DnDUtilities so the table scrolls while something is dragged over
     * it.
     */
    public void autoscroll(Point pnt) {
        DnDUtilities.autoscroll(pnt, this);
    }

    public Insets getAutoscrollInsets() {
        return DnDUtilities.getAutoscrollInsets(this);
    }

    // Encoded string table used for argument checks and the listened tree property
    private static final String[] strings;
    private static final String nodesChangedAssertionMessage = decode("", 45, 57, 110, 20, 59);

    static {
        // strings[1] to strings[3] are the constructor's argument-check messages; strings[0] names
        // the tree property the adapter listens to.
        strings = new String[] {
                decode("", 29, 66, 18, 125, 89),
                decode("", 29, 66, 18, 125, 89),
                decode("", 29, 66, 18, 125, 89),
                decode("", 29, 66, 18, 125, 89)
        };
    }

    /**
     * XORs each character with the keys in turn, repeating them by index modulo their count, and
     * returns the interned result; empty input gives an empty string.
     */
    private static String decode(String encoded, int... keys) {
        char[] charArray = encoded.toCharArray();
        for (int index = 0; index < charArray.length; index++) {
            charArray[index] = (char) (charArray[index] ^ keys[index % keys.length]);
        }
        return new String(charArray).intern();
    }
}
