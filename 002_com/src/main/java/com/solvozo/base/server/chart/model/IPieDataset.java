package com.solvozo.base.server.chart.model;

/**
 * A list of key-value items shown as the sections of a pie.
 */
public interface IPieDataset<K extends Comparable<K>, V extends Number> extends IDataset {

	int getKeyCount();

	K getKey(int index);

	/**
	 * The value of the pie section whose key getKey returns for the same index.
	 */
	V getValue(int index);
}
