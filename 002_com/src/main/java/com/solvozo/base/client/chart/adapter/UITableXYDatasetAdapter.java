/*
 * Adapts JFreeChart's table XY dataset to the UIDatasetAdapter contract, turning each series of
 * point rows into a sorted XYSeries. setAllData throws away the current backing dataset, moves
 * this adapter's change-listener registration to a fresh one and adds each series through setData.
 * Every read method delegates to whichever dataset is current. setAllData must run before setData,
 * removeData or any getter, because the field stays null until then.
 */
package com.solvozo.base.client.chart.adapter;

import com.valnevo.common.AssertUtilities;

import java.util.List;

import org.jfree.data.DomainOrder;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.TableXYDataset;
import org.jfree.data.xy.XYSeries;

public class UITableXYDatasetAdapter extends UIDatasetAdapter implements TableXYDataset {

	private DefaultTableXYDataset dataset;

	// Each row of data holds the x value at index 0 and the y value at index 1.
	private XYSeries toSeries(final Comparable seriesKey, final double[][] data) {
		// Points are sorted by x, and a repeated x is rejected. Duplicates must stay off because
		// the table dataset refuses series that allow duplicate x values.
		final XYSeries series = new XYSeries(seriesKey, true, false);
		for (final double[] values : data) {
			// Each row must hold at least two values. Entries past index 1 are ignored.
			series.add(values[0], values[1]);
		}
		return series;
	}

	@Override
	public void setAllData(final List<Comparable> seriesKeys, final List<double[][]> data) {
		AssertUtilities.assertNotNull(seriesKeys, "");
		AssertUtilities.assertNotNull(data, "");

		// Detaches from the old dataset so its later change events no longer reach this adapter.
		if (this.dataset != null) {
			this.dataset.removeChangeListener(this);
		}

		this.dataset = new DefaultTableXYDataset();
		this.dataset.addChangeListener(this);

		// Keys and data are paired by position, so data needs at least as many entries as
		// seriesKeys.
		int index = 0;
		for (final Comparable seriesKey : seriesKeys) {
			setData(seriesKey, data.get(index++));
		}
	}

	@Override
	public void setData(Comparable seriesKey, double[][] data) {
		final XYSeries nullValue = toSeries(seriesKey, data);
		this.dataset.addSeries(nullValue);
	}

	@Override
	public void removeData(Comparable seriesKey) {
		// The key must name a present series, because an unknown key gives index -1.
		this.dataset.removeSeries(this.dataset.indexOf(seriesKey));
	}

	@Override
	public int getItemCount() {
		// In a table dataset all series share the same x values, so there is one item count.
		return this.dataset.getItemCount();
	}

	@Override
	public int getItemCount(int series) {
		return this.dataset.getItemCount(series);
	}

	@Override
	public int getSeriesCount() {
		return this.dataset.getSeriesCount();
	}

	@Override
	public Comparable getSeriesKey(int series) {
		return this.dataset.getSeriesKey(series);
	}

	@Override
	public Number getX(int series, int item) {
		return this.dataset.getX(series, item);
	}

	@Override
	public double getXValue(int series, int item) {
		return this.dataset.getXValue(series, item);
	}

	@Override
	public Number getY(int series, int item) {
		return this.dataset.getY(series, item);
	}

	@Override
	public double getYValue(int series, int item) {
		return this.dataset.getYValue(series, item);
	}

	@Override
	public DomainOrder getDomainOrder() {
		return this.dataset.getDomainOrder();
	}

	@Override
	public int indexOf(Comparable seriesKey) {
		return this.dataset.indexOf(seriesKey);
	}
}
