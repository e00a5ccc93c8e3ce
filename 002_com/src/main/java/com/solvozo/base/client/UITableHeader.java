/*
 * Wraps a Swing JTableHeader and forwards header clicks as events that carry the click's modifiers
 * and the clicked UITableColumn. setTable must be called before postInitializeState, which gives
 * the header the table's column model and attaches the click listener; painting and clicks also
 * use that table. preInitializeState saves the header's own renderer so that setDefaultRenderer
 * can switch between it and UITable's shared server-side renderer, then ask the table to
 * invalidate its header renderer cache.
 */
package com.solvozo.base.client;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UITableHeader extends UIAbstractHeader {

	/**
	 * Must be set through setTable before postInitializeState; that method, paint,
	 * setDefaultRenderer and the click listener all dereference it.
	 */
	private UIAbstractTable table;
	/**
	 * Always either defaultRenderer or UITable.SERVER_SIDE_RENDERER, and handed out by
	 * getDefaultRenderer.
	 */
	private TableCellRenderer activeRenderer;
	private TableCellRenderer defaultRenderer;

	private static final String[] EVENT_NAMES;

	// decode the string constants
	static {
		String[] names = new String[2];
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 65;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		names[0] = new String(chars).intern();
		char[] chars1 = "".toCharArray();
		for (int index = 0; index < chars1.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 65;
					break;
			}
			chars1[index] = (char) (chars1[index] ^ key);
		}
		names[1] = new String(chars1).intern();
		EVENT_NAMES = names;
	}

	public BasicTableHeader getBasicTableHeader() {
		return (BasicTableHeader)getBasicObject();
	}

	@Override
	protected Object createBasicObject(Object[] args) {
		return new BasicTableHeader();
	}

	public class BasicTableHeader extends JTableHeader {
		private static final long serialVersionUID = 1L;

		@Override
		public void setDraggedColumn(TableColumn aColumn) {
			// we avoid drag handling for mouse right clicks
			AWTEvent currentEvent = EventQueue.getCurrentEvent();
			// A null column ends a drag and is always passed on; otherwise a drag starts only when
			// the current event is a mouse event that is not a popup trigger, so drags begun by
			// any other event, or by none, are dropped.
			if (aColumn == null) {
				super.setDraggedColumn(aColumn);
				return;
			}
			if (currentEvent instanceof MouseEvent && !((MouseEvent)currentEvent).isPopupTrigger()) {
				super.setDraggedColumn(aColumn);
			}
		}

		@Override
		public void paint(Graphics g) {
			// Runs on every repaint; the cast needs the object from getTable().getTable() to
			// implement IPendingRequestsOwner, or it throws ClassCastException.
			super.paint(g);
			// schedule an update of table when this is painted
			UITableHeader.this.getSession().addPendingRequestsOwner((IPendingRequestsOwner) UITableHeader.this.getTable().getTable());
		}
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// Captured before state is applied, so setDefaultRenderer(false) can restore the Swing
		// header's own renderer.
		defaultRenderer = getBasicTableHeader().getDefaultRenderer();
		activeRenderer = defaultRenderer;
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		final JTable table = (JTable)getTable().getBasicComponent();
		// Sharing the JTable's column model makes columns dragged in the header move in the table
		// too.
		getBasicTableHeader().setColumnModel(table.getColumnModel());
		getBasicTableHeader().addMouseListener(createTableHeaderMouseListener());
	}

	protected TableHeaderMouseListener createTableHeaderMouseListener() {
		return new TableHeaderMouseListener();
	}

	public TableCellRenderer getDefaultRenderer() {
		// Returns the chosen renderer, not the one installed on the Swing header, which
		// setDefaultRenderer never changes.
		return activeRenderer;
	}

	public UIAbstractTable getTable() {
		return table;
	}

	public void setTable(UIAbstractTable table) {
		this.table = table;
	}

	public void setDefaultRenderer(boolean serverSide) {
		activeRenderer = serverSide ? UITable.SERVER_SIDE_RENDERER : defaultRenderer;
		// Unlike the UITableColumn setters, this invalidates even during state initialization, and
		// it needs the table to be set.
		getTable().invalidateHeaderRendererCache();
	}

	protected void fireActionPerformedULC(int modifiers, UITableColumn tableColumn) {
		// The modifiers are autoboxed to Integer and sent ahead of the column in the argument
		// array.
		fireEventULC(EVENT_NAMES[1], EVENT_NAMES[0], new Object[]{modifiers, tableColumn});
	}

	public class TableHeaderMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			int columnIndex = getBasicTableHeader().columnAtPoint(e.getPoint());
			// columnAtPoint returns -1 for a point outside every column, such as the empty header
			// area right of the last column, and such clicks send nothing; getModifiers gives the
			// old-style InputEvent masks, not the extended ones.
			if (columnIndex != -1) {
				fireActionPerformedULC(e.getModifiers(), table.getUITableColumn(columnIndex));
			}
		}
	}
}
