/*
 * Wraps a Swing TableColumn made by createBasicObject and records whether its cell renderer, cell
 * editor or header renderer is UITable's shared server-side instance or none. Each setter applies
 * the choice. Once state initialization is over, it also raises a matching invalidate flag, which
 * callers read and reset through the is/set pairs. A listener added in preInitializeState watches
 * two column properties. On a change it registers with the session, and flushDirtyData later sends
 * the column's current width and preferred width through updateStateULC.
 */
package com.solvozo.base.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UITableColumn extends UIProxy {

	/**
	 * Shared zero-length array, usable wherever an empty column array is wanted without allocating
	 * a new one.
	 */
	public static final UITableColumn[] TABLE_COLUMN_EMPTY_ARRAY = new UITableColumn[0];

	/**
	 * Kept here rather than on the TableColumn, so the Swing column never sees it; null means no
	 * header renderer of this column's own was chosen.
	 */
	private TableCellRenderer headerRenderer = null;

	/**
	 * The setters raise these flags only outside state initialization, so values applied while
	 * initializing raise none; nothing in this class clears them again.
	 */
	private boolean invalidateCellRendererCache = false;
	private boolean invalidateCellEditorCache = false;
	private boolean invalidateHeaderRendererCache = false;

	public BasicTableColumn getBasicTableColumn() {
		// The cast relies on the basic object being the BasicTableColumn that createBasicObject
		// returns.
		return (BasicTableColumn)getBasicObject();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// Without this listener, changes of the two watched properties are never registered with
		// the session and never flushed.
		getTableColumn().addPropertyChangeListener(new ColumnPropertyListener());
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
	}

	@Override
	protected Object createBasicObject(Object[] args) {
		return new BasicTableColumn();
	}

	public class BasicTableColumn extends TableColumn {
		private static final long serialVersionUID = 1L;
	}

	public void setCellRenderer(boolean serverSide) {
		// Passing false sets null, which makes a Swing JTable fall back to its default renderer
		// for the column's class.
		getTableColumn().setCellRenderer(serverSide ? UITable.SERVER_SIDE_RENDERER : null);
		if (!isInitializingState()) {
			setInvalidateCellRendererCache(true);
		}
	}

	public void setCellEditor(boolean serverSide) {
		// As with the renderer, null makes the JTable use its default editor for the column's
		// class.
		getTableColumn().setCellEditor(serverSide ? UITable.SERVER_SIDE_EDITOR : null);
		if (!isInitializingState()) {
			setInvalidateCellEditorCache(true);
		}
	}

	public void setHeaderRenderer(boolean serverSide) {
		headerRenderer = serverSide ? UITable.SERVER_SIDE_RENDERER : null;
		if (!isInitializingState()) {
			setInvalidateHeaderRendererCache(true);
		}
	}
	
	public TableColumn getTableColumn() {
		return (TableColumn)getBasicObject();
	}

	public TableCellRenderer getHeaderRenderer() {
		return headerRenderer;
	}

	public boolean isInvalidateCellEditorCache() {
		return invalidateCellEditorCache;
	}

	public void setInvalidateCellEditorCache(boolean invalidateCellEditorCache) {
		this.invalidateCellEditorCache = invalidateCellEditorCache;
	}

	public boolean isInvalidateCellRendererCache() {
		return invalidateCellRendererCache;
	}

	public void setInvalidateCellRendererCache(boolean invalidateCellRendererCache) {
		this.invalidateCellRendererCache = invalidateCellRendererCache;
	}

	public boolean isInvalidateHeaderRendererCache() {
		return invalidateHeaderRendererCache;
	}

	public void setInvalidateHeaderRendererCache(boolean invalidateHeaderRendererCache) {
		this.invalidateHeaderRendererCache = invalidateHeaderRendererCache;
	}

	/**
	 * Acts as both the property listener and the dirty-data owner, so the object registered on a
	 * change is the one whose flushDirtyData sends the values.
	 */
	private class ColumnPropertyListener implements PropertyChangeListener, IDirtyDataOwner {

		private static final String[] PROPERTY_NAMES;

		// decode the string constants
		static {
			String[] names = new String[2];
			char[] chars = "".toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
					case 0:
						key = 65;
						break;
					case 1:
						key = 110;
						break;
					case 2:
						key = 67;
						break;
					case 3:
						key = 82;
						break;
					default:
						key = 63;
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
						key = 65;
						break;
					case 1:
						key = 110;
						break;
					case 2:
						key = 67;
						break;
					case 3:
						key = 82;
						break;
					default:
						key = 63;
						break;
				}
				chars1[index] = (char) (chars1[index] ^ key);
			}
			names[1] = new String(chars1).intern();
			PROPERTY_NAMES = names;
		}
       
		public void propertyChange(PropertyChangeEvent evt) {
			// Only the two names in PROPERTY_NAMES count, and any other column property change is
			// ignored; flushDirtyData uses the same two names as keys, pairing the first with
			// width and the second with preferred width.
			if (evt.getPropertyName().equals(PROPERTY_NAMES[0]) || evt.getPropertyName().equals(PROPERTY_NAMES[1])) {
				getSession().addDirtyDataOwner(this);
			}
		}

		public void flushDirtyData() {
			// Values are read from the column at flush time, not from the event, so the latest
			// width and preferred width are sent whatever changes came before.
			updateStateULC(PROPERTY_NAMES[0], getTableColumn().getWidth());
			updateStateULC(PROPERTY_NAMES[1], getTableColumn().getPreferredWidth());
		}
	}
}
