package com.solvozo.base.server.chart.model;

/**
 * An XY dataset whose series may each hold another number of items.
 *
 * @param <K> the type of the series keys
 */
public interface IXYDataset<K extends Comparable<K>> extends IBasicXYDataset<K> {

	/**
	 * Counted per series, since series may hold different numbers of items.
	 */
	int getItemCount(int seriesIndex);
}
