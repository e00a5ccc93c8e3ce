package com.solvozo.base.server.chart.model;

/**
 * An XY dataset whose series all hold the same number of items.
 *
 * @param <K> the type of the series keys
 */
public interface ITableXYDataset<K extends Comparable<K>> extends IBasicXYDataset<K> {

	/**
	 * One count for all series, since every series holds the same number of items.
	 */
	int getItemCount();
}
