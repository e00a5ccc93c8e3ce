/*
 * Wraps a Swing TableColumn and records which renderer, editor and header renderer should be the
 * shared server-side markers from UITable. Each setter stores either the marker or null and,
 * outside state initialization, raises a matching invalidation flag for other code to read. A
 * property listener registers a dirty-data owner when either watched width property changes, and
 * that owner's flush sends both width and preferred width as state.
 */
package com.solvozo.base.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UITableColumn extends UIProxy {

	public class BasicTableColumn extends TableColumn {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * The header renderer is held here rather than on the TableColumn and is exposed only through
	 * getHeaderRenderer.
	 */
	private TableCellRenderer headerRenderer = null;
	/**
	 * These flags are set by the three renderer and editor setters and cleared only through their
	 * public setters.
	 */
	private boolean cellRendererCacheInvalid = false;
	private boolean cellEditorCacheInvalid = false;
	private boolean headerRendererCacheInvalid = false;

	public static final UITableColumn[] TABLE_COLUMN_EMPTY_ARRAY = {};

	@Override
	protected java.lang.Object createBasicObject(final java.lang.Object[] args) {
		return new BasicTableColumn();
	}

	public BasicTableColumn getBasicTableColumn() {
		return (BasicTableColumn) getBasicObject();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// Attached in preInitializeState, so watched width changes made while state is being
		// initialized also register the owner.
		getTableColumn().addPropertyChangeListener(new ColumnPropertyListener());
	}

	public void setCellRenderer(boolean cellRendererServerSide) {
		getTableColumn().setCellRenderer(cellRendererServerSide ? UITable.SERVER_SIDE_RENDERER : null);
		// Values applied during state initialization raise no flag; only later changes mark the
		// cache invalid.
		if (!isInitializingState()) {
			setInvalidateCellRendererCache(true);
		}
	}

	public void setCellEditor(boolean cellEditorServerSide) {
		getTableColumn().setCellEditor(cellEditorServerSide ? UITable.SERVER_SIDE_EDITOR : null);
		if (!isInitializingState()) {
			setInvalidateCellEditorCache(true);
		}
	}

	public void setHeaderRenderer(boolean headerRendererServerSide) {
		headerRenderer = headerRendererServerSide ? UITable.SERVER_SIDE_RENDERER : null;
		if (!isInitializingState()) {
			setInvalidateHeaderRendererCache(true);
		}
	}

	public TableColumn getTableColumn() {
		return (TableColumn) getBasicObject();
	}

	public TableCellRenderer getHeaderRenderer() {
		return headerRenderer;
	}

	public boolean isInvalidateCellEditorCache() {
		return cellEditorCacheInvalid;
	}

	public void setInvalidateCellEditorCache(boolean cellEditorCacheInvalid) {
		this.cellEditorCacheInvalid = cellEditorCacheInvalid;
	}

	public boolean isInvalidateCellRendererCache() {
		return cellRendererCacheInvalid;
	}

	public void setInvalidateCellRendererCache(boolean cellRendererCacheInvalid) {
		this.cellRendererCacheInvalid = cellRendererCacheInvalid;
	}

	public boolean isInvalidateHeaderRendererCache() {
		return headerRendererCacheInvalid;
	}

	public void setInvalidateHeaderRendererCache(boolean headerRendererCacheInvalid) {
		this.headerRendererCacheInvalid = headerRendererCacheInvalid;
	}

	private class ColumnPropertyListener implements PropertyChangeListener, IDirtyDataOwner {
		private final static String[] lookupStrings = new String[2];

		// the property names are stored encoded and decoded when the class is loaded
		static {
			String[] encoded = { "", "" };
			for (int n = 0; n < encoded.length; n++) {
				char[] chars = encoded[n].toCharArray();
				for (int i1 = 0; i1 < chars.length; i1++) {
					chars[i1] ^= i1 % 5 == 0 ? 4 : i1 % 5 == 1 ? 93 : i1 % 5 == 2 ? 45 : i1 % 5 == 3 ? 14 : 28;
				}
				lookupStrings[n] = new String(chars).intern();
			}
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			// Only the two watched property names register the owner; other column property
			// changes are ignored.
			if (evt.getPropertyName().equals(lookupStrings[1]) || evt.getPropertyName().equals(lookupStrings[0])) {
				getSession().addDirtyDataOwner(this);
			}
		}

		@Override
		public void flushDirtyData() {
			// Both widths are sent on every flush, whichever of them changed.
			updateStateULC(lookupStrings[1], getTableColumn().getWidth());
			updateStateULC(lookupStrings[0], getTableColumn().getPreferredWidth());
		}

	}

}
