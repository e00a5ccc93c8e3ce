/*
 * Wraps a Swing TableColumn in a proxy whose basic object, a BasicTableColumn, holds a reference
 * back to it. The setters switch the cell renderer, cell editor and header renderer between the
 * shared server-side instances from UITable and null. Each raises a matching invalidate flag
 * unless state is still being initialized. A property listener added in preInitializeState queues
 * itself with the session when one of three watched properties changes. On flush it sends the
 * column's current width and preferred width through updateStateULC.
 */
package com.solvozo.base.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UITableColumn extends UIProxy {

	/**
	 * Swing column built by createBasicObject; getBasicTableColumn casts the basic object back to
	 * this type.
	 */
	public static class BasicTableColumn extends TableColumn {

		private final UITableColumn owner;

		public BasicTableColumn(final UITableColumn owner) {
			this.owner = owner;
		}
	}

	/**
	 * Set only by changes made after initialization, and stays true until its setter is called
	 * with false; nothing in this class clears it.
	 */
	private boolean invalidateCellRendererCache = false;
	private boolean invalidateCellEditorCache = false;

	private boolean invalidateHeaderRendererCache = false;

	/**
	 * Kept on the proxy instead of on the TableColumn, so the Swing column's own header renderer
	 * is not touched by setHeaderRenderer.
	 */
	private TableCellRenderer headerRenderer = null;

	/** Restores a masked string literal. */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with one of five keys picked by its position mod 5, so positions
		// 0 and 5 share a key; running the result through again restores the input.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 118;
				break;
			case 1:
				mask = 2;
				break;
			case 2:
				mask = 63;
				break;
			case 3:
				mask = 85;
				break;
			default:
				mask = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object createBasicObject(final Object[] arguments) {
		return new BasicTableColumn(this);
	}

	public BasicTableColumn getBasicTableColumn() {
		return (BasicTableColumn) getBasicObject();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();

		// Added during pre-initialization, so property changes made while state is being applied
		// also queue the handler.
		getBasicTableColumn().addPropertyChangeListener(new PropertyHandler());
	}

	public void setCellRenderer(final boolean serverSideRenderer) {
		// false leaves the column without a renderer, so JTable falls back to its default renderer
		// for the column's class.
		getBasicTableColumn().setCellRenderer(serverSideRenderer ? UITable.SERVER_SIDE_RENDERER : null);
		// Changes applied during initialization do not flag the cache; only later changes do.
		if (!isInitializingState()) {
			setInvalidateCellRendererCache(true);
		}
	}

	public void setCellEditor(final boolean serverSideEditor) {
		getBasicTableColumn().setCellEditor(serverSideEditor ? UITable.SERVER_SIDE_EDITOR : null);
		if (!isInitializingState()) {
			setInvalidateCellEditorCache(true);
		}
	}

	public void setHeaderRenderer(final boolean serverSideRenderer) {
		this.headerRenderer = (serverSideRenderer ? UITable.SERVER_SIDE_RENDERER : null);
		if (!isInitializingState()) {
			setInvalidateHeaderRendererCache(true);
		}
	}

	public TableColumn getTableColumn() {
		return getBasicTableColumn();
	}

	public TableCellRenderer getHeaderRenderer() {
		return headerRenderer;
	}

	public boolean isInvalidateCellEditorCache() {
		return invalidateCellEditorCache;
	}

	public void setInvalidateCellEditorCache(final boolean invalidateCellEditorCache) {
		this.invalidateCellEditorCache = invalidateCellEditorCache;
	}

	public boolean isInvalidateCellRendererCache() {
		return invalidateCellRendererCache;
	}

	public void setInvalidateCellRendererCache(final boolean invalidateCellRendererCache) {
		this.invalidateCellRendererCache = invalidateCellRendererCache;
	}

	public boolean isInvalidateHeaderRendererCache() {
		return invalidateHeaderRendererCache;
	}

	public void setInvalidateHeaderRendererCache(final boolean invalidateHeaderRendererCache) {
		this.invalidateHeaderRendererCache = invalidateHeaderRendererCache;
	}

	private class PropertyHandler implements PropertyChangeListener, IDirtyDataOwner {

		/**
		 * All three names trigger a flush, but only entries 1 and 2 are also used as keys for
		 * values sent in flushDirtyData.
		 */
		private static final String[] STRINGS = { decode(""), decode(""), decode("") };

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals(STRINGS[1]) || evt.getPropertyName().equals(STRINGS[2])
					|| evt.getPropertyName().equals(STRINGS[0])) {
				// Values are read when the session flushes, not taken from the event, so the
				// widths current at flush time are sent.
				getSession().addDirtyDataOwner(this);
			}
		}

		@Override
		public void flushDirtyData() {
			// Both widths are read live from the Swing column; a change to STRINGS[0] causes a
			// flush but sends nothing under that key.
			updateStateULC(STRINGS[1], getBasicTableColumn().getWidth());
			updateStateULC(STRINGS[2], getBasicTableColumn().getPreferredWidth());
		}
	}

}
