/*
 * Stores each series as a pair of x and y rows in a JFreeChart DefaultXYDataset and exposes it as
 * an XYDataset, forwarding every read to that dataset. The adapter listens to the current dataset.
 * setAllData creates the dataset, so it must run before setData, removeData or any getter.
 */
package com.solvozo.base.client.chart.adapter;

import com.valnevo.common.AssertUtilities;

import java.util.List;

import org.jfree.data.DomainOrder;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

public class UIXYDatasetAdapter extends UIDatasetAdapter implements XYDataset {

	private DefaultXYDataset dataset;
	private static final String[] MESSAGES = new String[] { decode(""), decode("") };

	// Restores the assertion messages, which are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void setAllData(List<Comparable> seriesKeys, List<double[][]> seriesData) {
		AssertUtilities.assertNotNull(seriesKeys, MESSAGES[1]);
		AssertUtilities.assertNotNull(seriesData, MESSAGES[0]);

		// Detaching first keeps the old dataset's events away from this adapter, and attaching
		// before any addSeries lets every addition reach it.
		if (dataset != null) {
			dataset.removeChangeListener(this);
		}
		dataset = new DefaultXYDataset();
		dataset.addChangeListener(this);

		int id = 0;
		// Keys and arrays are paired by position; if seriesData has fewer elements than
		// seriesKeys, get throws once the keys run past its end.
		for (Comparable key : seriesKeys) {
			double[][] data = seriesData.get(id++);
			// Each array must have two rows of equal length, with x values in row 0 and y values
			// in row 1, as DefaultXYDataset requires.
			dataset.addSeries(key, data);
		}
	}

	public void setData(Comparable seriesKey, double[][] data) {
		dataset.addSeries(seriesKey, data);
	}

	public void removeData(Comparable key) {
		// This dataset removes series by key directly, so no index lookup is needed as in the
		// table adapter.
		dataset.removeSeries(key);
	}

	public int getItemCount(int i) {
		return dataset.getItemCount(i);
	}

	public int getSeriesCount() {
		return dataset.getSeriesCount();
	}

	public Comparable getSeriesKey(int i) {
		return dataset.getSeriesKey(i);
	}

	public Number getX(int series, int item) {
		return dataset.getX(series, item);
	}

	public double getXValue(int series, int item) {
		return dataset.getXValue(series, item);
	}

	public Number getY(int series, int item) {
		return dataset.getY(series, item);
	}

	public double getYValue(int series, int item) {
		return dataset.getYValue(series, item);
	}

	public DomainOrder getDomainOrder() {
		return dataset.getDomainOrder();
	}

	public int indexOf(Comparable seriesKey) {
		return dataset.indexOf(seriesKey);
	}
}
