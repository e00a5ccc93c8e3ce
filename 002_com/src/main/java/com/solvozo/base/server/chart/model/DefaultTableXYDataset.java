package com.solvozo.base.server.chart.model;

import com.valnevo.common.AssertUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A dataset that stores XY data in which the item count is taken from the first series.
 * 
 * @param <K>
 *            the type of the series keys
 */
public class DefaultTableXYDataset<K extends Comparable<K>> extends DefaultBasicXYDataset<K> implements
		ITableXYDataset<K> {

	private static final long serialVersionUID = 1L;

	public DefaultTableXYDataset() {
		super(new ArrayList<K>(), new ArrayList<double[][]>());
	}

	/**
	 * Construct a dataset with the given series.
	 * 
	 * @param keys
	 *            the series keys
	 * @param xValues
	 *            the common x values for all series
	 * @param yValuesList
	 *            the Y values for each series
	 */
	public DefaultTableXYDataset(List<K> keys, double[] xValues, List<double[]> yValuesList) {
		super(keys, buildSeriesList(xValues, yValuesList));
	}

	private static List<double[][]> buildSeriesList(double[] xValues, List<double[]> yValuesList) {
		List<double[][]> seriesList = new ArrayList<double[][]>();
		for (double[] yValues : yValuesList) {
			seriesList.add(buildSeriesValues(xValues, yValues));
		}
		return seriesList;
	}

	private static double[][] buildSeriesValues(double[] xValues, double[] yValues) {
		AssertUtilities.assertNotNull(xValues, strings[1]);
		AssertUtilities.assertNotNull(yValues, strings[2]);
		if (xValues.length == yValues.length) {
			double[][] values = new double[2][];
			values[0] = xValues;
			values[1] = yValues;
			return values;
		}
		throw new IllegalArgumentException(strings[0]);
	}

	public void addSeries(K key, double[] xValues, double[] yValues) {
		super.addSeries(key, buildSeriesValues(xValues, yValues));
	}

	@Override
	protected void checkItemIndex(int seriesIndex, int itemIndex) {
		if (itemIndex < 0 || itemIndex >= getItemCount()) {
			throw new IndexOutOfBoundsException(new StringBuilder(strings[4]).append(itemIndex).append(strings[3])
					.toString());
		}
	}

	public int getItemCount() {
		return seriesValues.get(0)[0].length;
	}

	private static final String[] strings = { decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode("") }; //$NON-NLS-1$

	// Strings are stored XOR-masked with a five-character key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
