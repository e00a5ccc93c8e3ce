/*
 * Wraps a Swing JTableHeader tied to a UIAbstractTable set through setTable. After state
 * initialization the header shares the column model of the table's JTable, and a mouse listener
 * turns a click on a column into an action event carrying the modifiers and the column proxy.
 * Column dragging starts only from a mouse event that is not a popup trigger, and each paint
 * registers the table as a pending-requests owner. The default renderer switches between the
 * server-side marker and the renderer the Swing header had before state was applied.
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

	public class BasicTableHeader extends JTableHeader {

		private static final long serialVersionUID = 1L;

		@Override
		public void setDraggedColumn(TableColumn column) {
			AWTEvent currentEvent = EventQueue.getCurrentEvent();
			// Ending a drag with null is never blocked; only starting one is checked.
			if (column == null) {
				super.setDraggedColumn(column);
				return;
			}

			if (!(currentEvent instanceof MouseEvent)) {
				return;
			}
			MouseEvent mouseEvent = (MouseEvent) currentEvent;
			// A popup-trigger mouse event, such as a right-click press on platforms that open
			// menus on press, does not start a column drag.
			if (mouseEvent.isPopupTrigger()) {
				return;
			}
			super.setDraggedColumn(column);
		}

		@Override
		public void paint(final Graphics g) {
			super.paint(g);
			// Every paint registers the table; the cast needs the table to implement
			// IPendingRequestsOwner, or painting throws ClassCastException.
			getSession().addPendingRequestsOwner((IPendingRequestsOwner) UITableHeader.this.getTable());
		}
	}

	public class TableHeaderMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			int column = getBasicTableHeader().columnAtPoint(e.getPoint());
			// columnAtPoint returns -1 for a point outside every column, so clicks on empty header
			// space fire nothing; the view index is resolved to its proxy through the table field.
			if (column != -1) {
				fireActionPerformedULC(e.getModifiers(), table.getUITableColumn(column));
			}
		}
	}

	private UIAbstractTable table;
	private TableCellRenderer defaultRenderer;
	private TableCellRenderer initialRenderer;
	private static final String[] eventNames = new String[2];

	// the event names are stored encoded and decoded when the class is loaded
	static {
		String[] encoded = { "", "" };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i1 = 0; i1 < chars.length; i1++) {
				chars[i1] ^= i1 % 5 == 0 ? 54 : i1 % 5 == 1 ? 89 : i1 % 5 == 2 ? 83 : i1 % 5 == 3 ? 113 : 4;
			}
			eventNames[n] = new String(chars).intern();
		}
	}

	@Override
	protected java.lang.Object createBasicObject(final java.lang.Object[] args) {
		return new BasicTableHeader();
	}

	public BasicTableHeader getBasicTableHeader() {
		return (BasicTableHeader) getBasicObject();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// Swing's own default renderer is captured before any state is applied, so
		// setDefaultRenderer(false) can restore it later.
		initialRenderer = getBasicTableHeader().getDefaultRenderer();
		defaultRenderer = initialRenderer;
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// setTable must be called before this runs, since getTable returning null would throw
		// here.
		final JTable javaTable = (JTable) getTable().getBasicComponent();
		getBasicTableHeader().setColumnModel(javaTable.getColumnModel());

		getBasicTableHeader().addMouseListener(createTableHeaderMouseListener());
	}

	protected TableHeaderMouseListener createTableHeaderMouseListener() {
		return new TableHeaderMouseListener();
	}

	public TableCellRenderer getDefaultRenderer() {
		return defaultRenderer;
	}

	public UIAbstractTable getTable() {
		return table;
	}

	public void setTable(final UIAbstractTable table) {
		this.table = table;
	}

	public void setDefaultRenderer(final boolean enabled) {
		// The choice is stored only in this field and not on the Swing header; the table is then
		// told to invalidate its header renderer cache.
		defaultRenderer = enabled ? UITable.SERVER_SIDE_RENDERER : initialRenderer;
		getTable().invalidateHeaderRendererCache();
	}

	protected void fireActionPerformedULC(final int modifier, UITableColumn column) {
		// The payload order is modifiers first, then the column proxy, which may be null if the
		// clicked column has no map entry.
		fireEventULC(eventNames[1], eventNames[0], new Object[] { modifier, column });
	}

}
