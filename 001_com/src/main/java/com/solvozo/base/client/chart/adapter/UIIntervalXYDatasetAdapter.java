/*
 * Keeps interval series, where each item has x and y values with start and end bounds, in a
 * JFreeChart DefaultIntervalXYDataset held in dataset2. Incoming series have their six rows in a
 * different order, so reorderSeries rearranges them before they are stored. The class overrides
 * each method of its XY parent, so the parent's own dataset is never filled and every read goes to
 * dataset2. setAllData must run before setData, removeData or any getter, because dataset2 is null
 * until then.
 */
package com.solvozo.base.client.chart.adapter;

import com.valnevo.common.AssertUtilities;

import java.util.List;

import org.jfree.data.DomainOrder;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.IntervalXYDataset;

public class UIIntervalXYDatasetAdapter extends UIXYDatasetAdapter implements IntervalXYDataset {
	// Row of the incoming data that ends up at each row of the dataset's array
	private static final int[] seriesOrder = new int[] { 0, 2, 3, 1, 4, 5 };
	private DefaultIntervalXYDataset dataset2;
	/**
	 * MESSAGES[0] goes with the null check on seriesKeys and MESSAGES[1] with the one on
	 * seriesData.
	 */
	private static final String[] MESSAGES = new String[] { decode(""), decode("") };

	// Restores the assertion messages, which are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on the character position taken modulo five, so indexes 0, 5 and 10
			// share a key; XOR with the same key twice gives back the original character.
			switch (i % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Builds the six rows in the order DefaultIntervalXYDataset expects (x, start x, end x, y,
	 * start y, end y), so the incoming rows must be x, y, start x, end x, start y, end y; the rows
	 * are taken over by reference, not copied.
	 */
	static double[][] reorderSeries(double[][] doubles) {
		final double[][] newData = new double[6][doubles.length];
		for (int i = 0; i < doubles.length; i++) {
			// Row i of the result is incoming row seriesOrder[i]: result row 1 (start x) is
			// incoming row 2, and result row 3 (y) is incoming row 1; an input with more than six
			// rows runs past seriesOrder and throws.
			newData[i] = doubles[seriesOrder[i]];
		}
		return newData;
	}

	@Override
	public void setAllData(List seriesKeys, List seriesData) {
		AssertUtilities.assertNotNull(seriesKeys, MESSAGES[0]);
		AssertUtilities.assertNotNull(seriesData, MESSAGES[1]);

		// Detaching from the old dataset keeps its later events away from this adapter, and the
		// new one is attached before any series is added so each addSeries event reaches the
		// adapter.
		if (dataset2 != null) {
			dataset2.removeChangeListener(this);
		}
		dataset2 = new DefaultIntervalXYDataset();
		dataset2.addChangeListener(this);

		int id = 0;
		for (Object seriesKey : seriesKeys) {
			Comparable key = (Comparable) seriesKey;
			// Keys and data are paired by position, so the n-th key gets the n-th element of
			// seriesData, which must be a double[][] in the incoming row order.
			dataset2.addSeries(key, reorderSeries((double[][]) seriesData.get(id++)));
		}
	}

	@Override
	public void setData(Comparable seriesKey, double[][] data) {
		// Runs the same reordering as setAllData, so callers pass the incoming row order here too.
		dataset2.addSeries(seriesKey, reorderSeries(data));
	}

	// the series live in dataset2, so the XY part of the dataset is read from there too
	@Override
	public void removeData(Comparable key) {
		// the interval dataset has no removal: build it anew from the other series
		DefaultIntervalXYDataset rest = new DefaultIntervalXYDataset();
		for (int series = 0; series < dataset2.getSeriesCount(); series++) {
			if (dataset2.getSeriesKey(series).equals(key)) {
				continue;
			}
			// Values are read back in the dataset's own row order and written straight into the
			// six rows, so no reordering is applied to the copied series.
			double[][] data = new double[6][dataset2.getItemCount(series)];
			for (int item = 0; item < data[0].length; item++) {
				data[0][item] = dataset2.getXValue(series, item);
				data[1][item] = dataset2.getStartXValue(series, item);
				data[2][item] = dataset2.getEndXValue(series, item);
				data[3][item] = dataset2.getYValue(series, item);
				data[4][item] = dataset2.getStartYValue(series, item);
				data[5][item] = dataset2.getEndYValue(series, item);
			}
			rest.addSeries(dataset2.getSeriesKey(series), data);
		}
		// The rebuilt dataset had no listener while it was filled, so after the listener moves to
		// it the change is signalled once through datasetChanged; a key that matches no series
		// still causes a rebuild and the signal.
		dataset2.removeChangeListener(this);
		dataset2 = rest;
		dataset2.addChangeListener(this);
		datasetChanged();
	}

	/**
	 * Each getter from here on forwards to dataset2 and replaces the parent version, which reads
	 * the parent's own dataset.
	 */
	@Override
	public int getItemCount(int series) {
		return dataset2.getItemCount(series);
	}

	@Override
	public int getSeriesCount() {
		return dataset2.getSeriesCount();
	}

	@Override
	public Comparable getSeriesKey(int series) {
		return dataset2.getSeriesKey(series);
	}

	@Override
	public Number getX(int series, int item) {
		return dataset2.getX(series, item);
	}

	@Override
	public double getXValue(int series, int item) {
		return dataset2.getXValue(series, item);
	}

	@Override
	public Number getY(int series, int item) {
		return dataset2.getY(series, item);
	}

	@Override
	public double getYValue(int series, int item) {
		return dataset2.getYValue(series, item);
	}

	@Override
	public DomainOrder getDomainOrder() {
		return dataset2.getDomainOrder();
	}

	@Override
	public int indexOf(Comparable seriesKey) {
		return dataset2.indexOf(seriesKey);
	}

	@Override
	public Number getEndX(int series, int item) {
		return dataset2.getEndX(series, item);
	}

	@Override
	public double getEndXValue(int series, int item) {
		return dataset2.getEndXValue(series, item);
	}

	@Override
	public Number getEndY(int series, int item) {
		return dataset2.getEndY(series, item);
	}

	@Override
	public double getEndYValue(int series, int item) {
		return dataset2.getEndYValue(series, item);
	}

	@Override
	public Number getStartX(int series, int item) {
		return dataset2.getStartX(series, item);
	}

	@Override
	public double getStartXValue(int series, int item) {
		return dataset2.getStartXValue(series, item);
	}

	@Override
	public Number getStartY(int series, int item) {
		return dataset2.getStartY(series, item);
	}

	@Override
	public double getStartYValue(int series, int item) {
		return dataset2.getStartYValue(series, item);
	}

}
