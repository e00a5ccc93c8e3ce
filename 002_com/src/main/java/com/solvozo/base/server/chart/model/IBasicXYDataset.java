package com.solvozo.base.server.chart.model;

/**
 * A dataset of series of (x, y) items.
 *
 * @param <K> the type of the series keys
 */
public interface IBasicXYDataset<K extends Comparable<K>> extends IDataset {

	int getSerieCount();

	/**
	 * Series are addressed by position, from 0 to getSerieCount() - 1.
	 */
	K getSeriesKey(int seriesIndex);

	double getXValue(int seriesIndex, int itemIndex);

	double getYValue(int seriesIndex, int itemIndex);
}
