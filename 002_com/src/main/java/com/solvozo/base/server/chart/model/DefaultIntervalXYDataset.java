package com.solvozo.base.server.chart.model;

import com.solvozo.base.shared.internal.DoubleRange;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link IIntervalXYDataset} specialized to allow the specification of a range of values around each item on the X and
 * Y axis.
 * 
 * @param <K>
 *            the type of the series keys
 */
public class DefaultIntervalXYDataset<K extends Comparable<K>> extends DefaultXYDataset<K> implements
		IIntervalXYDataset<K> {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new dataset to which series can be added by the caller.
	 * <P>
	 * Note: the x and y value arrays are not copied, a reference is stored to the arrays passed in.
	 * 
	 * @param keys
	 *            the series keys
	 * @param seriesValues
	 *            the series values. The first array contains the X values, the second the Y values
	 * @param xRanges
	 *            the ranges around the x values
	 * @param yRanges
	 *            the ranges around the y values
	 */
	public DefaultIntervalXYDataset(List<K> keys, List<double[][]> seriesValues, List<DoubleRange[]> xRanges,
			List<DoubleRange[]> yRanges) {
		super(keys, mergeSeries(seriesValues, xRanges, yRanges));
	}

	/**
	 * Construct an empty dataset with no keys.
	 */
	public DefaultIntervalXYDataset() {
		this(new ArrayList<K>(), new ArrayList<double[][]>(), new ArrayList<DoubleRange[]>(),
				new ArrayList<DoubleRange[]>());
	}

	@Override
	void validateSeries(double[][] series) {
		if (series.length != 6) {
			throw new IllegalArgumentException(strings[2]);
		}
		int length = series[0].length;
		if (length != series[1].length || length != series[2].length || length != series[3].length
				|| length != series[4].length || length != series[5].length) {
			throw new IllegalArgumentException(strings[1]);
		}
	}

	/**
	 * Convert an array with separate x ranges to the array-of-doubles format that is used internally. The range of x
	 * and y arrays must be the same.
	 * 
	 * @param series
	 *            an array with x and y and values
	 * @param xRanges
	 *            the x ranges
	 * @param yRanges
	 *            the y ranges
	 * @return the converted 2D array
	 */
	public static double[][] merge(double[][] series, DoubleRange[] xRanges, DoubleRange[] yRanges) {
		double[][] newseries = new double[6][xRanges.length];
		newseries[0] = series[0];
		newseries[1] = series[1];
		for (int i = 0; i < xRanges.length; i++) {
			newseries[2][i] = xRanges[i].getMin();
			newseries[3][i] = xRanges[i].getMax();
			newseries[4][i] = yRanges[i].getMin();
			newseries[5][i] = yRanges[i].getMax();
		}
		return newseries;
	}

	private static List<double[][]> mergeSeries(List<double[][]> seriesValues, List<DoubleRange[]> xRanges,
			List<DoubleRange[]> yRanges) {
		if (seriesValues.size() != xRanges.size() || seriesValues.size() != yRanges.size()) {
			throw new IllegalArgumentException(strings[0]);
		}
		List<double[][]> newSeriesValues = new ArrayList<double[][]>(seriesValues.size());
		int i = 0;
		for (double[][] oldSeries : seriesValues) {
			newSeriesValues.add(merge(oldSeries, xRanges.get(i), yRanges.get(i)));
			i++;
		}
		return newSeriesValues;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.server.chart.model.IIntervalXYDataset#getXRange(int, int)
	 */
	public DoubleRange getXRange(int seriesIndex, int itemIndex) {
		checkItemIndex(seriesIndex, itemIndex);
		double[][] series = getSerieValues(seriesIndex);
		return new DoubleRange(series[2][itemIndex], series[3][itemIndex]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.server.chart.model.IIntervalXYDataset#getYRange(int, int)
	 */
	public DoubleRange getYRange(int seriesIndex, int itemIndex) {
		checkItemIndex(seriesIndex, itemIndex);
		double[][] series = getSerieValues(seriesIndex);
		return new DoubleRange(series[4][itemIndex], series[5][itemIndex]);
	}

	/**
	 * Add a series for a given key and the given value arrays.
	 * 
	 * @param key
	 *            the series identifier
	 * @param series
	 *            the series values. The first dimension of the array must contain x and y: Double[2][]
	 * @param xRanges
	 *            the ranges around the x values
	 * @param yRanges
	 *            the ranges around the y values
	 */
	public void addSeries(K key, double[][] series, DoubleRange[] xRanges, DoubleRange[] yRanges) {
		double[][] newSeries = merge(series, xRanges, yRanges);
		addSeries(key, newSeries);
	}

	private static final String[] strings = { decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode("") }; //$NON-NLS-1$

	// Strings are stored XOR-masked with a five-character key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
