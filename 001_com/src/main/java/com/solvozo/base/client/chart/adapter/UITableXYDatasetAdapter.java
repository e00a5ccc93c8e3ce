/*
 * Turns each series, given as an array of [x, y] items, into an XYSeries and keeps it in a
 * JFreeChart DefaultTableXYDataset, whose series share one set of x values. Both setAllData and
 * setData pass every series through buildSeries. The adapter listens to the current dataset and
 * forwards each read to it. setAllData must run before the other methods.
 */
package com.solvozo.base.client.chart.adapter;

import com.valnevo.common.AssertUtilities;

import java.util.List;

import org.jfree.data.DomainOrder;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.TableXYDataset;
import org.jfree.data.xy.XYSeries;

/**
 * Adapter for {@link TableXYDataset} Actual Dataset: {@link DefaultTableXYDataset}
 */
public class UITableXYDatasetAdapter extends UIDatasetAdapter implements TableXYDataset {

	private DefaultTableXYDataset dataset;
	private static final String[] MESSAGES = new String[] { decode(""), decode("") };

	// Restores the assertion messages, which are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Each row of seriesData is one item, with x at index 0 and y at index 1, unlike the
	 * one-row-per-coordinate layout that UIXYDatasetAdapter takes.
	 */
	private XYSeries buildSeries(Comparable key, double[][] seriesData) {
		// Items are sorted by x as they are added, and a repeated x value is refused, which
		// DefaultTableXYDataset requires of its series; rows {2, 7} and {1, 4} end up as items (1,
		// 4) then (2, 7).
		XYSeries series = new XYSeries(key, true, false);
		for (int i = 0; i < seriesData.length; i++) {
			double[] bulkitem = seriesData[i];
			series.add(bulkitem[0], bulkitem[1]);
		}
		return series;
	}

	public void setAllData(List<Comparable> seriesKeys, List<double[][]> seriesData) {
		AssertUtilities.assertNotNull(seriesKeys, MESSAGES[1]);
		AssertUtilities.assertNotNull(seriesData, MESSAGES[0]);

		// The listener moves to the new dataset before any series is added, so each addition made
		// through setData reaches this adapter.
		if (dataset != null) {
			dataset.removeChangeListener(this);
		}
		dataset = new DefaultTableXYDataset();
		dataset.addChangeListener(this);

		int id = 0;
		for (Comparable seriesKey : seriesKeys)
			setData(seriesKey, seriesData.get(id++));
	}

	public void setData(Comparable seriesKey, double[][] data) {
		XYSeries series = buildSeries(seriesKey, data);
		dataset.addSeries(series);

	}

	/**
	 * The dataset removes series by position, so the key is first turned into an index.
	 */
	public void removeData(Comparable key) {
		dataset.removeSeries(dataset.indexOf(key));
	}

	/**
	 * Without a series index, the count is the number of x values that the whole table shares.
	 */
	public int getItemCount() {
		return dataset.getItemCount();
	}

	public int getItemCount(int series) {
		return dataset.getItemCount(series);
	}

	public int getSeriesCount() {
		return dataset.getSeriesCount();
	}

	public Comparable getSeriesKey(int series) {
		return dataset.getSeriesKey(series);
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
