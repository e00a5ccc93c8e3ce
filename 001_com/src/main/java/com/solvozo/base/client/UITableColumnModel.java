/*
 * Wraps a Swing DefaultTableColumnModel and maps each Swing TableColumn back to its UITableColumn,
 * so view indexes resolve to column proxies. addColumn and removeColumn keep the map and the Swing
 * model in step. After state initialization the selection anchor is set to 0 and a column order
 * handler is attached. When a column moves, that handler marks itself dirty and calls
 * handleColumnMoved, and its flush sends the proxies in current view order.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class UITableColumnModel extends UIAbstractColumnModel {

	public class BasicTableColumnModel extends DefaultTableColumnModel {

		private static final long serialVersionUID = 1L;

	}

	/**
	 * An entry exists only for columns added through addColumn; getTableColumn returns null for
	 * any other Swing column.
	 */
	private final Map<TableColumn, UITableColumn> columnsMap = new HashMap<TableColumn, UITableColumn>();

	private static final String[] messages = new String[2];

	// the messages are stored encoded and decoded when the class is loaded
	static {
		String[] encoded = { "", "" };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i1 = 0; i1 < chars.length; i1++) {
				chars[i1] ^= i1 % 5 == 0 ? 107 : i1 % 5 == 1 ? 114 : i1 % 5 == 2 ? 80 : i1 % 5 == 3 ? 71 : 97;
			}
			messages[n] = new String(chars).intern();
		}
	}

	@Override
	protected Object createBasicObject(Object[] args) {
		return new BasicTableColumnModel();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		getBasicTableColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

		TableColumnModelListener listener = createColumnOrderHandler();
		// A subclass can return null from createColumnOrderHandler to turn off column order
		// tracking.
		if (listener != null) {
			getBasicTableColumnModel().addColumnModelListener(listener);
		}
	}

	protected TableColumnModelListener createColumnOrderHandler() {
		return new ColumnOrderHandler();
	}

	public BasicTableColumnModel getBasicTableColumnModel() {
		return (BasicTableColumnModel) getBasicObject();
	}

	public void removeColumn(final UITableColumn column) {
		AssertUtilities.assertNotNull(column, messages[0]);
		getBasicTableColumnModel().removeColumn(column.getTableColumn());
		getColumnsMap().remove(column.getTableColumn());
	}

	public void addColumn(final UITableColumn column) {
		AssertUtilities.assertNotNull(column, messages[0]);
		// The map entry is put before the Swing add, so a lookup through getTableColumn during the
		// add event already finds the proxy.
		getColumnsMap().put(column.getTableColumn(), column);
		getBasicTableColumnModel().addColumn(column.getTableColumn());
	}

	public int getColumnOid(final int index) {
		// The index is a view index; an index outside the model, or a column not in the map, ends
		// in an exception rather than a value.
		return getTableColumn(index).getId();
	}

	public UITableColumn getTableColumn(final int index) {
		final TableColumn col = getBasicTableColumnModel().getColumn(index);
		assert col != null : messages[1];
		return getColumnsMap().get(col);
	}

	public Map<TableColumn, UITableColumn> getColumnsMap() {
		return columnsMap;
	}

	protected class ColumnOrderHandler implements TableColumnModelListener, IDirtyDataOwner {

		private static final String lookupStrings;

		// the state name is stored encoded and decoded when the class is loaded
		static {
			char[] chars = "".toCharArray();

			for (int n = chars.length, i1 = 0; n > i1; i1++) {
				chars[i1] ^= i1 % 5 == 0 ? ']' : i1 % 5 == 1 ? '_' : i1 % 5 == 2 ? 'x' : i1 % 5 == 3 ? 'B' : '1';
			}

			lookupStrings = new String(chars).intern();
		}

		@Override
		public void columnAdded(TableColumnModelEvent e) {
		};

		@Override
		public void columnRemoved(TableColumnModelEvent e) {
		};

		@Override
		public void columnMoved(TableColumnModelEvent e) {
			getSession().addDirtyDataOwner(this);
			// Registration comes before handleColumnMoved, so the new order is queued for the next
			// flush whatever that call does.
			handleColumnMoved(e.getFromIndex(), e.getToIndex());
		};

		@Override
		public void columnMarginChanged(ChangeEvent e) {
		};

		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {
		};

		public void flushDirtyData() {
			// The list follows view order, e.g. after moving column 0 to index 2 in a model of A,
			// B, C, the state sent is B, C, A.
			List<UITableColumn> list = new ArrayList<UITableColumn>(getBasicTableColumnModel().getColumnCount());
			for (int i = 0; i < getBasicTableColumnModel().getColumnCount(); i++) {
				list.add(getTableColumn(i));
			}
			updateStateULC(lookupStrings, list);
		}

	}

}
