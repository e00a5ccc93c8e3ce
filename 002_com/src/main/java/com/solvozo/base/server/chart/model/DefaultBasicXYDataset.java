package com.solvozo.base.server.chart.model;

import com.solvozo.base.server.chart.event.DatasetChangeEventType;
import com.solvozo.base.server.chart.event.IntervalXYDatasetChangeEvent;
import com.solvozo.base.server.chart.event.XYDatasetChangeEvent;
import com.solvozo.base.shared.internal.DoubleRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the series of an XY dataset as arrays: the x values in the first row, the y values in the second (an interval
 * dataset adds the x and y ranges in rows 2 to 5). Each change is sent to the listeners.
 *
 * @param <K> the type of the series keys
 */
public abstract class DefaultBasicXYDataset<K extends Comparable<K>> extends AbstractDataset implements
		IBasicXYDataset<K> {

	private static final long serialVersionUID = 1L;

	protected final List<K> seriesKeys;

	protected final List<double[][]> seriesValues;

	protected DefaultBasicXYDataset(List<K> keys, List<double[][]> seriesValues) {
		// The lists are parallel: entry i of keys and of seriesValues describe one series.
		if (keys == null || seriesValues == null || keys.size() != seriesValues.size()) {
			throw new IllegalArgumentException();
		}
		for (double[][] series : seriesValues) {
			validateSeries(series);
		}
		// The lists are copied, so later changes to the caller's lists do not reach the dataset.
		// The arrays inside are shared.
		this.seriesKeys = new ArrayList<K>(keys);
		this.seriesValues = new ArrayList<double[][]>(seriesValues);
	}

	/**
	 * A series is exactly two rows of equal length. {{1, 2}, {3, 4}} holds two items, (1, 3) and
	 * (2, 4), and two empty rows hold none.
	 */
	void validateSeries(double[][] series) {
		if (series == null || series.length != 2) {
			throw new IllegalArgumentException();
		}
		if (series[0].length != series[1].length) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Left to subclasses because the item range may differ per series.
	 */
	protected abstract void checkItemIndex(int seriesIndex, int itemIndex);

	protected void checkSeriesIndex(int seriesIndex) {
		if (seriesIndex < 0 || seriesIndex >= getSerieCount()) {
			throw new IndexOutOfBoundsException(String.valueOf(seriesIndex));
		}
	}

	protected double[][] getSerieValues(int seriesIndex) {
		checkSeriesIndex(seriesIndex);
		return seriesValues.get(seriesIndex);
	}

	public int getSerieCount() {
		return seriesValues.size();
	}

	public K getSeriesKey(int seriesIndex) {
		checkSeriesIndex(seriesIndex);
		return seriesKeys.get(seriesIndex);
	}

	/**
	 * Returns -1 for an unknown key. If the constructor was given duplicate keys, the first one
	 * wins.
	 */
	public int indexOf(K key) {
		return seriesKeys.indexOf(key);
	}

	public double getXValue(int seriesIndex, int itemIndex) {
		checkItemIndex(seriesIndex, itemIndex);
		return getSerieValues(seriesIndex)[0][itemIndex];
	}

	public double getYValue(int seriesIndex, int itemIndex) {
		checkItemIndex(seriesIndex, itemIndex);
		return getSerieValues(seriesIndex)[1][itemIndex];
	}

	/**
	 * Adds a series, or replaces the values of the series with the same key.
	 */
	protected void addSeries(K key, double[][] data) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		validateSeries(data);
		// An existing key keeps its position and only its values are replaced.
		int index = indexOf(key);
		DatasetChangeEventType type;
		if (index < 0) {
			seriesKeys.add(key);
			seriesValues.add(data);
			type = DatasetChangeEventType.ADD;
		} else {
			seriesValues.set(index, data);
			type = DatasetChangeEventType.CHANGE;
		}
		fireSeriesChanged(type, key, data);
	}

	/**
	 * Removes the series with the given key, if there is one.
	 */
	public void removeSeries(K key) {
		int index = indexOf(key);
		if (index < 0) {
			return;
		}
		// Later series move down one index, so earlier series and item indices no longer match.
		seriesKeys.remove(index);
		seriesValues.remove(index);
		fireSeriesChanged(DatasetChangeEventType.REMOVE, key, null);
	}

	private void fireSeriesChanged(DatasetChangeEventType type, K key, double[][] data) {
		// Plain datasets pass the stored array on as it is.
		if (!(this instanceof IIntervalXYDataset)) {
			fireDatasetChanged(new XYDatasetChangeEvent<K>(this, type, key, data));
			return;
		}
		double[][] values = null;
		DoubleRange[] xRanges = null;
		DoubleRange[] yRanges = null;
		if (data != null) {
			// Rows 0 and 1 are passed on as values. Rows 2 and 3 become each item's x range, rows
			// 4 and 5 its y range. With data[2][i] = 0.5 and data[3][i] = 1.5, item i gets the x
			// range 0.5 to 1.5.
			values = new double[][] { data[0], data[1] };
			xRanges = new DoubleRange[data[0].length];
			yRanges = new DoubleRange[data[0].length];
			for (int i = 0; i < xRanges.length; i++) {
				xRanges[i] = new DoubleRange(data[2][i], data[3][i]);
				yRanges[i] = new DoubleRange(data[4][i], data[5][i]);
			}
		}
		fireDatasetChanged(new IntervalXYDatasetChangeEvent<K>(this, type, key, values, xRanges, yRanges));
	}
}
