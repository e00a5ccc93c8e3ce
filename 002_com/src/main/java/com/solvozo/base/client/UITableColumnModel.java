/*
 * Wraps a Swing DefaultTableColumnModel and keeps a map from each Swing TableColumn back to the
 * UITableColumn that owns it, so lookups by index return the wrapper. addColumn and removeColumn
 * keep the model and the map in step. getTableColumn and getColumnOid resolve an index through the
 * model, then through the map. After state initialization, the handler from
 * createColumnOrderHandler is attached. On every column move it registers with the session, and
 * its flushDirtyData sends the whole current column order through updateStateULC.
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

	/**
	 * Keyed by the Swing column object; a column put into the model directly, not through
	 * addColumn, has no entry, and getTableColumn returns null for it.
	 */
	private final Map<TableColumn, UITableColumn> columnsMap = new HashMap<TableColumn, UITableColumn>();

	/**
	 * MESSAGES[1] is the null-column message for addColumn and removeColumn, and MESSAGES[0] the
	 * message for the assert in getTableColumn.
	 */
	private static final String[] MESSAGES;

	// decode the string constants
	static {
		String[] messages = new String[2];
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 42;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		messages[0] = new String(chars).intern();
		char[] chars1 = "".toCharArray();
		for (int index = 0; index < chars1.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 42;
					break;
			}
			chars1[index] = (char) (chars1[index] ^ key);
		}
		messages[1] = new String(chars1).intern();
		MESSAGES = messages;
	}

	@Override
	protected Object createBasicObject(Object[] args) {
		return new BasicTableColumnModel();
	}

	public class BasicTableColumnModel extends DefaultTableColumnModel {
		private static final long serialVersionUID = 1L;
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		getBasicTableColumnModel().getSelectionModel().setAnchorSelectionIndex(0);
		final TableColumnModelListener columnOrderHandler = createColumnOrderHandler();
		// A subclass may override createColumnOrderHandler to return null, and then column moves
		// are not tracked at all.
		if (columnOrderHandler != null) {
			getBasicTableColumnModel().addColumnModelListener(columnOrderHandler);
		}
	}

	protected TableColumnModelListener createColumnOrderHandler() {
		return new ColumnOrderHandler();
	}
	
	/**
	 * Reacts only to column moves and ignores additions, removals, margin and selection changes.
	 */
	protected class ColumnOrderHandler implements TableColumnModelListener, IDirtyDataOwner {

		private static final String STATE_KEY;

		// decode the string constant
		static {
			char[] chars = "".toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
					case 0:
						key = 79;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 46;
						break;
					case 3:
						key = 63;
						break;
					default:
						key = 42;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			STATE_KEY = new String(chars).intern();
		}
		
		public void columnAdded(TableColumnModelEvent columnModelEvent) {
		}

		public void columnMarginChanged(ChangeEvent changeEvent) {
		}

		public void columnMoved(TableColumnModelEvent columnModelEvent) {
			// DefaultTableColumnModel fires columnMoved even when from and to are equal, as it
			// does during each step of a header drag, so this registers on every step; the two
			// indexes are then passed on to handleColumnMoved.
			getSession().addDirtyDataOwner(this);
			handleColumnMoved(columnModelEvent.getFromIndex(), columnModelEvent.getToIndex());
		}

		public void columnRemoved(TableColumnModelEvent columnModelEvent) {
		}

		public void columnSelectionChanged(ListSelectionEvent listSelectionEvent) {
		}

		public void flushDirtyData() {
			int columnCount = getBasicTableColumnModel().getColumnCount();
			// The list follows the current model order, index 0 first; for example, after column A
			// of A,B,C is moved from 0 to 2, the list is B,C,A.
			List<UITableColumn> uiTableColumns = new ArrayList<UITableColumn>(columnCount);
			for (int i = 0; i < columnCount; i++) {
				uiTableColumns.add(getTableColumn(i));
			}
			updateStateULC(STATE_KEY, uiTableColumns);
		}
	}

	public BasicTableColumnModel getBasicTableColumnModel() {
		return (BasicTableColumnModel)getBasicObject();
	}

	public void removeColumn(UITableColumn column) {
		AssertUtilities.assertNotNull(column, MESSAGES[1]);
		// The model fires columnRemoved here, which ColumnOrderHandler ignores; the map entry is
		// dropped afterwards so model and map stay in step.
		getBasicTableColumnModel().removeColumn(column.getTableColumn());
		getColumnsMap().remove(column.getTableColumn());
	}

	public void addColumn(UITableColumn column) {
		AssertUtilities.assertNotNull(column, MESSAGES[1]);
		// The map entry is put before the column reaches the model, so listeners notified of the
		// addition can already resolve it through getTableColumn.
		getColumnsMap().put(column.getTableColumn(), column);
		getBasicTableColumnModel().addColumn(column.getTableColumn());
	}
	
	public int getColumnOid(int index) {
		// Throws NullPointerException if the index resolves to a column with no map entry.
		return getTableColumn(index).getId();
	}
	
	public UITableColumn getTableColumn(int index) {
		// DefaultTableColumnModel.getColumn throws ArrayIndexOutOfBoundsException for an index
		// outside 0 to getColumnCount() minus 1, so the assert only covers a null stored in the
		// model.
		TableColumn column = getBasicTableColumnModel().getColumn(index);
		assert column != null : MESSAGES[0];
		return getColumnsMap().get(column);
	}
	
	/**
	 * Returns the live map, so changes made through it bypass the column model.
	 */
	public Map<TableColumn, UITableColumn> getColumnsMap() {
		return columnsMap;
	}
}
