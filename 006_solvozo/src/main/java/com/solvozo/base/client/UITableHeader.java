/*
 * Proxies a Swing table header that is bound to a UITable set through setTable before
 * post-initialization. Pre-initialization captures a default header renderer, and
 * setDefaultRenderer switches between it and UITable's shared server-side renderer.
 * Post-initialization gives the header the table's column model and adds a click listener that
 * reports the clicked column's id through fireActionPerformedULC. The basic header refuses drags
 * that a plain mouse event did not start. After each paint it registers the table with the session
 * as a pending-requests owner.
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

	public static class BasicTableHeader extends JTableHeader {

		private final UITableHeader owner;

		public BasicTableHeader(final UITableHeader owner) {
			this.owner = owner;
		}

		/** Only starts a column drag for a mouse event that is not a popup trigger. */
		@Override
		public void setDraggedColumn(final TableColumn aColumn) {
			// Clearing the drag with null always goes through; a column drag is refused when no
			// MouseEvent is being dispatched or the event is a popup trigger.
			AWTEvent currentEvent = EventQueue.getCurrentEvent();
			if (aColumn != null && (!(currentEvent instanceof MouseEvent)
					|| ((MouseEvent) currentEvent).isPopupTrigger())) {
				return;
			}
			super.setDraggedColumn(aColumn);
		}

		@Override
		public void paint(final Graphics g) {
			super.paint(g);
			// Runs after every paint, not just the first.
			owner.getSession().addPendingRequestsOwner(owner.getTable().getBasicTable());
		}
	}

	private UITable table;
	private TableCellRenderer defaultRenderer;
	/**
	 * Kept so setDefaultRenderer(false) can restore the renderer found during pre-initialization.
	 */
	private TableCellRenderer initialRenderer;

	private static final String STRING = decode("");

	/** Restores a masked string literal. */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 71;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 84;
				break;
			default:
				mask = 67;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object createBasicObject(final Object[] arguments) {
		return new BasicTableHeader(this);
	}

	public BasicTableHeader getBasicTableHeader() {
		return (BasicTableHeader) getBasicObject();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		initialRenderer = createDefaultRenderer();
		defaultRenderer = initialRenderer;
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Needs setTable to have been called first; sharing the table's column model keeps header
		// and body columns in the same order.
		JTable basicTable = (JTable) table.getBasicComponent();
		getBasicTableHeader().setColumnModel(basicTable.getColumnModel());
		getBasicTableHeader().addMouseListener(new HeaderClickListener(this));
	}

	public TableCellRenderer getDefaultRenderer() {
		return defaultRenderer;
	}

	private TableCellRenderer createDefaultRenderer() {
		// A throwaway table and column are built only to read the header renderer a fresh column
		// carries; the column is removed again afterwards.
		JTable table = new JTable();
		TableColumn column = new TableColumn();

		table.getColumnModel().addColumn(column);
		TableCellRenderer defaultRenderer = column.getHeaderRenderer();
		table.getColumnModel().removeColumn(column);

		// The reflective call takes no arguments, and any exception is swallowed, leaving null as
		// the result.
		if (defaultRenderer == null) {
			// Falls back to the header's own renderer factory, looked up reflectively
			try {
				defaultRenderer = (TableCellRenderer) getBasicTableHeader().getClass().getMethod(STRING)
						.invoke(getBasicTableHeader());
			} catch (Exception e) {
			}
		}
		return defaultRenderer;
	}

	public UITable getTable() {
		return table;
	}

	public void setTable(final UITable table) {
		this.table = table;
	}

	public void setDefaultRenderer(final boolean serverSide) {
		defaultRenderer = serverSide ? UITable.SERVER_SIDE_RENDERER : initialRenderer;
		// Needs the table to be set, otherwise this throws NullPointerException.
		table.invalidateHeaderRendererCache();
	}

	private static class HeaderClickListener extends MouseAdapter {

		private final UITableHeader owner;

		private HeaderClickListener(final UITableHeader owner) {
			this.owner = owner;
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			// columnAtPoint gives a view index, or -1 outside every column; clicks outside any
			// column are ignored.
			int column = owner.getBasicTableHeader().columnAtPoint(e.getPoint());
			if (column != -1) {
				owner.fireActionPerformedULC(e.getModifiers(),
						owner.table.getColumnOid(column));
			}
		}
	}

}
