/*
 * Shows the rows of a tree-table model in a JTable while a companion tree keeps the expansion
 * state and paints the handles and icons of the tree column. TableModelAdapter maps each table row
 * to the tree path at that row and passes cell reads and writes on to the model with that path's
 * node. Before and after each expansion change or model event it saves the selection as tree paths
 * and reapplies it by row. Mouse presses in the handle area of the tree column are re-sent to the
 * tree. The tree column's renderer and editor draw the handle and then offset their content past
 * it.
 */
package com.solvozo.base.client.tabletree;

import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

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
 * Table half of a table tree; it keeps the JTableTree owner, the tree and the current tree model,
 * and it needs all three set before events or painting arrive.
 */
public class TableTreeTable extends JTable implements Autoscroll {

    private JTableTree tableTree;
    private TableTreeTree tree;
    /**
     * Set once a press in the tree handle area has been passed to the tree, and cleared by the
     * next release, so the drags in between are not handled by the table.
     */
    private boolean mousePressed;

    private TableTreeModel treeModel;
    private TreeColumnCellRenderer treeCellRenderer;

    public TableTreeTable(JTableTree tableTree, TableTreeModel treeModel, TableTreeTree tree) {
        this.tableTree = tableTree;
        this.tree = tree;
        this.treeCellRenderer = createTreeColumnCellRenderer();
        this.mousePressed = false;

        setModel(treeModel);
        // Removing Page Down and Page Up from this input map keeps the table's UI from handling
        // those keys in the ancestor-of-focused-component condition.
        InputMap keys = SwingUtilities.getUIInputMap(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        keys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        keys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));

    }

    protected TreeColumnCellRenderer createTreeColumnCellRenderer() {
        return new TreeColumnCellRenderer(tree);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // While a press that went to the tree is held, drag events are dropped before the table
        // sees them, so the drag does not change the table selection.
        if (mousePressed && e.getID() == MouseEvent.MOUSE_DRAGGED)
            return;

        super.processMouseMotionEvent(e);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Tree forwarding runs before the table's own handling, and subclasses can act afterwards
        // in postProcessMouseEvent.
        preProcessMouseEvent(e);
        super.processMouseEvent(e);
        postProcessMouseEvent(e);
    }

    protected void preProcessMouseEvent(MouseEvent e) {
        // The flag is cleared before the column test, so a release anywhere ends the suppression
        // of drags.
        if (e.getID() == MouseEvent.MOUSE_RELEASED)
            mousePressed = false;

        int column = columnAtPoint(e.getPoint());
        // Only the view column that shows the model's tree column gets forwarded events.
        if (column != convertColumnIndexToView(treeModel.getTreeColumn()))
            return;

        int row = rowAtPoint(e.getPoint());

        Rectangle cellRect = getCellRect(row, column, false);
        Rectangle treeBounds = tree.getRowBounds(row);
        // When either rectangle is null, for example outside any row, the event is handled by the
        // table only.
        if (cellRect == null || treeBounds == null)
            return;

        // The hot zone runs from the cell's left edge to the x where the tree row's content
        // starts, which is the indentation and handle area. With cellRect.x 200 and a tree row x
        // of 40, a point counts when its x is from 200 to 239.
        treeBounds = new Rectangle(cellRect.x, cellRect.y, treeBounds.x, cellRect.height);

        if (!treeBounds.contains(e.getPoint()))
            return;

        // The tree's row height is matched to this table row before its bounds are taken again, so
        // the translated y lands inside the same tree row.
        tree.setRowHeight(getRowHeight(row));
        treeBounds = tree.getRowBounds(row);

        tree.setLocation(0, 10000); // Move the tree out of the visible area.

        // The x is made relative to the cell and the y is moved into the tree row. A press at x
        // 215 and 5 pixels below the cell top, with cellRect.x 200, reaches the tree at x 15 and
        // at treeBounds.y plus 5.
        MouseEvent de = new MouseEvent(tree,
                                       e.getID(),
                                       e.getWhen(),
                                       e.getModifiers(),
                                       e.getX() - cellRect.x,
                                       treeBounds.y + (e.getY() - cellRect.y),
                                       e.getClickCount(),
                                       e.isPopupTrigger());
        tree.dispatchEvent(de);

        // The flag is set after dispatch, so the forwarded press itself is still seen by the
        // table.
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
            mousePressed = true;
    }

    /**
     * Empty hook that runs after the table has handled each mouse event, for subclasses to
     * override.
     */
    protected void postProcessMouseEvent(MouseEvent e) {
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        Component component = super.prepareEditor(editor, row, column);
        decorateEditor(component, row, column);
        return component;
    }

    @Override
    public void removeEditor() {
        // The border is taken off before the superclass removes the editor, while getEditingColumn
        // still names the column that was edited.
        undecorateEditor(getEditorComponent());
        super.removeEditor();
    }

    private void decorateEditor(Component component, int row, int column) {
        if (column != convertColumnIndexToView(treeModel.getTreeColumn())) {
            return;
        }
        // Only a JComponent can carry the border that draws the tree handle beside the editor.
        if (!(component instanceof JComponent)) {
            return;
        }
        JComponent c = (JComponent) component;
        // The editor's own border is wrapped, not replaced, so undecorateEditor can put it back.
        c.setBorder(new TreeColumnCellEditorBorder(c.getBorder(), row));
    }

    private void undecorateEditor(Component component) {
        // Expects the editor in the tree column to still carry the TreeColumnCellEditorBorder set
        // by decorateEditor, since the cast below needs that type.
        if (getEditingColumn() != convertColumnIndexToView(treeModel.getTreeColumn())) {
            return;
        }
        if (!(component instanceof JComponent)) {
            return;
        }
        JComponent c = (JComponent) component;
        c.setBorder(((TreeColumnCellEditorBorder) c.getBorder()).getDecoratee());
    }

    @Override
    public void paint(Graphics g) {
        // The owner is told before each paint so it can prepare state for the cells that follow.
        tableTree.aboutToPaint(g);
        super.paint(g);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        tableTree.aboutToGetCellRenderer(row, column);
        if (column != convertColumnIndexToView(treeModel.getTreeColumn()))
            return super.getCellRenderer(row, column);

        // One renderer instance serves every tree-column cell. The ordinary renderer for the cell
        // is set into it on each call, so it always wraps the renderer of the cell being asked
        // for.
        treeCellRenderer.setTableCellRenderer(super.getCellRenderer(row, column));
        return treeCellRenderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        tableTree.aboutToGetCellEditor(row, column);
        return super.getCellEditor(row, column);
    }

    JTableTree getTableTree() {
        return tableTree;
    }

    /**
     * Static placeholder models, shared by every instance, that saveSelection installs so the
     * table's reaction to a data change lands on them and not on the real selection models.
     */
    private static final ListSelectionModel blankColumnSelection = new DefaultListSelectionModel();
    private static final ListSelectionModel blankRowSelection = new DefaultListSelectionModel();
    private static String treeModelPropertyName = "";

    /**
     * Adapts a {@link TableTreeModel} to a table model whose rows are the
     * visible rows of the tree, and keeps the table selection in line with
     * changes of the tree.
     */
    public class TableModelAdapter extends AbstractTableModel implements TableTreeModelListener, TreeExpansionListener,
            TreeWillExpandListener, PropertyChangeListener {

        /** Model being adapted */
        private TableTreeModel treeModel;

        /** Paths that are currently selected */
        private TreePath[] selectedPaths;

        /** Path that was the anchor in selection */
        private TreePath anchorPath;

        /** Path that should be added to the selection when the selection is restored */
        private TreePath pendingSelectPath;

        /** Saved selection model (for the rows) */
        private ListSelectionModel savedSelectionModel;

        /** Saved selection model (for the columns) */
        private ListSelectionModel savedColumnSelectionModel;

        /** Saved valueIsAdjusting flag */
        private boolean savedValueIsAdjusting;

        /**
         * Creates a new table model adapter for the given tree model.
         * 
         * @param treeModel
         *            model to adapt
         */
        public TableModelAdapter(TableTreeModel treeModel) {
            this.treeModel = treeModel;
        }

        // überschriebene Methoden aus TableTreeModelListener
        // ---------------------------------------------------------------------
        @Override
        public void tableTreeStructureChanged(TableTreeModelEvent e) {
            fireTableStructureChanged();
        }

        @Override
        public void tableTreeNodeStructureChanged(TableTreeModelEvent e) {
            // A change below a node that is not shown does not change the visible rows.
            if (!tree.isVisible(e.getNode()))
                return;

            reload();
        }

        @Override
        public void tableTreeNodesInserted(TableTreeModelEvent e) {
            // Inserted or removed children only add or remove rows when their parent is expanded.
            if (!tree.isExpanded(e.getNode()))
                return;

            reload();
        }

        @Override
        public void tableTreeNodesRemoved(TableTreeModelEvent e) {
            if (!tree.isExpanded(e.getNode()))
                return;

            reload();
        }

        @Override
        public void tableTreeNodesChanged(TableTreeModelEvent e) {
            // With child indices the rows of the changed children matter only under an expanded
            // parent. Without them the changed node is treated as the root, which has a row only
            // while the root is shown.
            if (e.getChildIndices() != null) {
                if (!tree.isExpanded(e.getNode()))
                    return;

                reload();
            } else if (tree.isRootVisible())
                reload();
        }

        // überschriebene Methoden aus TreeWillExpandListener und TreeExpansionListener
        // ---------------------------------------------------------------------
        @Override
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            saveSelection();
        }

        @Override
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            // The visible descendants take the rows directly below the collapsing row. If one of
            // them is selected, the collapsing path is marked to be selected once its children
            // vanish.
            int row = tree.getRowForPath(event.getPath());
            int nbChildren = countDescendantRows(event.getPath());
            // select the collapsed path if any of its visible descendants is
            // selected.
            pendingSelectPath = null;
            // For a node at row 3 with 2 children, one of them expanded with 3 children, the count
            // is 5 and rows 4 to 8 are checked.
            for (int i = row + 1; i <= row + nbChildren; i++)
                if (TableTreeTable.this.getSelectionModel().isSelectedIndex(i)) {
                    this.pendingSelectPath = event.getPath();
                    break;
                }
            saveSelection();
        }

        /**
         * Counts the rows under an expanded path by adding the child counts of the path and of
         * each expanded descendant; the path itself is skipped in the loop because its children
         * are already counted.
         */
        private int countDescendantRows(TreePath path) {

            int nb = treeModel.getChildCount(path.getLastPathComponent());
            Enumeration expandedNodes = tree.getExpandedDescendants(path);
            while (expandedNodes.hasMoreElements()) {
                TreePath nodePath = (TreePath) expandedNodes.nextElement();
                if (!path.equals(nodePath))
                    nb += treeModel.getChildCount(nodePath.getLastPathComponent());
            }
            return nb;
        }

        @Override
        public void treeExpanded(TreeExpansionEvent e) {
            // Editing is cancelled because the rows below the change move, and the editor would
            // otherwise be tied to a different row.
            if (TableTreeTable.this.isEditing())
                TableTreeTable.this.getCellEditor().cancelCellEditing();

            fireTableDataChanged();

            // Relies on treeWillExpand or treeWillCollapse having called saveSelection for this
            // change.
            restoreSelection();
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent e) {
            if (TableTreeTable.this.isEditing())
                TableTreeTable.this.getCellEditor().cancelCellEditing();

            fireTableDataChanged();

            restoreSelection();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            reload();
        }

        /**
         * Reloads the data in the adapted table. The method should be called
         * after the underlying tree is modified.
         */
        private void reload() {
            // The selection is saved as paths before the rows change and mapped back to rows
            // afterwards.
            saveSelection();
            fireTableDataChanged();
            restoreSelection();
        }

        // private methods
        // ---------------------------------------------------------------------

        /**
         * Saves the current state of the underlying table (selected items
         * etc...). This is called when a tree expansion changes or some other
         * table/model event changes the rows, and the state is restored
         * later by <code>restoreSelection</code>.
         */
        private void saveSelection() {
            // Mark the table selection model as adjusting while the table
            // is being changed.
            savedValueIsAdjusting = TableTreeTable.this.getSelectionModel().getValueIsAdjusting();
            // The real model is left in the adjusting state until restoreSelection resets the
            // saved flag, so the swap and rebuild reach listeners as one adjusting change.
            TableTreeTable.this.getSelectionModel().setValueIsAdjusting(true);

            // Install a blank selection model for the table's columns.
            savedColumnSelectionModel = TableTreeTable.this.getColumnModel().getSelectionModel();
            TableTreeTable.this.getColumnModel().setSelectionModel(blankColumnSelection);

            // Save the anchor path.
            anchorPath = tree.getPathForRow(TableTreeTable.this.getSelectionModel().getAnchorSelectionIndex());

            // Save the paths of the currently selected rows.
            int[] selectedRows = TableTreeTable.this.getSelectedRows();
            selectedPaths = new TreePath[selectedRows.length];
            for (int i = 0; i < selectedPaths.length; i++)
                selectedPaths[i] = tree.getPathForRow(selectedRows[i]);

            // Save the selection model and install a blank one
            savedSelectionModel = TableTreeTable.this.getSelectionModel();
            // From here on, table events change only the blank model; the real model keeps its
            // state until restoreSelection installs it again.
            TableTreeTable.this.setSelectionModel(blankRowSelection);
        }

        private void restoreSelection() {
            // Restore the selection model
            TableTreeTable.this.getSelectionModel().setValueIsAdjusting(true);
            TableTreeTable.this.setSelectionModel(savedSelectionModel);

            // The old row indices are stale, so the saved paths are reapplied from an empty
            // selection.
            TableTreeTable.this.getSelectionModel().clearSelection();

            int oldSelectionMode = TableTreeTable.this.getSelectionModel().getSelectionMode();
            // Multiple-interval mode is set while adding, so a single-selection mode cannot drop
            // earlier rows; paths that are hidden under a collapsed node are skipped.
            TableTreeTable.this.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            for (int i = 0; i < selectedPaths.length; i++) {
                if (!tree.isVisible(selectedPaths[i]))
                    continue;
                int row = tree.getRowForPath(selectedPaths[i]);
                TableTreeTable.this.getSelectionModel().addSelectionInterval(row, row);
            }
            TableTreeTable.this.getSelectionModel().setSelectionMode(oldSelectionMode);

            // The collapsed parent is added after the old mode is back, so under single selection
            // it replaces the other rows. It also becomes the anchor and is then cleared, so it is
            // used once.
            if (pendingSelectPath != null) {
                int rowFromPending = tree.getRowForPath(pendingSelectPath);
                TableTreeTable.this.getSelectionModel().addSelectionInterval(rowFromPending, rowFromPending);
                TableTreeTable.this.getSelectionModel().setAnchorSelectionIndex(rowFromPending);
                pendingSelectPath = null;
            } else
                TableTreeTable.this.getSelectionModel().setAnchorSelectionIndex(tree.getRowForPath(anchorPath));

            // Restore the valueIsAdjusting and column selection model
            TableTreeTable.this.getSelectionModel().setValueIsAdjusting(savedValueIsAdjusting);
            // Putting the column selection model back last means the table sees no
            // column-selection change during the rebuild.
            TableTreeTable.this.getColumnModel().setSelectionModel(savedColumnSelectionModel);
        }

        // AbstractTableModel Implementierung TableModel
        // -------------------------------------------------------------------
        /**
         * @see javax.swing.table.TableModel#getColumnClass(int)
         * @inheritDoc
         */
        @Override
        public Class getColumnClass(int columnIndex) {
            return treeModel.getColumnClass(columnIndex);
        }

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         * @inheritDoc
         */
        @Override
        public int getColumnCount() {
            return treeModel.getColumnCount();
        }

        /**
         * @see javax.swing.table.TableModel#getColumnName(int)
         * @inheritDoc
         */
        @Override
        public String getColumnName(int columnIndex) {
            return treeModel.getColumnName(columnIndex);
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         * @inheritDoc
         */
        @Override
        public int getRowCount() {
            // The row count is the tree's count of visible rows, so it changes with every
            // expansion and collapse.
            return tree.getRowCount();
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         * @inheritDoc
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Each cell call turns the row into a tree path and passes its last node to the model
            // with the column index; getValueAt, isCellEditable and setValueAt all work this way.
            Object node = tree.getPathForRow(rowIndex).getLastPathComponent();
            return treeModel.getValueAt(node, columnIndex);
        }

        /**
         * @see javax.swing.table.TableModel#isCellEditable(int, int)
         * @inheritDoc
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            Object node = tree.getPathForRow(rowIndex).getLastPathComponent();
            return treeModel.isCellEditable(node, columnIndex);
        }

        /**
         * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
         * @inheritDoc
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            Object node = tree.getPathForRow(rowIndex).getLastPathComponent();
            treeModel.setValueAt(value, node, columnIndex);
        }
    }

    /**
     * Border for the tree-column editor. It draws the tree handle and icon in the editing row's
     * indentation and shifts the wrapped border and the editor's content right by the tree's cell
     * offset.
     */
    public class TreeColumnCellEditorBorder implements Border {

        private Border decoratee;
        private int column;

        public TreeColumnCellEditorBorder(Border decoratee, int column) {
            this.decoratee = decoratee;
            this.column = column;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // The handle is painted for getEditingRow at the table's row height, whatever row
            // number was stored in the border.
            tree.paintTreeHandleAndIcon(g, getEditingRow(), TableTreeTable.this.getRowHeight(), c);

            // The wrapped border is painted only over the part of the cell to the right of the
            // offset.
            if (decoratee != null)
                decoratee.paintBorder(c,
                                      g,
                                      x + tree.getTableCellOffset(column),
                                      y,
                                      width - tree.getTableCellOffset(column),
                                      height);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            // With no wrapped border, or one that has no insets, the insets start at zero and only
            // the left offset is added.
            Insets insets = new Insets(0, 0, 0, 0);
            if (decoratee != null) {
                if (decoratee.getBorderInsets(c) != null) {
                    insets = decoratee.getBorderInsets(c);
                }
            }
            return new Insets(insets.top,
                              insets.left + tree.getTableCellOffset(column),
                              insets.bottom,
                              insets.right);
        }

        @Override
        public boolean isBorderOpaque() {
            // Not opaque, because the handle painting does not fill the whole border area.
            return false;
        }

        public Border getDecoratee() {
            return decoratee;
        }
    }

    /**
     * Replaces the tree model. It unhooks the previous adapter from the old model and the tree,
     * then hooks a new adapter to both and installs it as the JTable model.
     */
    public void setModel(TableTreeModel treeModel) {
        // In the constructor this field is still null, so the first call skips the unhooking;
        // later calls expect getModel to still be the adapter installed here.
        if (this.treeModel != null) {
            final TableModelAdapter modelAdapter = (TableModelAdapter) getModel();
            this.treeModel.removeTableTreeModelListener(modelAdapter);
            tree.removeTreeWillExpandListener(modelAdapter);
            tree.removeTreeExpansionListener(modelAdapter);
            tree.removePropertyChangeListener(treeModelPropertyName, modelAdapter);
        }

        // The field is set before the adapter becomes the table model, so the tree-column lookups
        // in rendering and mouse handling use the new model.
        this.treeModel = treeModel;
        TableModelAdapter modelAdapter = new TableModelAdapter(this.treeModel);
        this.treeModel.addTableTreeModelListener(modelAdapter);
        tree.addTreeWillExpandListener(modelAdapter);
        tree.addTreeExpansionListener(modelAdapter);
        tree.updateUI();
        tree.addPropertyChangeListener(treeModelPropertyName, modelAdapter);
        setModel(modelAdapter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The field is read into a local and checked for null, so this works before the
        // constructor has assigned the tree.
        TableTreeTree tree = this.tree;
        if (tree != null)
            tree.setEnabled(enabled);
    }

    @Override
    public void autoscroll(Point cursorLocn) {
        // Drag-and-drop autoscrolling and its insets are left to DnDUtilities with this table as
        // the target.
        DnDUtilities.autoscroll(cursorLocn, this);
    }

    @Override
    public Insets getAutoscrollInsets() {
        return DnDUtilities.getAutoscrollInsets(this);
    }

}
