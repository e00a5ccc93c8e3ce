package com.solvozo.base.client.tabletree;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.client.UITableTreeColumnModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The class <code>JTableTree</code> represents a table with a tree inside a cell. The <code>JTableTree</code> uses a
 * {@link TableTreeTree} to manage the expanding and collapsing of tree nodes and a {@link TableTreeTable} to
 * display the remaining cell values.
 * <p>
 * The tree hierarchy can be represented by the following sketch:
 * 
 * <pre>
 * 	JTableTree (JPanel)
 *        |
 *        |-- TableTreeTree (JTree)
 *        |
 *        |-- TableTreeTable (JTable)
 * </pre>
 * 
 */
public class JTableTree extends JPanel implements Scrollable {
	private static final long serialVersionUID = 1L;

	/** Forces the column to resize to accomodate its default width. */
	public final static int AUTO_RESIZE_OFF = JTable.AUTO_RESIZE_OFF;

	/**
	 * Resizes the column to the left of the dragged column's border and changes the size of the following column to
	 * accomodate the change.
	 */
	public final static int AUTO_RESIZE_NEXT_COLUMN = JTable.AUTO_RESIZE_NEXT_COLUMN;

	/**
	 * Resizes columns to the left of the dragged column's border and changes the size of the following columns to
	 * accomodate the change.
	 */
	public final static int AUTO_RESIZE_SUBSEQUENT_COLUMNS = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;

	/**
	 * Resizes the last column to accomodate the change. When resizing the table, all changes are made to the last
	 * column.
	 */
	public final static int AUTO_RESIZE_LAST_COLUMN = JTable.AUTO_RESIZE_LAST_COLUMN;

	/**
	 * Resizes all columns to the left of the dragged column's border and changes the size of the following column for
	 * the remainder of the columns in the table.
	 * <p>
	 * When resizing the table, all changes are made uniformly to all columns, unless the change would cause one of the
	 * columns to extend beyond the edge of the viewport. In this case that column is set to the respective boundary of
	 * the viewport, and the changes made to the rest of the columns is set "inversely proportional".
	 * <p>
	 * <b>Note:</b> A scroll bar is always used when this mode is enabled.
	 */
	public final static int AUTO_RESIZE_ALL_COLUMNS = JTable.AUTO_RESIZE_ALL_COLUMNS;

	public final static TableTreeModel DEFAULT_MODEL = new EmptyTableTreeModel();

	@Deprecated
	public static class TreeSelectionModelAdapter extends com.solvozo.base.client.tabletree.TreeSelectionModelAdapter {
		public TreeSelectionModelAdapter(ListSelectionModel listSelectionModel, JTree treeTarget) {
			super(listSelectionModel, treeTarget);
		}
	}

	@Deprecated
	public class TableTreeCellEditorAdapter extends com.solvozo.base.client.tabletree.TableTreeCellEditorAdapter {

		public TableTreeCellEditorAdapter(TableCellEditor basicEditor) {
			super(basicEditor);
		}

	}
	private TableTreeModel model;

	private TableTreeTree tree;

	private TableTreeTable table;

	private Map rendererWrappers;

	private Map editorWrappers;

	private UITableTreeColumnModel.TableTreeColumnModelAdapter columnModel;

	private TreeSelectionModel selectionModel;

	public static int guardFlag;

	private boolean foregroundGuard;

	private boolean backgroundGuard;

	public JTableTree() {
		this(null);
	}

	/**
	 * Creates a <code>JTableTree</code> with the given data model, or with <code>DEFAULT_MODEL</code> if
	 * <code>model</code> is <code>null</code>.
	 * 
	 * @see TableTreeModel
	 */
	public JTableTree(TableTreeModel model) {
		if (guardFlag == 0) {

			if (model == null) {
				model = DEFAULT_MODEL;
			}

			this.model = model;

			// Create the tree.
			this.tree = createTableTreeTree(model);

			// Create the table.
			this.table = createTableTreeTable(this, model, tree);

			// Initialize the HashMap for the wrappers.
			this.rendererWrappers = new HashMap();
			this.editorWrappers = new HashMap();

			// Wrap the table's selection model into a tree selection model.
			this.selectionModel = new TreeSelectionModelAdapter(table.getSelectionModel(), tree);

			setLayout(new BorderLayout());
			add(table);
		}
		ToolTipManager.sharedInstance().registerComponent(this);
		foregroundGuard = false;
		backgroundGuard = false;
		if (guardFlag != 0)
			UIProxy.guardFlag++;

	}

	protected TableTreeTree createTableTreeTree(TableTreeModel model) {
		return new TableTreeTree(model);
	}

	protected TableTreeTable createTableTreeTable(JTableTree tableTree, TableTreeModel model, TableTreeTree tree) {
		return new TableTreeTable(tableTree, model, tree);
	}

	public void setColumnModel(TableTreeColumnModel columnModel) {
		this.columnModel = (UITableTreeColumnModel.TableTreeColumnModelAdapter) columnModel;
		table.setColumnModel(this.columnModel.getTableColumnModel());
	}

	/**
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return table.getPreferredScrollableViewportSize();
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle,int,int)
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return table.getScrollableBlockIncrement(visibleRect, orientation, direction);
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	public boolean getScrollableTracksViewportHeight() {
		if (guardFlag == 0) {
			Container parent = getParent();
			if (parent instanceof JViewport) {
				return (((JViewport) parent).getHeight() > getPreferredSize().height);
			}
		}
		return table.getScrollableTracksViewportHeight();
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	public boolean getScrollableTracksViewportWidth() {
		return table.getScrollableTracksViewportWidth();
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle,int,int)
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return table.getScrollableUnitIncrement(visibleRect, orientation, direction);
	}

	/**
	 * @see java.awt.Component#addNotify()
	 */
	public void addNotify() {
		super.addNotify();
		configureEnclosingScrollPane();
	}

	protected void configureEnclosingScrollPane() {
		if (guardFlag == 0) {
			Container parent = getParent();
			if (parent instanceof JViewport) {
				Container gp = parent.getParent();
				if (gp instanceof JScrollPane) {
					JScrollPane scrollPane = (JScrollPane) gp;
					JViewport viewport = scrollPane.getViewport();
					if (viewport == null || viewport.getView() != this) {
						return;
					}
					scrollPane.setColumnHeaderView(table.getTableHeader());
					Border border = scrollPane.getBorder();
					if (border == null || border instanceof UIResource) {
						Border scrollPaneBorder = UIManager.getBorder(borderKey);
						if (scrollPaneBorder != null) {
							scrollPane.setBorder(scrollPaneBorder);
						}

					}
				}
			}
		}
	}

	private final static String borderKey;

	// UIManager key of the scroll pane border, stored encoded and decoded once at class load
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 121;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 104;
				break;
			default:
				mask = 72;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		borderKey = new String(chars).intern();
	}

	/**
	 * @see java.awt.Component#removeNotify()
	 */
	public void removeNotify() {
		unconfigureEnclosingScrollPane();
		super.removeNotify();
	}

	/**
	 * Reverses the effect of <code>configureEnclosingScrollPane</code> by removing the column header view from the
	 * enclosing scroll pane.
	 */
	protected void unconfigureEnclosingScrollPane() {
		if (guardFlag == 0) {
			Container parent = getParent();
			if (parent instanceof JViewport) {
				Container gp = parent.getParent();
				if (gp instanceof JScrollPane) {
					JScrollPane scrollPane = (JScrollPane) gp;
					// Make certain we are the viewPort's view.
					JViewport viewport = scrollPane.getViewport();
					if (viewport == null || viewport.getView() != this) {
						return;
					}
					scrollPane.setColumnHeaderView(null);
				}
			}
		}
	}

	/**
	 * Notification from the <code>UIManager</code> that the L&F has changed. Replaces the current UI object with the
	 * latest version from the <code>UIManager</code>.
	 * 
	 * @see javax.swing.JComponent#updateUI
	 */
	public void updateUI() {
		super.updateUI();
		if (guardFlag == 0) {
			if (tree == null) {
				return;
			}
		}
		tree.updateUI();
	}

	/**
	 * Returns the basic table of this <code>JTableTree</code>. Since this method allows direct access to this part, care
	 * should be taken not to break the behaviour of the <code>JTableTree</code>.
	 * 
	 * @return the basic <code>JTable</code>
	 */
	public JTable getBasicTable() {
		return table;
	}

	/**
	 * Returns the basic tree of this <code>JTableTree</code>. Since this method allows direct access to this part, care
	 * should be taken not to break the behaviour of the <code>JTableTree</code>.
	 * 
	 * @return the basic <code>JTree</code>
	 */
	public JTree getBasicTree() {
		return tree;
	}

	/**
	 * Returns the data-model of the table-tree.
	 * 
	 * @return the current <code>TableTreeModel</code>
	 */
	public TableTreeModel getModel() {
		return model;
	}

	/**
	 * This method is used to set or change the data-model of the table-tree. Note: To set nodes' icons use the function
	 * <code>setClosedIcon()</code>, <code>setLeafIcon()</code> and <code>setOpenIcon()</code>.
	 * 
	 * @param model
	 *            the new <code>TableTreeModel</code>
	 */
	public void setModel(TableTreeModel model) {
		this.model = model;
		tree.setModel(model);
		table.setModel(model);
	}

	/**
	 * Returns whether or not tree nodes will display icons.
	 * 
	 * @return true if tree nodes are to display default icons
	 */
	public boolean getShowsIcons() {
		return this.tree.getShowsIcons();
	}

	/**
	 * Sets whether or not tree nodes should display icons.
	 * 
	 * @param newValue
	 *            <code>true</code> if tree nodes are to display icons
	 */
	public void setShowsIcons(boolean newValue) {
		this.tree.setShowsIcons(newValue);
		this.repaint();
	}

	/**
	 * @return the icon used to represent non-leaf nodes that are collapsed
	 */
	public Icon getClosedIcon() {
		return this.tree.getClosedIcon();
	}

	/**
	 * @return the icon used to represent leaf nodes
	 */
	public Icon getLeafIcon() {
		return this.tree.getLeafIcon();
	}

	/**
	 * @return the icon used to represent non-leaf nodes that are expanded
	 */
	public Icon getOpenIcon() {
		return this.tree.getOpenIcon();
	}

	/**
	 * Sets the icon used to represent non-leaf nodes that are collapsed.
	 */
	public void setClosedIcon(Icon newIcon) {
		this.tree.setClosedIcon(newIcon);
		this.repaint();
	}

	/**
	 * Sets the icon used to represent leaf nodes.
	 */
	public void setLeafIcon(Icon newIcon) {
		this.tree.setLeafIcon(newIcon);
		this.repaint();
	}

	/**
	 * Sets the icon used to represent non-leaf nodes that are expanded.
	 */
	public void setOpenIcon(Icon newIcon) {
		this.tree.setOpenIcon(newIcon);
		this.repaint();
	}

	public void setDefaultRenderer(Class columnClass, TableTreeCellRenderer basicRenderer) {
		if (basicRenderer != null) {
			TableTreeCellRendererWrapper adapter = new TableTreeCellRendererWrapper(basicRenderer);
			this.rendererWrappers.put(adapter, basicRenderer);
			this.table.setDefaultRenderer(columnClass, adapter);
		} else {
			this.table.setDefaultRenderer(columnClass, null);
		}
	}

	public TableTreeCellRenderer getDefaultRenderer(Class columnClass) {
		TableCellRenderer basicRenderer = this.table.getDefaultRenderer(columnClass);
		if (guardFlag == 0) {
			if (!this.rendererWrappers.containsKey(basicRenderer)) {
				if (basicRenderer != null) {
					this.rendererWrappers.put(basicRenderer, new TableTreeCellRendererAdapter(basicRenderer));
				}
			}
		}
		return (TableTreeCellRenderer) this.rendererWrappers.get(basicRenderer);
	}

	public void setDefaultEditor(Class columnClass, TableTreeCellEditor basicEditor) {
		if (basicEditor != null) {
			TableTreeCellEditorAdapter2 adapter = new TableTreeCellEditorAdapter2(basicEditor);
			this.editorWrappers.put(adapter, basicEditor);
			this.table.setDefaultEditor(columnClass, adapter);
		} else {
			this.table.setDefaultEditor(columnClass, null);
		}
	}

	public TableTreeCellEditor getDefaultEditor(Class columnClass) {
		TableCellEditor basicEditor = this.table.getDefaultEditor(columnClass);
		if (guardFlag == 0) {
			if (!this.editorWrappers.containsKey(basicEditor)) {
				if (basicEditor != null) {
					this.editorWrappers.put(basicEditor, new TableTreeCellEditorAdapter(basicEditor));
				}
			}
		}
		return (TableTreeCellEditor) this.editorWrappers.get(basicEditor);
	}

	public TableTreeColumnModel getColumnModel() {
		return columnModel;
	}

	/**
	 * Sets the tooltip text of the basic table.
	 * 
	 * @param text
	 *            the string needed for tooltip display
	 * @see JComponent#setToolTipText
	 * @see JComponent#getToolTipText
	 */
	public void setToolTipText(String text) {
		table.setToolTipText(text);
	}

	/**
	 * Returns the tooltip text of the basic table.
	 * 
	 * @see JComponent#setToolTipText
	 * @see JComponent#getToolTipText
	 */
	public String getToolTipText() {
		return table.getToolTipText();
	}

	/**
	 * @see Component#addMouseListener(java.awt.event.MouseListener)
	 */
	synchronized public void addMouseListener(MouseListener l) {
		table.addMouseListener(l);
	}

	/**
	 * @see Component#removeMouseListener(java.awt.event.MouseListener)
	 */
	synchronized public void removeMouseListener(MouseListener l) {
		table.removeMouseListener(l);
	}

	/**
	 * @see Component#addFocusListener(java.awt.event.FocusListener)
	 */
	synchronized public void addFocusListener(FocusListener l) {
		if (guardFlag == 0) {
			if (this.table != null) {
				table.addFocusListener(l);
				return;
			}
		}
		super.addFocusListener(l);
	}

	/**
	 * @see Component#removeFocusListener(java.awt.event.FocusListener)
	 */
	synchronized public void removeFocusListener(FocusListener l) {
		table.removeFocusListener(l);
	}

	/**
	 * @see Component#addMouseMotionListener(java.awt.event.MouseMotionListener)
	 */
	synchronized public void addMouseMotionListener(MouseMotionListener l) {
		table.addMouseMotionListener(l);
	}

	/**
	 * @see Component#removeMouseMotionListener(java.awt.event.MouseMotionListener)
	 */
	synchronized public void removeMouseMotionListener(MouseMotionListener l) {
		table.removeMouseMotionListener(l);
	}

	/**
	 * @see Component#addKeyListener(java.awt.event.KeyListener)
	 */
	synchronized public void addKeyListener(KeyListener l) {
		table.addKeyListener(l);
	}

	/**
	 * @see Component#removeKeyListener(java.awt.event.KeyListener)
	 */
	synchronized public void removeKeyListener(KeyListener l) {
		table.removeKeyListener(l);
	}

	/**
	 * Returns <code>true</code> if the table has focus anywhere.
	 */
	public boolean hasFocus() {
		if (guardFlag == 0) {
			if (table == null) {
				return false;
			}
		}
		return table.hasFocus();
	}

	/**
	 * The table overrides the default implementation to actually set the focus to the table component.
	 */
	public void requestFocus() {
		if (guardFlag == 0) {
			if (table == null) {
				return;
			}
		}
		table.requestFocus();
	}

	/**
	 * Overridden to forward the call to the table.
	 */
	public void setBackground(Color c) {
		if (guardFlag == 0) {
			if (table == null) {
				return;
			}
		}
		table.setBackground(c);
	}

	/**
	 * Overridden to forward the call to the table.
	 */
	public void setFont(Font f) {
		if (guardFlag == 0) {
			if (table == null) {
				return;
			}
		}
		table.setFont(f);
	}

	/**
	 * Overridden to forward the call to the table.
	 */
	public void setForeground(Color c) {
		if (guardFlag == 0) {
			if (table == null) {
				return;
			}
		}
		table.setForeground(c);
	}

	/**
	 * Overridden to forward the call to the table.
	 */
	public void setEnabled(boolean e) {
		if (guardFlag == 0) {
			if (table == null) {
				return;
			}
		}
		table.setEnabled(e);
	}

	/**
	 * Overridden to forward the call to the table.
	 */
	public Color getBackground() {
		if (guardFlag == 0) {
			if (this.backgroundGuard) {
				this.backgroundGuard = false;
			} else {
				this.backgroundGuard = true;
				if (table == null) {
					return null;
				}
				Color background = table.getBackground();
				this.backgroundGuard = false;
				return background;
			}
		}
		if (guardFlag == 0) {
			if (getParent() == null) {
				return null;
			}
		}
		return getParent().getBackground();
	}

	/**
	 * Overridden to forward the call to the table.
	 */
	public Font getFont() {
		if (guardFlag == 0) {
			if (table == null) {
				return null;
			}
		}
		return table.getFont();
	}

	/**
	 * Overridden to forward the call to the table.
	 */
	public Color getForeground() {
		if (guardFlag == 0) {
			if (this.foregroundGuard) {
				this.foregroundGuard = false;
			} else {
				this.foregroundGuard = true;
				if (table == null) {
					return null;
				}
				Color foreground = table.getForeground();
				this.foregroundGuard = false;
				return foreground;
			}
		}
		if (guardFlag == 0) {
			if (this.getParent() == null) {
				return null;
			}
		}
		return getParent().getForeground();
	}

	/**
	 * Overridden to forward the call to the table.
	 */
	public boolean isEnabled() {
		if (guardFlag == 0) {
			if (table == null) {
				return false;
			}
		}
		return table.isEnabled();
	}

	/**
	 * Register a new keyboard action. For further explanations see JComponent.registerKeyboardAction(). Overwritten to
	 * forward all actions to the table.
	 */
	public void registerKeyboardAction(ActionListener aListener, String command, KeyStroke aKeyStroke, int aCondition) {
		table.registerKeyboardAction(aListener, command, aKeyStroke, aCondition);
	}

	/**
	 * Register a new keyboard keyAction. For further explanations see JComponent.registerKeyboardAction(). Overwritten
	 * to forward actions to the table.
	 */
	public void registerKeyboardAction(ActionListener anAction, KeyStroke aKeyStroke, int aCondition) {
		table.registerKeyboardAction(anAction, aKeyStroke, aCondition);
	}

	/**
	 * Unregister an existing keyboard action. For further explanations see JComponent.unregisterKeyboardAction(). This
	 * call is forwarded to the table.
	 */
	public void unregisterKeyboardAction(KeyStroke aKeyStroke) {
		table.unregisterKeyboardAction(aKeyStroke);
	}

	/**
	 * This method just forwards the call to the table.
	 */
	public KeyStroke[] getRegisteredKeyStrokes() {
		return table.getRegisteredKeyStrokes();
	}

	/**
	 * This method just forwards the call to the table.
	 */
	public int getConditionForKeyStroke(KeyStroke aKeyStroke) {
		return table.getConditionForKeyStroke(aKeyStroke);
	}

	/**
	 * This method just forwards the call to the table.
	 */
	public ActionListener getActionForKeyStroke(KeyStroke aKeyStroke) {
		return table.getActionForKeyStroke(aKeyStroke);
	}

	/**
	 * This method just forwards the call to the table.
	 */
	public void resetKeyboardActions() {
		table.resetKeyboardActions();
	}

	public void aboutToGetCellEditor(int rowIndex, int columnIndex) {
	}

	public void aboutToGetCellRenderer(int rowIndex, int columnIndex) {
	}

	public void aboutToPaint(Graphics g) {
	}

	/**
	 * Appends <code>newColumn</code> to the column model. If the column's header value is <code>null</code>, the
	 * model's column name for the column's model-index is used as header value.
	 * 
	 * @param newColumn
	 */
	public void addColumn(TableTreeColumn newColumn) {
		int modelColumnIndex = newColumn.getModelIndex();
		String columnName = getModel().getColumnName(modelColumnIndex);
		if (guardFlag == 0) {
			if (newColumn.getHeaderValue() == null) {
				newColumn.setHeaderValue(columnName);
			}

			getColumnModel().addColumn(newColumn);
		}
	}

	public void addColumnSelectionInterval(int index0, int index1) {
		table.addColumnSelectionInterval(index0, index1);
	}

	public int convertColumnIndexToModel(int viewColumnIndex) {
		return table.convertColumnIndexToModel(viewColumnIndex);
	}

	public int convertColumnIndexToView(int modelColumnIndex) {
		return table.convertColumnIndexToView(modelColumnIndex);
	}

	public void createDefaultColumnsFromModel() {
		table.createDefaultColumnsFromModel();
	}

	public boolean getAutoCreateColumnsFromModel() {
		return table.getAutoCreateColumnsFromModel();
	}

	public int getAutoResizeMode() {
		return table.getAutoResizeMode();
	}

	public boolean getCellSelectionEnabled() {
		return table.getCellSelectionEnabled();
	}

	public TableTreeColumn getColumn(Object identifier) {
		int columnIndex = getColumnModel().getColumnIndex(identifier);
		return getColumnModel().getColumn(columnIndex);
	}

	public Class getColumnClass(int columnIndex) {
		return table.getColumnClass(columnIndex);
	}

	public int getColumnCount() {
		return table.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		return table.getColumnName(columnIndex);
	}

	public boolean getColumnSelectionAllowed() {
		return table.getColumnSelectionAllowed();
	}

	public Color getGridColor() {
		return table.getGridColor();
	}

	public Dimension getIntercellSpacing() {
		return table.getIntercellSpacing();
	}

	public int getRowHeight() {
		return table.getRowHeight();
	}

	public int getRowMargin() {
		return table.getRowMargin();
	}

	public boolean getRowSelectionAllowed() {
		return table.getRowSelectionAllowed();
	}

	public int getSelectedColumn() {
		return table.getSelectedColumn();
	}

	public int getSelectedColumnCount() {
		return table.getSelectedColumnCount();
	}

	public int[] getSelectedColumns() {
		return table.getSelectedColumns();
	}

	public Color getSelectionBackground() {
		return table.getSelectionBackground();
	}

	public Color getSelectionForeground() {
		return table.getSelectionForeground();
	}

	public boolean getShowHorizontalLines() {
		return table.getShowHorizontalLines();
	}

	public boolean getShowVerticalLines() {
		return table.getShowVerticalLines();
	}

	public boolean getSurrendersFocusOnKeystroke() {
		return table.getSurrendersFocusOnKeystroke();
	}

	/**
	 * Returns an array of <code>TreePath</code>s that includes all currently expanded sub-trees.
	 * 
	 * @return an array of currently expanded sub-tree-paths
	 */
	public TreePath[] getToggledPaths() {
		List toggledPaths = new ArrayList();
		TreePath root = new TreePath(tree.getModel().getRoot());
		Enumeration pathEnum = tree.getDescendantToggledPaths(root);
		if (guardFlag == 0)
			while (pathEnum.hasMoreElements()) {
				toggledPaths.add(pathEnum.nextElement());
			}
		return (TreePath[]) toggledPaths.toArray(new TreePath[toggledPaths.size()]);
	}

	public boolean isCellEditable(int row, int column) {
		return table.isCellEditable(row, column);
	}

	public boolean isCellEditable(TreePath path, int column) {
		int row = tree.getRowForPath(path);
		return table.isCellEditable(row, column);
	}

	public boolean isCellFocused(int row, int col) {
		int rowLeadAnchor = table.getSelectionModel().getAnchorSelectionIndex();
		boolean isRowFocus = rowLeadAnchor == row;
		int colLeadAnchor = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
		boolean isColumnFocus = colLeadAnchor == col;
		return isRowFocus && isColumnFocus && hasFocus();
	}

	public boolean isCellSelected(int row, int column) {
		return table.isCellSelected(row, column);
	}

	public boolean isCellSelected(TreePath path, int column) {
		int row = tree.getRowForPath(path);
		return table.isCellSelected(row, column);
	}

	public boolean isColumnSelected(int column) {
		return table.isColumnSelected(column);
	}

	public boolean editCellAt(int row, int column) {
		return getBasicTable().editCellAt(row, column);
	}

	public void moveColumn(int column, int targetColumn) {
		table.moveColumn(column, targetColumn);
	}

	public void removeColumn(TableTreeColumn tableColumn) {
		getColumnModel().removeColumn(tableColumn);
	}

	public void removeColumnSelectionInterval(int index0, int index1) {
		table.removeColumnSelectionInterval(index0, index1);
	}

	public void setAutoCreateColumnsFromModel(boolean autoCreateColumnsFromModel) {
		table.setAutoCreateColumnsFromModel(autoCreateColumnsFromModel);
	}

	public void setAutoResizeMode(int mode) {
		table.setAutoResizeMode(mode);
	}

	public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
		table.setCellSelectionEnabled(cellSelectionEnabled);
	}

	public void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
		table.setColumnSelectionAllowed(columnSelectionAllowed);
	}

	public void setColumnSelectionInterval(int index0, int index1) {
		table.setColumnSelectionInterval(index0, index1);
	}

	public void setGridColor(Color gridColor) {
		table.setGridColor(gridColor);
	}

	public void setIntercellSpacing(Dimension intercellSpacing) {
		table.setIntercellSpacing(intercellSpacing);
	}

	public void setPreferredScrollableViewportSize(Dimension preferredScrollableViewportSize) {
		table.setPreferredScrollableViewportSize(preferredScrollableViewportSize);
	}

	public void setRowHeight(int rowHeight) {
		table.setRowHeight(rowHeight);
	}

	public void setRowMargin(int rowMargin) {
		table.setRowMargin(rowMargin);
	}

	public void setRowSelectionAllowed(boolean rowSelectionAllowed) {
		table.setRowSelectionAllowed(rowSelectionAllowed);
	}

	public void setSelectionBackground(Color selectionBackground) {
		table.setSelectionBackground(selectionBackground);
	}

	public void setSelectionForeground(Color selectionForeground) {
		table.setSelectionForeground(selectionForeground);
	}

	public void setSelectionMode(int selectionMode) {
		table.setSelectionMode(selectionMode);
	}

	public void setShowGrid(boolean showGrid) {
		table.setShowGrid(showGrid);
	}

	public void setShowHorizontalLines(boolean showHorizontalLines) {
		table.setShowHorizontalLines(showHorizontalLines);
	}

	public void setShowVerticalLines(boolean showVerticalLines) {
		table.setShowVerticalLines(showVerticalLines);
	}

	public void sizeColumnsToFit(int resizingColumn) {
		table.sizeColumnsToFit(resizingColumn);
	}

	public void setSurrendersFocusOnKeystroke(boolean surrendersFocusOnKeystroke) {
		table.setSurrendersFocusOnKeystroke(surrendersFocusOnKeystroke);
	}

	/**
	 * Sets the <code>name</code> property, which by default is used to identify a component for automated testing. When
	 * <code>setName</code> is called to change a component's name, the new name is both set in the component itself as
	 * well as in its basic table and basic tree so that all three components share the same name.
	 * 
	 * @param name
	 *            the string used to identify the component
	 * @see #getName
	 */
	public void setName(String name) {
		super.setName(name);
		table.setName(name);
		tree.setName(name);
	}

	/*****************************************************************************
	 *****************************************************************************
	 * 
	 * **** **** TREE ... **** ****
	 * 
	 *****************************************************************************
	 *****************************************************************************
	 */

	/**
	 * Adds the rows in the interval from row <code>index0</code> to row <code>index1</code> to the current selection.
	 * 
	 * @param index0
	 *            first row of the interval
	 * @param index1
	 *            last row of the interval
	 */
	public void addRowSelectionInterval(int index0, int index1) {
		table.addRowSelectionInterval(index0, index1);
	}

	/**
	 * Adds the selection identified by <code>path</code> to the current selection.
	 * 
	 * @param path
	 *            the newly selected <code>TreePath</code>.
	 */
	public void addPathSelection(TreePath path) {
		selectionModel.addSelectionPath(path);
	}

	/**
	 * Adds the selection identified by <code>paths</code> to the current selection.
	 * 
	 * @param paths
	 *            an array of <code>TreePath</code>s indicating nodes to add to the selection
	 */
	public void addPathSelection(TreePath[] paths) {
		selectionModel.addSelectionPaths(paths);
	}

	/**
	 * Adds <code>newListener</code> to the list of listeners on this table-tree.
	 * 
	 * @param newListener
	 */
	public void addTreeExpansionListener(TreeExpansionListener newListener) {
		tree.addTreeExpansionListener(newListener);
	}

	/**
	 * Adds <code>newListener</code> to the list of listeners that will be notified when the selection in the basic
	 * table-tree selection model changes.
	 * 
	 * @param newListener
	 *            the TreeSelectionListener that will be notified
	 */
	public void addTreeSelectionListener(TreeSelectionListener newListener) {
		selectionModel.addTreeSelectionListener(newListener);
	}

	/**
	 * Adds <code>newListener</code> to the list of listeners that will be notified when this table-tree will expand.
	 */
	public void addTreeWillExpandListener(TreeWillExpandListener newListener) {
		tree.addTreeWillExpandListener(newListener);
	}

	/**
	 * Clears the selection.
	 */
	public void clearSelection() {
		selectionModel.clearSelection();
	}

	/**
	 * Collapses the path identified by <code>path</code>, causing the children of the last component of
	 * <code>path</code> to be hidden.
	 * 
	 * @param path
	 *            a <code>TreePath</code> specifying the path to collapse
	 */
	public void collapsePath(TreePath path) {
		tree.collapsePath(path);
	}

	/**
	 * Collapses the path row, causing the children to be hidden.
	 * 
	 * @param row
	 *            an integer specifying the row to collapse
	 */
	public void collapseRow(int row) {
		tree.collapseRow(row);
	}

	public int columnAtPoint(Point location) {
		return table.columnAtPoint(location);
	}

	/**
	 * Ensures that the node identified by <code>topLevelPath</code> is expanded.
	 * 
	 * @param topLevelPath
	 *            a <code>TreePath</code> indicating the node to expand
	 */
	public void expandPath(TreePath topLevelPath) {
		tree.expandPath(topLevelPath);
	}

	/**
	 * Expands the nodes with <code>row</code> number, causing the children to be displayed.
	 * 
	 * @param row
	 *            an integer specifying the row to expand
	 */
	public void expandRow(int row) {
		tree.expandRow(row);
	}

	/**
	 * Returns an <code>Enumeration</code> of the descendants of the path <code>selectedPath</code> that are currently
	 * expanded.
	 * 
	 * @param selectedPath
	 *            a <code>TreePath</code> specifying the ancestor node to search through
	 * @return an <code>Enumeration</code> containing the currently expanded descendants
	 * @see TreePath
	 * @see Enumeration
	 */
	public Enumeration getExpandedDescendants(TreePath selectedPath) {
		return tree.getExpandedDescendants(selectedPath);
	}

	public TreePath getPathForRow(int row) {
		return tree.getPathForRow(row);
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	/**
	 * Returns the row value where the node specified by treePath is visible.
	 * 
	 * @param path
	 *            a TreePath identifying a node
	 * @return an integer specifying a display row, where 0 is the first row in the display
	 */
	public int getRowForPath(TreePath path) {
		return tree.getRowForPath(path);
	}

	/**
	 * @return true, if scrolling on expand is enabled, false otherwise
	 */
	public boolean getScrollsOnExpand() {
		return tree.getScrollsOnExpand();
	}

	/**
	 * Returns the number of paths selected.
	 */
	public int getSelectedRowCount() {
		return selectionModel.getSelectionCount();
	}

	/**
	 * Returns the number of paths selected.
	 */
	public int getSelectedPathCount() {
		return selectionModel.getSelectionCount();
	}

	/**
	 * Returns <code>path</code>, the first element in the array returned from getSelectionPaths().
	 */
	public TreePath getSelectedPath() {
		return selectionModel.getSelectionPath();
	}

	/**
	 * Returns the paths that are selected.
	 */
	public TreePath[] getSelectedPaths() {
		return selectionModel.getSelectionPaths();
	}

	public int getSelectedRow() {
		return getRowForPath(getSelectedPath());
	}

	/**
	 * Returns the rows that are selected.
	 * 
	 * @return an array of integers specifying the currently selected rows, where 0 is the first row in the display
	 */
	public int[] getSelectedRows() {
		return selectionModel.getSelectionRows();
	}

	/**
	 * @return the <code>TreeSelectionModel</code> that is used to manage the selection of this table-tree
	 */
	public TreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * @return true if handles are shown for the root nodes, false otherwise
	 */
	public boolean getShowsRootHandles() {
		return tree.getShowsRootHandles();
	}

	/**
	 * Returns true if the node identified by <code>path</code> has ever been expanded.
	 */
	public boolean hasBeenExpanded(TreePath path) {
		return tree.hasBeenExpanded(path);
	}

	/**
	 * Returns true if the value identified by path is currently collapsed, this will return false if any of the values
	 * in path are currently not being displayed.
	 * 
	 * @param path
	 *            the TreePath to check
	 * @return true if any of the nodes in the node identified by path are collapsed, false otherwise
	 */
	public boolean isCollapsed(TreePath path) {
		return tree.isCollapsed(path);
	}

	/**
	 * Returns true if the node at the specified display location is currently collapsed. This will return false if the
	 * node at <code>row</code> is not currently displayed.
	 * 
	 * @param row
	 *            the row to check, where 0 is the first row in the display
	 * @return true if the node is currently collapsed, otherwise false
	 */
	public boolean isCollapsed(int row) {
		return tree.isCollapsed(row);
	}

	/**
	 * Returns true if the value identified by path is currently expanded, this will return false if any of the values
	 * in path are currently not being displayed.
	 * 
	 * @param path
	 *            the TreePath to check
	 * @return true if any of the nodes in the node identified by path are expanded, false otherwise
	 */
	public boolean isExpanded(TreePath path) {
		return tree.isExpanded(path);
	}

	/**
	 * Returns true if the node at the specified display location is currently expanded. This will return false if the
	 * node at <code>row</code> is not currently displayed.
	 * 
	 * @param row
	 *            the row to check, where 0 is the first row in the display
	 * @return true if the node is currently expanded, otherwise false
	 */
	public boolean isExpanded(int row) {
		return tree.isExpanded(row);
	}

	/**
	 * Returns true if the item identified by the path is currently selected.
	 * 
	 * @param path
	 *            a <code>TreePath</code> identifying a node
	 * @return true if the node is selected
	 */
	public boolean isPathSelected(TreePath path) {
		return selectionModel.isPathSelected(path);
	}

	public boolean isRootVisible() {
		return tree.isRootVisible();
	}

	/**
	 * Returns true if the node with <code>row</code> is currently selected.
	 * 
	 * @return true if the node at <code>row</code> is selected
	 */
	public boolean isRowSelected(int row) {
		return selectionModel.isRowSelected(row);
	}

	public boolean isVisible(TreePath path) {
		return tree.isVisible(path);
	}

	public void makeVisible(TreePath path) {
		tree.makeVisible(path);
	}

	/**
	 * Removes the rows in the interval from row <code>index0</code> to row <code>index1</code> from the current selection.
	 * 
	 * @param index0
	 * @param index1
	 */
	public void removeRowSelectionInterval(int index0, int index1) {
		table.getSelectionModel().removeSelectionInterval(index0, index1);
	}

	/**
	 * Removes the selection identified by <code>path</code> from the current selection.
	 * 
	 * @param path
	 *            a <code>TreePath</code> identifying a node
	 */
	public void removePathSelection(TreePath path) {
		selectionModel.removeSelectionPath(path);
	}

	/**
	 * Removes the selection identified by <code>paths</code> from the current selection.
	 * 
	 * @param paths
	 *            an array of <code>TreePath</code> objects that specifies the selection to remove
	 */
	public void removePathSelection(TreePath[] paths) {
		selectionModel.removeSelectionPaths(paths);
	}

	/**
	 * Removes <code>oldListener</code> from the list of listeners on this table-tree.
	 * 
	 * @param oldListener
	 */
	public void removeTreeExpansionListener(TreeExpansionListener oldListener) {
		tree.removeTreeExpansionListener(oldListener);
	}

	/**
	 * Removes <code>oldListener</code> from the list of listeners that will be notified when the selection in the basic
	 * table-tree selection model changes.
	 * 
	 * @param oldListener
	 *            the <code>TreeSelectionListener</code> to remove
	 */
	public void removeTreeSelectionListener(TreeSelectionListener oldListener) {
		selectionModel.removeTreeSelectionListener(oldListener);
	}

	/**
	 * Removes <code>oldListener</code> from the list of listeners that will be notified when this table-tree will expand.
	 */
	public void removeTreeWillExpandListener(TreeWillExpandListener oldListener) {
		tree.removeTreeWillExpandListener(oldListener);
	}

	public int rowAtPoint(Point location) {
		return table.rowAtPoint(location);
	}

	/**
	 * Scrolls the column identified by <code>rowPath</code> and <code>columnIndex</code> so that it is visible within the
	 * viewport.
	 * 
	 * @param rowPath
	 *            a <code>TreePath</code> specifying the current row
	 * @param columnIndex
	 *            an integer specifying column number
	 */
	public void scrollCellToVisible(TreePath rowPath, int columnIndex) {
		if (guardFlag == 0) {
			if (rowPath == null) {
				return;
			}
			makeVisible(rowPath);
		}
		int rowIndex = tree.getRowForPath(rowPath);
		Rectangle tableRect = table.getCellRect(rowIndex, columnIndex, true);
		if (tableRect != null) {
			table.scrollRectToVisible(tableRect);
		}
	}

	/**
	 * Determines whether or not the root node from the <code>TreeModel</code> is visible.
	 * 
	 * @param newValue
	 *            true if the root node is to be displayed
	 */
	public void setRootVisible(boolean newValue) {
		tree.setRootVisible(newValue);
	}

	/**
	 * Determines what happens when <code>expandPath</code> is called but the last component is not visible.
	 * 
	 * @param newValue
	 *            <code>true</code> if off-screen nodes should cause scrolling
	 */
	public void setScrollsOnExpand(boolean newValue) {
		tree.setScrollsOnExpand(newValue);
	}

	/**
	 * Sets the selection to the rows in the interval from row <code>index0</code> to row <code>index1</code>.
	 * 
	 * @param index0
	 *            first row to select
	 * @param index1
	 *            last row to select
	 */
	public void setRowSelectionInterval(int index0, int index1) {
		table.getSelectionModel().setSelectionInterval(index0, index1);
	}

	/**
	 * Sets the selection to <code>newPath</code>.
	 * 
	 * @param newPath
	 *            a <code>TreePath</code> changed to be the selection
	 */
	public void setPathSelection(TreePath newPath) {
		selectionModel.setSelectionPath(newPath);
	}

	/**
	 * Sets the selection to <code>newPaths</code>.
	 * 
	 * @param newPaths
	 *            the new selections
	 */
	public void setPathSelection(TreePath[] newPaths) {
		selectionModel.setSelectionPaths(newPaths);
	}

	/**
	 * Determines whether the table-tree displays the handles for the root node.
	 * 
	 * @param newValue
	 *            <code>true</code> if handles are to be shown for the root node
	 */
	public void setShowsRootHandles(boolean newValue) {
		tree.setShowsRootHandles(newValue);
		repaint();
	}

}
