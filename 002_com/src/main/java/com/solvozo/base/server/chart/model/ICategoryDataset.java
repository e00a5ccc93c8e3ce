package com.solvozo.base.server.chart.model;

/**
 * A table of values with row and column keys.
 */
public interface ICategoryDataset<R extends Comparable<R>, C extends Comparable<C>, V extends Number> extends IDataset {

	int getRowCount();

	int getColumnCount();

	R getRowKey(int rowIndex);

	C getColumnKey(int columnIndex);

	/**
	 * The row and column indexes select the keys that getRowKey and getColumnKey return.
	 */
	V getValue(int rowIndex, int columnIndex);
}
