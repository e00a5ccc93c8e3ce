package com.solvozo.base.server.chart.model;

import com.solvozo.base.shared.internal.DoubleRange;

/**
 * An XY dataset with a range of values around each item on the X and Y axis.
 *
 * @param <K> the type of the series keys
 */
public interface IIntervalXYDataset<K extends Comparable<K>> extends IXYDataset<K> {

	/**
	 * The range of X values around the item at these series and item indexes.
	 */
	DoubleRange getXRange(int seriesIndex, int itemIndex);

	DoubleRange getYRange(int seriesIndex, int itemIndex);
}
