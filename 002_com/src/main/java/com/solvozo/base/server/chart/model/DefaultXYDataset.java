package com.solvozo.base.server.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A dataset that stores XY data. The dataset can hold zero, one or more series, each of which contains a list of (x,
 * y) data items.
 * 
 * @param <K>
 *            the type of the series keys
 */
public class DefaultXYDataset<K extends Comparable<K>> extends DefaultBasicXYDataset<K> implements IXYDataset<K> {

	private static final long serialVersionUID = 1L;

	/**
	 * Construct a dataset with the given series.
	 * 
	 * @param keys
	 *            the series keys
	 * @param seriesValues
	 *            the series values
	 */
	public DefaultXYDataset(List<K> keys, List<double[][]> seriesValues) {
		super(keys, seriesValues);
	}

	/**
	 * Construct an empty dataset with no keys.
	 */
	public DefaultXYDataset() {
		this(new ArrayList<K>(), new ArrayList<double[][]>());
	}

	@Override
	public void addSeries(K key, double[][] data) {
		super.addSeries(key, data);
	}

	@Override
	protected final void checkItemIndex(int seriesIndex, int itemIndex) {
		if (itemIndex < 0 || itemIndex >= getItemCount(seriesIndex)) {
			throw new IndexOutOfBoundsException(new StringBuilder(strings[0]).append(itemIndex).append(strings[1])
					.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.server.chart.model.IXYDataset#getItemCount(int)
	 */
	public int getItemCount(int seriesIndex) {
		checkSeriesIndex(seriesIndex);
		return getSerieValues(seriesIndex)[0].length;
	}

	private static final String[] strings = { decode(""), //$NON-NLS-1$
			decode("") }; //$NON-NLS-1$

	// Strings are stored XOR-masked with a five-character key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 61;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
