/*
 * Wraps a Swing table-tree (BasicTableTree, a JTableTree) as a client component whose structure,
 * cell data, cell renderers, cell editors and header renderers are loaded lazily from its
 * server-side counterpart. Each paint registers the tree as a pending-requests owner. When the
 * session later calls addPendingRequests, the visible rows and columns plus a margin are checked
 * against the model adapter and the column objects, and whatever is missing is requested. The
 * selection, expansion and column models are tied to a shared UserInteractionMonitor and translate
 * between TreePaths and int[] node descriptions through PathConverter. Inner listeners handle drag
 * sources, drop targets with hover expansion, double-click and Enter action events, and ending an
 * edit when focus leaves the table. preInitializeState creates the monitor and column handler used
 * later by setModel, and postInitializeState registers whatever selection, expansion and column
 * models are set by then.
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

public class UITableTree extends UIComponent
{
  /**
   * Enter with no modifiers. postInitializeState uses it twice: once to fetch the tree's existing
   * Enter action, which becomes ClickEditListener's fallback, and once to register that listener
   * in its place.
   */
  private final static KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

  /**
   * Created in preInitializeState. It watches the inner table, the current header and the active
   * cell editor, and passes user interaction to the listeners registered in postInitializeState.
   */
  private UserInteractionMonitor monitor;
  private UITableTreeModelAdapter modelAdapter;
  private UITreeExpansionModel expansionModel;
  private UITreeSelectionModel selectionModel;
  private UITableTreeColumnModel columnModel;
  private UITableTreeHeader tableHeader;
  /**
   * Forwards server model events to the columns. setModel moves it from the old adapter to the new
   * one.
   */
  private ServerModelListener columnHandler;
  private boolean dragEnabled;
  private UITransferHandlerAdapter transferHandlerAdapter;
  /**
   * Stays null until setTransferHandler runs. BasicTableTreeTable asks it whether a mouse event
   * should be kept from normal table handling.
   */
  private DragGestureRecognizer dragGestureRecognizer;
  /**
   * Installed in postInitializeState and released in dispose.
   */
  private EditStopHandler cellEditorHandler;

  @Override
  protected Object createBasicObject(Object[] constructionArguments)
  {
    // The construction arguments are not used; the Swing widget is always a fresh BasicTableTree.
    return new BasicTableTree();
  }

  public BasicTableTree getBasicTableTree()
  {
    return (BasicTableTree) getBasicObject();
  }

  @Override
  public void addClientProperty(Object key, Object value)
  {
    // The property is copied onto both the tree part and the table part, so code reading client
    // properties from either Swing component sees the same value.
    super.addClientProperty(key, value);
    getBasicTableTree().getBasicTree().putClientProperty(key, value);
    getBasicTableTree().getBasicTable().putClientProperty(key, value);
  }

  public void setTableTreeHeader(UITableTreeHeader tableHeader)
  {
    // The previous header is unregistered from the monitor before it is replaced, so a detached
    // header no longer reports interaction. Passing null removes the header from the inner table
    // and registers nothing.
    if (this.tableHeader != null)
      monitor.removeMonitoredComponent(this.tableHeader.getBasicComponent());
    this.tableHeader = tableHeader;
    JTableHeader basicHeader = this.tableHeader == null ? null : (JTableHeader) this.tableHeader.getBasicComponent();
    getBasicTableTree().getBasicTable().setTableHeader(basicHeader);
    if (this.tableHeader != null)
      monitor.addMonitoredComponent(this.tableHeader.getBasicComponent());
  }

  public void setHeaderRendererComponent(int columnId, IRendererComponent headerRendererComponent)
  {
    // The cast assumes the registry entry for columnId is a UITableTreeColumn. resizeAndRepaint
    // makes the header pick up the new renderer's size at once.
    UITableTreeColumn column = (UITableTreeColumn) getSession().getRegistry().find(columnId);
    column.setHeaderRendererComponent(headerRendererComponent);
    if (tableHeader != null)
      ((JTableHeader) tableHeader.getBasicComponent()).resizeAndRepaint();
  }

  public void setCellRendererComponents(int columnId, int[][] nodes, List components)
  {
    UITableTreeColumn column = (UITableTreeColumn) getSession().getRegistry().find(columnId);
    // components is a flat list that is read eight entries per node, with k running across all
    // nodes. For three nodes it must hold at least 24 entries, and node j gets entries 8j to 8j+7.
    // A shorter list makes components.get throw IndexOutOfBoundsException partway through.
    int k = 0;
    for (int j = 0; j < nodes.length; j++)
    {
      IRendererComponent[] rendererComponents = new IRendererComponent[8];
      for (int i = 0; i < rendererComponents.length; i++)
      {
        rendererComponents[i] = (IRendererComponent) components.get(k++);
      }
      column.setCellRendererComponents(rendererComponents, nodes[j]);
    }
    // Once the renderers are installed, the affected nodes are reported as changed so their rows
    // repaint with them.
    modelAdapter.nodesChanged(nodes);
  }

  public void setCellEditorComponents(int columnId, int[][] nodes, List components)
  {
    UITableTreeColumn column = (UITableTreeColumn) getSession().getRegistry().find(columnId);
    // Same flat layout as the renderers, but four editors per node: node j takes entries 4j to
    // 4j+3. No change event follows, because editors take effect only when editing starts.
    int k = 0;
    for (int j = 0; j < nodes.length; j++)
    {
      IEditorComponent[] editorComponents = new IEditorComponent[4];
      for (int i = 0; i < editorComponents.length; i++)
      {
        editorComponents[i] = (IEditorComponent) components.get(k++);
      }
      column.setCellEditorComponents(editorComponents, nodes[j]);
    }
  }

  public void scrollCellToVisible(int[] nodeDescription, int column)
  {
    // The node description is turned into a TreePath by the current adapter before scrolling, so
    // the adapter must already know that node.
    getBasicTableTree().scrollCellToVisible(modelAdapter.getPathForDescription(nodeDescription), column);
  }

  protected UserInteractionMonitor getUserInteractionMonitor()
  {
    return monitor;
  }

  protected ServerModelListener getColumnHandler()
  {
    return columnHandler;
  }

  public void setModel(UITableTreeModelAdapter model)
  {
    // The column handler leaves the old adapter so the columns hear events only from the current
    // model. model must not be null, since a listener is added to it right away.
    if (modelAdapter != null)
    {
      modelAdapter.removeServerTableTreeModelListener(columnHandler);
    }
    modelAdapter = model;
    getBasicTableTree().setModel(modelAdapter);
    modelAdapter.addServerTableTreeModelListener(columnHandler);
  }

  protected UITableTreeModelAdapter getModel()
  {
    return modelAdapter;
  }

  public void setDragEnabled(boolean drag)
  {
    // The flag is stored here and also pushed to both Swing parts. TableTreeDragGestureListener
    // reads the stored value through getDragEnabled.
    dragEnabled = drag;
    getBasicTableTree().getBasicTable().setDragEnabled(dragEnabled);
    getBasicTableTree().getBasicTree().setDragEnabled(dragEnabled);
  }

  public boolean getDragEnabled()
  {
    return dragEnabled;
  }

  public void setTransferHandler(UITransferHandlerAdapter handler)
  {
    // The order matters. The adapter is stored first because every create method below reads its
    // source or target actions. The drag source listener must exist before the gesture listener
    // that wraps it. The recognizer is kept for mouse-event blocking. The drop target goes on the
    // inner table, since preInitializeState cleared the outer tree's default one.
    this.transferHandlerAdapter = handler;
    AbstractDropTargetListener dropTargetListener = createDropTargetListener();
    AbstractDragSourceListener dragSourceListener = createDragSourceListener();
    AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
    dragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);
    getBasicTableTree().getBasicTable().setDropTarget(
        new DropTarget(getBasicTableTree().getBasicTable(), transferHandlerAdapter.getTargetActions(), dropTargetListener));
  }

  public UITransferHandlerAdapter getTransferHandlerAdapter()
  {
    return transferHandlerAdapter;
  }

  public void editCellAt(int row, int column)
  {
    // Focus is requested only when editCellAt actually started an edit. Otherwise
    // JTable.getEditorComponent would return null.
    boolean editing = getBasicTableTree().editCellAt(row, column);
    if (editing)
      getBasicTableTree().getBasicTable().getEditorComponent().requestFocusInWindow();
  }

  protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener)
  {
    return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicTableTree().getBasicTable(),
                                            transferHandlerAdapter.getSourceActions(), dragGestureListener);
  }

  protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener)
  {
    return new TableTreeDragGestureListener(dragSourceListener);
  }

  protected AbstractDragSourceListener createDragSourceListener()
  {
    return new DefaultDragSourceListener(transferHandlerAdapter.getSourceActions());
  }

  protected AbstractDropTargetListener createDropTargetListener()
  {
    return new TableTreeDropTargetListener(transferHandlerAdapter);
  }

  @Override
  protected void preInitializeState()
  {
    super.preInitializeState();
    monitor = createUserInteractionMonitor();
    getBasicTableTree().setDropTarget(null); // prevent creation of default DropTarget handler
    // Created this early so that setModel, which needs a listener to register, works whenever it
    // is called after initialization starts.
    columnHandler = createColumnHandler();
  }

  protected UserInteractionMonitor createUserInteractionMonitor()
  {
    return new UserInteractionMonitor();
  }

  protected ServerModelListener createColumnHandler()
  {
    return new ServerModelListener();
  }

  @Override
  protected void postInitializeState()
  {
    super.postInitializeState();
    monitor.addUserInteractionListener(selectionModel);
    // The cast assumes the Swing column model's selection model is a UIListSelectionModel.
    monitor.addUserInteractionListener((UIListSelectionModel) getBasicTableTree().getColumnModel().getSelectionModel());
    // The UI column model is found through the registry from the Swing column model that is
    // currently installed, so setColumnModel has to run before this step.
    UITableTreeColumnModel columnModel = (UITableTreeColumnModel) getSession().getRegistry().findByBasicObject(
                                                                                                              getBasicTableTree().getColumnModel());
    monitor.addUserInteractionListener(columnModel);
    getBasicTableTree().addTreeExpansionListener(expansionModel);
    // The tree's previous Enter action is wrapped so it still runs when the server has not enabled
    // the optional action event. The same listener also receives mouse presses for double-click
    // handling.
    ClickEditListener editActionListener = new ClickEditListener(getBasicTableTree().getActionForKeyStroke(enterKeyStroke));
    getBasicTableTree().addMouseListener(editActionListener);
    getBasicTableTree().registerKeyboardAction(editActionListener, null, enterKeyStroke, JComponent.WHEN_FOCUSED);
    // Only the inner table is watched for focus changes that should end an edit.
    cellEditorHandler = new EditStopHandler(getBasicTableTree().getBasicTable());
    cellEditorHandler.install();
    monitor.addMonitoredComponent(getBasicTableTree().getBasicTable());
  }

  @Override
  public void dispose()
  {
    super.dispose();
    cellEditorHandler.dispose();
  }

  public void setSelectionModel(UITreeSelectionModel selectionModel)
  {
    this.selectionModel = selectionModel;
    // The UI selection model gets the Swing selection model plus a converter, so it can map
    // selected paths to node descriptions and back.
    this.selectionModel.setInitialData(getBasicTableTree().getSelectionModel(), new PathConverter());
  }

  protected UITreeSelectionModel getSelectionModel()
  {
    return selectionModel;
  }

  public void setExpansionModel(UITreeExpansionModel expansionModel)
  {
    this.expansionModel = expansionModel;
    // The UI expansion model drives the Swing tree through ExpansionWidget, which can also update
    // a leaf's structure before expanding it.
    this.expansionModel.setInitialData(new ExpansionWidget(), new PathConverter());
  }

  protected UITreeExpansionModel getExpansionModel()
  {
    return expansionModel;
  }

  public void setColumnModel(UITableTreeColumnModel columnModel)
  {
    this.columnModel = columnModel;
    getBasicTableTree().setColumnModel(columnModel.getBasicTableTreeColumnModel());
  }

  protected UITableTreeColumnModel getColumnModel()
  {
    return columnModel;
  }

  protected UITableTreeModelAdapter getModelAdapter()
  {
    return modelAdapter;
  }

  public int getColumnOid(int column)
  {
    return columnModel.getColumnOid(column);
  }

  @Override
  protected UIPopupMenu getComponentPopupMenu(MouseEvent event)
  {
    // The cell under the mouse is rendered, as selected and unfocused, only to find which UI
    // component renders it. A tree-column renderer wraps the real component, so it is unwrapped
    // first. A popup menu on that registered renderer wins. If there is none, or the click is
    // outside any cell, the component's own menu from super is used.
    UIPopupMenu menu = null;
    BasicTableTree tree = getBasicTableTree();
    int row = tree.rowAtPoint(event.getPoint());
    int column = tree.columnAtPoint(event.getPoint());
    if (row >= 0 && column >= 0)
    {
      TableCellRenderer renderer = getBasicTableTree().getBasicTable().getCellRenderer(row, column);
      if (renderer != null)
      {
        Object value = getBasicTableTree().getBasicTable().getValueAt(row, column);
        Component component = renderer.getTableCellRendererComponent(getBasicTableTree().getBasicTable(), value, true, false, row, column);
        if (component instanceof TreeColumnCellRenderer)
        {
          component = ((TreeColumnCellRenderer) component).getRendererComponent();
        }
        UIComponent cellRenderer = (UIComponent) getSession().getRegistry().findByBasicObject(component);
        if (cellRenderer != null)
        {
          menu = cellRenderer.getComponentPopupMenu();
        }
      }
    }
    if (menu == null)
    {
      menu = super.getComponentPopupMenu(event);
    }
    return menu;
  }

  @Override
  protected void prepareComponentForPopupMenu(UIPopupMenu componentPopupMenu, MouseEvent event)
  {
    // Before the popup opens, the right-clicked row and column are selected only if they are not
    // already selected. This keeps an existing multi-selection that contains them. A click outside
    // any row or column clears that selection.
    BasicTableTree tree = getBasicTableTree();
    int row = tree.rowAtPoint(event.getPoint());
    if (row >= 0)
    {
      if (!tree.isRowSelected(row))
      {
        tree.setRowSelectionInterval(row, row);
      }
    }
    else
    {
      tree.getSelectionModel().clearSelection();
    }
    int column = tree.columnAtPoint(event.getPoint());
    if (column >= 0)
    {
      if (!tree.isColumnSelected(column))
      {
        tree.getColumnModel().getSelectionModel().setSelectionInterval(column, column);
      }
    }
    else
    {
      tree.getColumnModel().getSelectionModel().clearSelection();
    }
  }

  private Component getTreeCellRendererComponent(TableTreeCellRenderer renderer, int row, int column)
  {
    BasicTableTree tree = getBasicTableTree();
    // row must be a visible row: an out-of-range row gives no path, and path.getLastPathComponent
    // would fail. The node is passed both as the value and as the node argument.
    TreePath path = tree.getPathForRow(row);
    boolean selected = tree.isPathSelected(path);
    boolean expanded = tree.isExpanded(row);
    Object node = path.getLastPathComponent();
    boolean leaf = modelAdapter.isLeaf(node);
    return renderer.getTableTreeCellRendererComponent(tree, node, selected, tree.hasFocus(), expanded, leaf, node, row, column);
  }

  private class ExpansionWidget implements ITreeExpansionWidget
  {
    public void collapsePath(TreePath path)
    {
      getBasicTableTree().collapsePath(path);
    }

    public void expandPath(TreePath path, int orderId)
    {
      // A node the adapter reports as a leaf first has its structure updated in the adapter, using
      // the caller's orderId, before the Swing tree expands it.
      if (modelAdapter.isLeaf(path.getLastPathComponent()))
      {
        int[] description = modelAdapter.getDescriptionForNode(path.getLastPathComponent());
        modelAdapter.setStructure(false, orderId, description);
      }
      getBasicTableTree().expandPath(path);
    }

    public boolean isExpanded(TreePath path)
    {
      return getBasicTableTree().isExpanded(path);
    }

    public TreePath[] getToggledPaths()
    {
      return getBasicTableTree().getToggledPaths();
    }

    public void makeVisible(TreePath path)
    {
      getBasicTableTree().makeVisible(path);
    }
  }

  private class PathConverter implements IPathConverter
  {
    /**
     * Each call goes to whatever adapter is current, so a later setModel needs no new converter.
     */
    public int[] getDescriptionForNode(Object node)
    {
      return modelAdapter.getDescriptionForNode(node);
    }

    public TreePath getPathForDescription(int[] nodeDescription)
    {
      return modelAdapter.getPathForDescription(nodeDescription);
    }
  }

  /**
   * A row and column pair in view coordinates. It is built by getSelectedCellPositions for drag
   * text and drag images.
   */
  private static class CellPosition
  {
    private int row;
    private int column;

    public CellPosition(int row, int column)
    {
      this.row = row;
      this.column = column;
    }

    public int getColumn()
    {
      return column;
    }

    public int getRow()
    {
      return row;
    }
  }

  public class BasicTableTree extends JTableTree implements IPendingRequestsOwner, Autoscroll
  {
    /**
     * Server method names used by requestInvalidParts: index 0 requests cell renderers, 1 requests
     * cell editors and 2 requests a header renderer. They are filled once by the static block
     * below.
     */
    private static String[] requestMethodNames;

    static
    {
      String[] names = new String[3];
      names[0] = decode("");
      names[1] = decode("");
      names[2] = decode("");
      requestMethodNames = names;
    }

    private static String decode(String encoded)
    {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 6;
            break;
          case 1:
            key = 13;
            break;
          case 2:
            key = 15;
            break;
          case 3:
            key = 87;
            break;
          default:
            key = 5;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }

    public BasicTableTree()
    {
      super();
      // Columns come from the server-driven column model set by setColumnModel, so the table must
      // not rebuild them from the data model.
      setAutoCreateColumnsFromModel(false);
    }

    @Override
    protected TableTreeTable createTableTreeTable(JTableTree tree, TableTreeModel model, TableTreeTree treeForTable)
    {
      // Supplies the table subclass that registers editors with the monitor and filters mouse
      // events for drag gestures.
      return new BasicTableTreeTable(tree, model, treeForTable);
    }

    @Override
    public void aboutToGetCellRenderer(int row, int column)
    {
      // Just before Swing fetches a renderer, the column is told which node and cell state it is
      // about to render, so it can prepare the renderer for that node. row must map to a path.
      int[] nodeDescription = modelAdapter.getDescriptionForNode(getPathForRow(row).getLastPathComponent());
      boolean selected = isCellSelected(row, column);
      boolean expanded = isExpanded(row);
      boolean leaf = getModel().isLeaf(getPathForRow(row).getLastPathComponent());
      boolean hasFocus = getBasicTableTree().isCellFocused(row, column);
      UITableTree.this.columnModel.getColumn(column).setRenderer(nodeDescription, selected, expanded, leaf, hasFocus);
    }

    @Override
    public void aboutToGetCellEditor(int row, int column)
    {
      // Same preparation for editors; focus state is not passed here.
      int[] nodeDescription = modelAdapter.getDescriptionForNode(getPathForRow(row).getLastPathComponent());
      boolean selected = isCellSelected(row, column);
      boolean expanded = isExpanded(row);
      boolean leaf = getModel().isLeaf(getPathForRow(row).getLastPathComponent());
      UITableTree.this.columnModel.getColumn(column).setEditor(nodeDescription, selected, expanded, leaf);
    }

    @Override
    public void addPendingRequests()
    {
      // Nothing is requested until the tree sits in a parent and the component is registered. It
      // also returns early while no adapter is set, for example before setModel.
      if (getParent() != null && UITableTree.this.isRegistered())
      {
        if (UITableTree.this.modelAdapter == null)
        {
          return;
        }
        // The checked area is the visible one widened by about one screenful of rows on each side:
        // approxRowCount is the visible height divided by the row height. With a 200 px viewport,
        // 20 px rows and rows 30 to 39 visible, approxRowCount is 10 and rows 20 to 49 are
        // checked, clamped to the existing rows.
        Rectangle bounds = getVisibleRect();
        Point ulPoint = new Point(bounds.x, bounds.y);
        Point lrPoint = new Point(bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        int approxRowCount = bounds.height / getRowHeight();
        int firstRow = firstRowIndex(ulPoint, approxRowCount);
        int lastRow = lastRowIndex(lrPoint, approxRowCount);
        // With an empty tree lastRow is -1 and firstRow is 0, so paths is empty and the loop never
        // runs.
        TreePath[] paths = new TreePath[lastRow - firstRow + 1];
        for (int row = firstRow; row <= lastRow; row++)
        {
          paths[row - firstRow] = getPathForRow(row);
        }
        // Columns get a margin of just one on each side of the visible ones.
        int approxColumnCount = 1;
        int firstColumn = firstColumnIndex(ulPoint, approxColumnCount);
        int lastColumn = lastColumnIndex(lrPoint, approxColumnCount);
        load(paths, firstColumn, lastColumn);
        UITableTreeColumn treeColumn = findTreeColumn();
        if (treeColumn != null)
        {
          // The tree column shows icons only when it has no custom cell renderer. setShowsIcons is
          // called only when the value actually changes.
          boolean showIcons = !treeColumn.isCustomCellRendererDefined();
          if (getBasicTableTree().getShowsIcons() != showIcons)
          {
            getBasicTableTree().setShowsIcons(showIcons);
          }
        }
      }
    }

    public boolean isLoaded(TreePath[] paths, int firstColumn, int lastColumn)
    {
      // Runs the same checks as load without sending anything. It returns true only when no part
      // is missing.
      return requestInvalidParts(false, paths, firstColumn, lastColumn);
    }

    public void load(TreePath[] paths, int firstColumn, int lastColumn)
    {
      requestInvalidParts(true, paths, firstColumn, lastColumn);
    }

    private boolean requestInvalidParts(boolean performRequests, TreePath[] paths, int firstColumn, int lastColumn)
    {
      // One routine serves both the check-only mode and the request mode, so both use the same
      // rules. Structure is checked first, then data, then renderers, editors and header renderers
      // for each view column. Every category with missing parts clears isLoaded. In request mode
      // every such category is requested, not only the first one found.
      boolean isLoaded = true;
      // collect the node descriptions of the paths
      int[][] nodes = new int[paths.length][];
      for (int i = 0; i < nodes.length; i++)
      {
        Object node = paths[i].getLastPathComponent();
        nodes[i] = modelAdapter.getDescriptionForNode(node);
      }
      // convert the view column indices to model indices
      int[] cachedColumnIndexes = new int[lastColumn - firstColumn + 1];
      for (int i = firstColumn; i <= lastColumn; i++)
      {
        cachedColumnIndexes[i - firstColumn] = convertColumnIndexToModel(i);
      }
      // check for invalid structure first
      int[][] invalidStructures = modelAdapter.getInvalidStructure(nodes);
      if (invalidStructures.length > 0)
      {
        if (performRequests)
        {
          modelAdapter.requestMissingStructure(invalidStructures);
        }
        isLoaded = false;
      }
      // now check for invalid data
      int[][] invalidData = modelAdapter.getInvalidData(nodes, cachedColumnIndexes);
      if (invalidData.length > 0)
      {
        if (performRequests)
        {
          // Only the columns that actually lack data are requested; they are computed apart from
          // the list of nodes with missing data.
          int[] invalidCachedColumns = modelAdapter.getInvalidDataColumns(nodes, cachedColumnIndexes);
          modelAdapter.requestData(invalidData, invalidCachedColumns);
        }
        isLoaded = false;
      }

      // now check for invalid renderers, editors and header renderers
      for (int i = firstColumn; i <= lastColumn; i++)
      {
        UITableTreeColumn column = UITableTree.this.columnModel.getColumn(i);
        int[][] invalidCellRenderer = column.getInvalidCellRendererDescriptions(nodes);
        if (invalidCellRenderer.length > 0)
        {
          if (performRequests)
          {
            // Sends the column id and the descriptions of nodes that still have no renderer in
            // this column.
            invokeULC(requestMethodNames[0], new Object[] { new Integer(column.getId()), invalidCellRenderer });
          }
          isLoaded = false;
        }
        int[][] invalidCellEditors = column.getInvalidCellEditorDescriptions(nodes);
        if (invalidCellEditors.length > 0)
        {
          if (performRequests)
          {
            invokeULC(requestMethodNames[1], new Object[] { new Integer(column.getId()), invalidCellEditors });
          }
          isLoaded = false;
        }
        boolean headerRendererInvalid = column.isHeaderRendererInvalid();
        if (headerRendererInvalid)
        {
          if (performRequests)
          {
            // The header request carries only the column id, because a column has a single header
            // renderer.
            invokeULC(requestMethodNames[2], new Object[] { new Integer(column.getId()) });
          }
          isLoaded = false;
        }
      }
      return isLoaded;
    }

    private int firstRowIndex(Point ulPoint, int approxRowCount)
    {
      // With lazy loading off, loading always starts at row 0. An invalid row of -1 clamps to 0
      // through Math.max.
      return isLazyLoadingDisabled() ? 0 : Math.max(0, rowAtPoint(ulPoint) - approxRowCount);
      // rowAtPoint could return -1 if not valid
    }

    private int lastRowIndex(Point lrPoint, int approxRowCount)
    {
      // A point below the last row gives -1, which falls back to the last row so the whole tail is
      // covered. Otherwise the margin is added and the result is capped at the last row. With lazy
      // loading off the result is always the last row.
      int lastRow = isLazyLoadingDisabled() ? getRowCount() - 1 : rowAtPoint(lrPoint);
      lastRow = (lastRow != -1) ? Math.min(getRowCount() - 1, lastRow + approxRowCount) : getRowCount() - 1;
      return lastRow;
    }

    private int firstColumnIndex(Point ulPoint, int approxColumnCount)
    {
      // Same rule as firstRowIndex, applied to columns.
      return isLazyLoadingDisabled() ? 0 : Math.max(0, columnAtPoint(ulPoint) - approxColumnCount);
      // columnAtPoint could return -1 if not valid
    }

    private int lastColumnIndex(Point lrPoint, int approxColumnCount)
    {
      int lastColumn = isLazyLoadingDisabled() ? getColumnCount() - 1 : columnAtPoint(lrPoint);
      // Same rule as lastRowIndex, applied to columns.
      lastColumn = lastColumn != -1 ? Math.min(getColumnCount() - 1, lastColumn + approxColumnCount) : getColumnCount() - 1;
      return lastColumn;
    }

    private UITableTreeColumn findTreeColumn()
    {
      // Scans the view columns for the one whose model index is the adapter's tree column. It
      // returns null when that column is not in the column model.
      for (int i = 0; i < getBasicTableTree().getColumnCount(); i++)
      {
        UITableTreeColumn column = UITableTree.this.columnModel.getColumn(i);
        if (column.getTableTreeColumn().getModelIndex() == modelAdapter.getTreeColumn())
        {
          return column;
        }
      }
      return null;
    }

    @Override
    public void aboutToPaint(Graphics graphics)
    {
      // Registration happens on every paint, so the session later calls addPendingRequests for
      // what was just shown.
      getSession().addPendingRequestsOwner(this);
      super.aboutToPaint(graphics);
    }

    public void autoscroll(Point cursorLocation)
    {
      // Lets a DropTarget scroll the tree while a drag pointer lingers near its edges; the insets
      // below set how wide those edges are.
      DnDUtilities.autoscroll(cursorLocation, this);
    }

    public Insets getAutoscrollInsets()
    {
      return DnDUtilities.getAutoscrollInsets(this);
    }

    private CellPosition[] getSelectedCellPositions()
    {
      // Builds the product of the selected rows and columns, in row-major order. If row selection
      // is off every row counts, and if column selection is off every column counts. Rows {2,5}
      // and columns {0,1} give (2,0), (2,1), (5,0), (5,1). The drag text builder relies on this
      // order.
      List<CellPosition> cellPositions = new ArrayList<CellPosition>();
      int[] rows = getSelectedRows();
      int[] columns = getSelectedColumns();
      if (!getRowSelectionAllowed())
      {
        rows = new int[getRowCount()];
        for (int i = 0; i < rows.length; i++)
        {
          rows[i] = i;
        }
      }
      if (!getColumnSelectionAllowed())
      {
        columns = new int[getColumnCount()];
        for (int i = 0; i < columns.length; i++)
        {
          columns[i] = i;
        }
      }
      for (int i = 0; i < rows.length; i++)
      {
        for (int j = 0; j < columns.length; j++)
        {
          cellPositions.add(new CellPosition(rows[i], columns[j]));
        }
      }
      return (CellPosition[]) cellPositions.toArray(new CellPosition[cellPositions.size()]);
    }

    protected class BasicTableTreeTable extends TableTreeTable
    {
      /**
       * The component of the edit in progress, or null. It is kept so the component registered
       * with the monitor can be unregistered later.
       */
      private Component editorComponent;

      public BasicTableTreeTable(JTableTree parent, TableTreeModel treeTableModel, TableTreeTree tree)
      {
        super(parent, treeTableModel, tree);
        editorComponent = null;
      }

      @Override
      public Component prepareEditor(final TableCellEditor editor, final int row, final int column)
      {
        Component c = super.prepareEditor(editor, row, column);
        editorComponent = c;
        // The editor is registered so that interaction inside it reaches the monitor like
        // interaction with the table.
        monitor.addMonitoredComponent(editorComponent);
        return editorComponent;
      }

      @Override
      public void editingCanceled(ChangeEvent e)
      {
        super.editingCanceled(e);
        // Both the cancel path and the stop path unregister the editor and clear the field, so no
        // stale editor stays registered with the monitor.
        monitor.removeMonitoredComponent(editorComponent);
        editorComponent = null;
      }

      @Override
      public void editingStopped(ChangeEvent e)
      {
        super.editingStopped(e);
        monitor.removeMonitoredComponent(editorComponent);
        editorComponent = null;
      }

      @Override
      protected void processMouseEvent(MouseEvent e)
      {
        // An event goes to normal table handling unless a DefaultDragGestureRecognizer claims it.
        // With no transfer handler the recognizer is null, the instanceof test fails and every
        // event passes.
        if (!(dragGestureRecognizer instanceof DefaultDragGestureRecognizer)
            || !((DefaultDragGestureRecognizer) dragGestureRecognizer).isBlockingMouseEvent(e))
        {
          super.processMouseEvent(e);
        }
      }

      @Override
      protected void processMouseMotionEvent(MouseEvent e)
      {
        if (!(dragGestureRecognizer instanceof DefaultDragGestureRecognizer)
            || !((DefaultDragGestureRecognizer) dragGestureRecognizer).isBlockingMouseEvent(e))
        {
          super.processMouseMotionEvent(e);
        }
      }
    }
  }

  public class TableTreeDragGestureListener extends AbstractDragGestureListener
  {
    public TableTreeDragGestureListener(AbstractDragSourceListener dragSourceListener)
    {
      // The session of the enclosing component is handed to the base listener.
      super(dragSourceListener, UITableTree.this.getSession());
    }

    @Override
    protected IDnDData createDragData()
    {
      // With no selected paths the drag data is empty and has null text. Otherwise it carries the
      // selected nodes' descriptions, the selected columns and a text form of the selected cells.
      int[] selectedColumns = getBasicTableTree().getSelectedColumns();
      TreePath[] paths = getBasicTableTree().getSelectedPaths();
      if (paths == null)
      {
        return new DnDTableTreeData(UITableTree.this, new int[0][0], new int[0], null);
      }
      int[][] nodes = new int[paths.length][];
      for (int i = 0; i < paths.length; i++)
      {
        nodes[i] = modelAdapter.getDescriptionForNode(paths[i].getLastPathComponent());
      }
      StringBuffer buffer = new StringBuffer();
      // Values in the same row are joined by tabs and rows are split by newlines. Positions (2,0),
      // (2,1), (5,0) with values a, b, c give "a\tb\nc": the second cell shares lastRow 2 and gets
      // a tab, and the third starts a new row after a newline.
      int lastRow = -1;
      CellPosition[] cellPositions = getBasicTableTree().getSelectedCellPositions();
      for (int i = 0; i < cellPositions.length; i++)
      {
        CellPosition position = cellPositions[i];
        if (buffer.length() > 0)
        {
          if (lastRow != position.getRow())
          {
            buffer.append("\n");
          }
        }
        if (lastRow == position.getRow())
        {
          buffer.append("\t");
        }
        buffer.append(getBasicTableTree().getBasicTable().getValueAt(position.getRow(), position.getColumn()));
        lastRow = position.getRow();
      }
      return new DnDTableTreeData(UITableTree.this, nodes, selectedColumns, buffer.toString());
    }

    @Override
    protected DragImage createDragImage(Point pointerPosition)
    {
      // The drag image is composed from rendered components of the positions returned by
      // getSelectedCellPositions.
      return DnDUtilities.createDragImage(pointerPosition, new TableTreeCellRendererComponentIterator());
    }

    @Override
    public boolean isDragEnabled()
    {
      // Reads the enclosing component's stored flag, so setDragEnabled affects gestures
      // immediately.
      return getDragEnabled();
    }

    @Override
    public boolean isDragPossibleAt(Point location)
    {
      // A drag may start only when the point lies over a row; the column is not checked here.
      int row = getBasicTableTree().rowAtPoint(location);
      return row > -1 && getBasicTableTree().rowAtPoint(location) > -1;
    }

    @Override
    public boolean isInSelection(Point location)
    {
      // The point must hit both a row and a column, and that cell must be selected.
      int row = getBasicTableTree().rowAtPoint(location);
      if (row <= -1)
      {
        return false;
      }
      int column = getBasicTableTree().columnAtPoint(location);
      if (column <= -1)
      {
        return false;
      }
      return getBasicTableTree().isCellSelected(row, column);
    }
  }

  private class ClickEditListener extends MouseAdapter implements ActionListener
  {
    /**
     * The tree's original Enter action; it may be null.
     */
    private ActionListener delegate;
    /**
     * Name of the optional event the server must enable before this listener sends action events
     * on Enter. It is set by the static block.
     */
    private static String optionalEvent;

    static
    {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 66;
            break;
          case 1:
            key = 9;
            break;
          case 2:
            key = 27;
            break;
          case 3:
            key = 101;
            break;
          default:
            key = 76;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      optionalEvent = new String(chars).intern();
    }

    public ClickEditListener(ActionListener delegate)
    {
      this.delegate = delegate;
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
      // isEnabled, fireActionPerformedULC and isOptionalEventEnabled here are the enclosing
      // UITableTree's methods. Only a second press of the left button on a selected, non-editable
      // cell sends an action event.
      if (!isEnabled())
      {
        return;
      }
      // 2 clicks of left mouse button
      if (event.getClickCount() != 2
          || !SwingUtilities.isLeftMouseButton(event))
      {
        return;
      }
      int row = getBasicTableTree().getBasicTable().rowAtPoint(event.getPoint());
      int col = getBasicTableTree().getBasicTable().columnAtPoint(event.getPoint());
      // only if we have a selected cell
      if (!getBasicTableTree().isCellSelected(row, col))
      {
        return;
      }
      // and this selected cell is not already editable
      if (getBasicTableTree().isCellEditable(row, col))
      {
        return;
      }
      // then fire action event
      fireActionPerformedULC(null, event.getModifiers());
    }

    public void actionPerformed(ActionEvent event)
    {
      // When the server has enabled the event, Enter sends an action event if the lead cell is
      // selected and no edit is running. Otherwise it commits any running edit. In both cases the
      // original Enter action is skipped, and it runs only when the event is disabled.
      if (isOptionalEventEnabled(optionalEvent))
      {
        int row = getBasicTableTree().getSelectedRow();
        int col = getBasicTableTree().getSelectedColumn();
        if (getBasicTableTree().isCellSelected(row, col)
            && !getBasicTableTree().getBasicTable().isEditing())
        {
          fireActionPerformedULC(null, event.getModifiers());
        }
        else
        {
          TableCellEditor cellEditor = getBasicTableTree().getBasicTable().getCellEditor();
          if (cellEditor != null)
          {
            getBasicTableTree().getBasicTable().getCellEditor().stopCellEditing();
          }
        }
        return;
      }
      if (delegate != null)
      {
        delegate.actionPerformed(event);
      }
    }
  }

  /**
   * Ends a running edit when permanent focus moves outside the table. The event source is the
   * KeyboardFocusManager, so every focus change is checked.
   */
  private static class EditStopHandler extends AbstractStopCellEditorHandler
  {
    private final JTable table;
    /**
     * Client properties on the table that veto the stop: key 1 set to TRUE disables it, and key 0
     * set to FALSE also disables it. A missing property blocks nothing.
     */
    private static String[] clientPropertyKeys;

    static
    {
      String[] keys = new String[2];
      keys[0] = decode("");
      keys[1] = decode("");
      clientPropertyKeys = keys;
    }

    private static String decode(String encoded)
    {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 48;
            break;
          case 1:
            key = 121;
            break;
          case 2:
            key = 3;
            break;
          case 3:
            key = 109;
            break;
          default:
            key = 33;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }

    public EditStopHandler(JTable table)
    {
      this.table = table;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      Object disableStopValue = table.getClientProperty(clientPropertyKeys[1]);
      Object enableStopValue = table.getClientProperty(clientPropertyKeys[0]);
      if (!table.isEditing())
      {
        return;
      }
      if (Boolean.TRUE.equals(disableStopValue))
      {
        return;
      }
      if (Boolean.FALSE.equals(enableStopValue))
      {
        return;
      }
      KeyboardFocusManager manager = (KeyboardFocusManager) evt.getSource();
      Component focused = manager.getPermanentFocusOwner();
      // Walks up from the new focus owner. Reaching the table means focus is still inside it, for
      // example in the editor, so the edit stays. Reaching a Window, or an Applet with no parent
      // (&& binds tighter than ||), means focus left, so the edit ends. A null focus owner, or a
      // chain that ends without either, leaves the edit alone.
      while (focused != null)
      {
        if (focused == table)
        {
          return;
        }
        else if (focused instanceof Window || focused instanceof Applet && focused.getParent() == null)
        {
          // stopCellEditing returns false when the editor refuses its value; the edit is then
          // cancelled, so the table never keeps an editor open for a component that lost focus.
          if (!table.getCellEditor().stopCellEditing())
          {
            table.getCellEditor().cancelCellEditing();
          }
          return;
        }
        else
        {
          focused = focused.getParent();
        }
      }
    }
  }

  private class ServerModelListener implements IServerTableTreeModelListener
  {
    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent event)
    {
      // Each of the five handlers passes the event on to every column currently in the column
      // model, in view order.
      for (int i = 0; i < columnModel.getColumnCount(); i++)
      {
        columnModel.getColumn(i).serverTableTreeStructureChanged(event);
      }
    }

    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent event)
    {
      for (int i = 0; i < columnModel.getColumnCount(); i++)
      {
        columnModel.getColumn(i).serverTableTreeNodesChanged(event);
      }
    }

    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent event)
    {
      for (int i = 0; i < columnModel.getColumnCount(); i++)
      {
        columnModel.getColumn(i).serverTableTreeNodesInserted(event);
      }
    }

    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent event)
    {
      for (int i = 0; i < columnModel.getColumnCount(); i++)
      {
        columnModel.getColumn(i).serverTableTreeNodesRemoved(event);
      }
    }

    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent event)
    {
      for (int i = 0; i < columnModel.getColumnCount(); i++)
      {
        columnModel.getColumn(i).serverTableTreeNodeStructureChanged(event);
      }
    }
  }

  public class TableTreeDropTargetListener extends AbstractDropTargetListener
  {
    /**
     * The real row and column selection models and their selected indices are captured when the
     * drag enters. While dragging, the table uses the drop models, copies holding the same
     * indices, and the originals are put back afterwards.
     */
    private ListSelectionModel savedRowSelection = null;
    private ListSelectionModel savedColumnSelection = null;
    private int[] savedSelectedRows = new int[0];
    private int[] savedSelectedColumns = new int[0];
    private ListSelectionModel dropRowSelection = null;
    private ListSelectionModel dropColumnSelection = null;

    /**
     * lastRow and lastColumn hold the cell under the pointer at the previous update, or -1.
     * expandPath is the hovered path whose expansion timer is pending or finished.
     */
    private int lastRow = -1;
    private int lastColumn = -1;
    private TreePath expandPath = null;
    private Timer expandTimer = null;

    public TableTreeDropTargetListener(UITransferHandlerAdapter uITransferHandlerAdapter)
    {
      super(uITransferHandlerAdapter);
    }

    @Override
    protected void saveComponentState(Component component)
    {
      savedRowSelection = getBasicTableTree().getBasicTable().getSelectionModel();
      savedColumnSelection = getBasicTableTree().getColumnModel().getSelectionModel();
      savedSelectedRows = getBasicTableTree().getSelectedRows();
      savedSelectedColumns = getBasicTableTree().getSelectedColumns();
      // The selected indices must be saved before applyDropSelection runs, because it copies them
      // into the drop models.
      applyDropSelection();
    }

    @Override
    protected void restoreComponentState(Component component)
    {
      restoreSelection();
      lastRow = -1;
      lastColumn = -1;
      expandPath = null;
      // Stopping the timer keeps a path from expanding after the drag has left or finished.
      if (expandTimer != null)
      {
        expandTimer.stop();
      }
    }

    @Override
    protected void restoreComponentStateForDrop(Component component)
    {
      // A drop restores the same state as leaving, so the selection after a drop is the one from
      // before the drag.
      restoreComponentState(component);
    }

    @Override
    protected void updateInsertionLocation(Component component, final Point point)
    {
      int rowAtPoint = getBasicTableTree().rowAtPoint(point);
      int columnAtPoint = getBasicTableTree().columnAtPoint(point);
      final TreePath nextExpand = getBasicTableTree().getPathForRow(rowAtPoint);
      // When the hovered cell changes, the previous row and column highlight is removed unless it
      // belonged to the saved selection, and the new row and column are added. With saved rows {3}
      // and hover moving 3 to 4 to 5, row 3 stays, 4 is added, and then 4 is removed when 5 is
      // added.
      if (rowAtPoint != lastRow || columnAtPoint != lastColumn)
      {
        if (lastRow > -1)
        {
          if (!containsIndex(savedSelectedRows, lastRow))
          {
            getBasicTableTree().removeRowSelectionInterval(lastRow, lastRow);
          }
        }
        if (lastColumn > -1)
        {
          if (!containsIndex(savedSelectedColumns, lastColumn))
          {
            getBasicTableTree().removeColumnSelectionInterval(lastColumn, lastColumn);
          }
        }
        if (rowAtPoint > -1)
        {
          getBasicTableTree().getBasicTable().getSelectionModel().addSelectionInterval(rowAtPoint, rowAtPoint);
        }
        if (columnAtPoint > -1)
        {
          getBasicTableTree().getColumnModel().getSelectionModel().addSelectionInterval(columnAtPoint, columnAtPoint);
        }
      }
      lastRow = rowAtPoint;
      lastColumn = columnAtPoint;
      // Hovering where no path exists cancels a pending expansion. Staying on the same path keeps
      // its timer running. A new path stops the old timer and starts a one-shot 500 ms timer,
      // unless the path is already expanded.
      if (nextExpand == null)
      {
        if (expandTimer != null)
        {
          expandTimer.stop();
        }
        expandPath = nextExpand;
        return;
      }
      if (nextExpand.equals(expandPath))
      {
        expandPath = nextExpand;
        return;
      }
      if (expandTimer != null)
      {
        expandTimer.stop();
      }
      expandPath = nextExpand;
      if (getBasicTableTree().isExpanded(nextExpand))
      {
        return;
      }
      expandTimer = new Timer(500, new ActionListener()
      {
        // Name of the expansion model's optional event checked when the timer fires.
        private static String optionalEvent;

        static
        {
          char[] chars = "".toCharArray();
          for (int i = 0; i < chars.length; i++)
          {
            int key;
            switch (i % 5)
            {
              case 0:
                key = 119;
                break;
              case 1:
                key = 60;
                break;
              case 2:
                key = 56;
                break;
              case 3:
                key = 28;
                break;
              default:
                key = 120;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
          }
          optionalEvent = new String(chars).intern();
        }

        public void actionPerformed(ActionEvent e)
        {
          boolean eventEnabled = UITableTree.this.expansionModel.isOptionalEventEnabled(optionalEvent);
          int deliveryMode = UITableTree.this.expansionModel.getEventDeliveryMode(optionalEvent);
          // The path is expanded locally unless the expansion model reports this event enabled
          // with delivery mode 0; in that case the timer expands nothing.
          if (!eventEnabled || deliveryMode != 0)
          {
            getBasicTableTree().expandPath(nextExpand);
          }
        }
      });
      expandTimer.setRepeats(false);
      expandTimer.start();
    }

    @Override
    protected IDnDData createDropData(Point point)
    {
      // The drop data describes only the cell under the drop point: its node description, its
      // column and the value's toString, or null text when there is no value. A point outside the
      // rows gives empty data.
      int row = getBasicTableTree().rowAtPoint(point);
      int column = getBasicTableTree().columnAtPoint(point);
      TreePath path = getBasicTableTree().getPathForRow(row);
      if (path == null)
      {
        return new DnDTableTreeData(UITableTree.this, new int[0][0], new int[0], null);
      }
      Object node = path.getLastPathComponent();
      int[][] nodes = new int[][] { modelAdapter.getDescriptionForNode(node) };
      Object value = modelAdapter.getValueAt(node, column);
      return new DnDTableTreeData(UITableTree.this, nodes, new int[] { column }, value != null ? value.toString() : null);
    }

    private void applyDropSelection()
    {
      // The drop models are created once per listener and reused. Each drag clears and refills
      // them from the saved indices. Multiple-interval mode lets the hovered cell be added
      // alongside the saved selection.
      if (dropRowSelection == null)
      {
        dropRowSelection = new DefaultListSelectionModel();
        dropRowSelection.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }
      dropRowSelection.clearSelection();
      for (int i = 0; i < savedSelectedRows.length; i++)
      {
        dropRowSelection.addSelectionInterval(savedSelectedRows[i], savedSelectedRows[i]);
      }
      if (dropColumnSelection == null)
      {
        dropColumnSelection = new DefaultListSelectionModel();
        dropColumnSelection.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }
      dropColumnSelection.clearSelection();
      for (int i = 0; i < savedSelectedColumns.length; i++)
      {
        dropColumnSelection.addSelectionInterval(savedSelectedColumns[i], savedSelectedColumns[i]);
      }
      getBasicTableTree().getBasicTable().setSelectionModel(dropRowSelection);
      getBasicTableTree().getColumnModel().setSelectionModel(dropColumnSelection);
    }

    private void restoreSelection()
    {
      // Puts back the model objects themselves, so the drop models' contents never reach them.
      getBasicTableTree().getBasicTable().setSelectionModel(savedRowSelection);
      getBasicTableTree().getColumnModel().setSelectionModel(savedColumnSelection);
    }

    private boolean containsIndex(int[] selectedRows, int index)
    {
      // A linear search, used for both rows and columns despite the parameter name.
      for (int i = 0; i < selectedRows.length; i++)
      {
        if (selectedRows[i] == index)
        {
          return true;
        }
      }
      return false;
    }
  }

  public class TableTreeCellRendererComponentIterator extends AbstractResetableIterator
  {
    public TableTreeCellRendererComponentIterator()
    {
      // Positions are taken once, when the iterator is built, so the image reflects the selection
      // at drag start.
      super(UITableTree.this.getBasicTableTree().getSelectedCellPositions());
    }

    @Override
    protected Object calculateResult(Object element)
    {
      CellPosition position = (CellPosition) element;
      int row = position.getRow();
      int column = position.getColumn();
      TableCellRenderer renderer = getBasicTableTree().getBasicTable().getCellRenderer(row, column);
      // Each cell is rendered as selected and unfocused, like the popup lookup, using the table's
      // current renderer and value.
      Component rendererComponent = renderer.getTableCellRendererComponent(getBasicTableTree().getBasicTable(),
                                                                           getBasicTableTree().getBasicTable().getValueAt(row,
                                                                                                                          column), true, false, row,
                                                                           column);
      // Giving the component the cell rectangle, including spacing, supplies the size and location
      // the drag image needs to place it.
      rendererComponent.setBounds(getBasicTableTree().getBasicTable().getCellRect(row, column, true));
      return rendererComponent;
    }
  }
}
