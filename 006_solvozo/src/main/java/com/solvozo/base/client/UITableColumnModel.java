/*
 * Proxies a Swing column model whose columns belong to UITableColumn proxies, and maps each
 * TableColumn back to its proxy so a view position can be turned into a proxy id. addColumn and
 * removeColumn keep that map and the model in step. After initialization a ColumnOrderHandler
 * listens for column moves and queues itself with the session. On flush it sends the ids of all
 * columns in their current order. BasicTableColumnModel reworks moveColumn so the moved column
 * keeps its own selection state.
 */
package com.solvozo.base.client;

import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;

public class UITableColumnModel extends UIProxy {

	public static class BasicTableColumnModel extends DefaultTableColumnModel {

		private final UITableColumnModel owner;

		/**
		 * Swapped in as the selection model during moveColumn, so the base class's move logic does
		 * not touch the real selection model.
		 */
		private ListSelectionModel placeholderSelectionModel;

		public BasicTableColumnModel(final UITableColumnModel owner) {
			this.owner = owner;
			placeholderSelectionModel = new DefaultListSelectionModel();
		}

		@Override
		public void moveColumn(final int columnIndex, final int newIndex) {
			// Example: moving column 0 to index 2 while column 0 is selected detaches the real
			// model, moves the column, removes index 0, inserts index 2 and selects it.
			ListSelectionModel listSelectionModel = getSelectionModel();
			setSelectionModel(placeholderSelectionModel);
			super.moveColumn(columnIndex, newIndex);
			// Must be read before the next line removes the index from the selection model.
			boolean columnSelected = listSelectionModel.isSelectedIndex(columnIndex);
			listSelectionModel.removeIndexInterval(columnIndex, columnIndex);
			// The inserted index may inherit a neighbour's selection, so the branch below sets its
			// state explicitly.
			listSelectionModel.insertIndexInterval(newIndex, 1, true);
			if (columnSelected) {
				listSelectionModel.addSelectionInterval(newIndex, newIndex);
			} else {
				listSelectionModel.removeSelectionInterval(newIndex, newIndex);
			}
			setSelectionModel(listSelectionModel);
		}
	}

	protected class ColumnOrderHandler implements TableColumnModelListener, IDirtyDataOwner {

		private static final String STRING = decode("");

		@Override
		public void flushDirtyData() {
			// Entry i holds the id of the column shown at position i; ids 5, 9, 3 with the last
			// moved to the front give [3, 5, 9].
			int[] oids = new int[getBasicTableColumnModel().getColumnCount()];
			for (int i = 0; i < oids.length; i++) {
				oids[i] = getColumnOid(i);
			}
			updateStateULC(STRING, oids);
		}

		@Override
		public void columnAdded(final TableColumnModelEvent e) {
		}

		@Override
		public void columnRemoved(final TableColumnModelEvent e) {
		}

		/**
		 * Only moves queue a flush; adds, removes, margin and selection events are ignored.
		 */
		@Override
		public void columnMoved(final TableColumnModelEvent e) {
			getSession().addDirtyDataOwner(this);
		}

		@Override
		public void columnMarginChanged(final ChangeEvent e) {
		}

		@Override
		public void columnSelectionChanged(final ListSelectionEvent e) {
		}
	}

	/**
	 * Raw map from each TableColumn passed to addColumn to its UITableColumn; getColumnOid depends
	 * on every model column being in it.
	 */
	private Map columnsByTableColumn = new HashMap();

	/** Restores a masked string literal. */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 43;
				break;
			case 1:
				mask = 117;
				break;
			case 2:
				mask = 121;
				break;
			case 3:
				mask = 48;
				break;
			default:
				mask = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object createBasicObject(final Object[] arguments) {
		return new BasicTableColumnModel(this);
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		// Register tableColumn move listener
		getBasicTableColumnModel().addColumnModelListener(createColumnOrderHandler());
	}

	/**
	 * Overridable factory, so subclasses can supply their own handler.
	 */
	protected ColumnOrderHandler createColumnOrderHandler() {
		return new ColumnOrderHandler();
	}

	public BasicTableColumnModel getBasicTableColumnModel() {
		return (BasicTableColumnModel) getBasicObject();
	}

	public void removeColumn(final UITableColumn tableColumn) {
		getBasicTableColumnModel().removeColumn(tableColumn.getTableColumn());
		columnsByTableColumn.remove(tableColumn.getTableColumn());
	}

	public void addColumn(final UITableColumn tableColumn) {
		// The map entry is added before the model fires columnAdded, so listeners can already
		// resolve the new column.
		columnsByTableColumn.put(tableColumn.getTableColumn(), tableColumn);
		getBasicTableColumnModel().addColumn(tableColumn.getTableColumn());
	}

	/**
	 * A column that was added to the model without addColumn has no map entry, so the cast yields
	 * null and getId throws NullPointerException.
	 */
	public int getColumnOid(final int index) {
		return ((UITableColumn) columnsByTableColumn
				.get(getBasicTableColumnModel().getColumn(index))).getId();
	}

}
