/*
 * Exposes JFreeChart's DefaultXYDataset through the UIDatasetAdapter contract. setAllData swaps in
 * a new backing dataset and re-registers this adapter as its change listener, then adds the
 * series. The other methods forward to the current dataset. setAllData must be called first, since
 * the field is null until then.
 */
package com.solvozo.base.client.chart.adapter;

import com.valnevo.common.AssertUtilities;

import java.util.List;

import org.jfree.data.DomainOrder;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

public class UIXYDatasetAdapter extends UIDatasetAdapter implements XYDataset {

	private DefaultXYDataset dataset;

	@Override
	public void setAllData(final List<Comparable> seriesKeys, final List<double[][]> data) {
		AssertUtilities.assertNotNull(seriesKeys, "");
		AssertUtilities.assertNotNull(data, "");

		if (this.dataset != null) {
			this.dataset.removeChangeListener(this);
		}

		// A new dataset replaces the old one instead of being cleared, so series from a previous
		// call never linger.
		this.dataset = new DefaultXYDataset();
		this.dataset.addChangeListener(this);

		int index = 0;
		for (final Comparable seriesKey : seriesKeys) {
			// The nth key takes the nth data entry, and any extra data entries are ignored.
			final double[][] seriesData = data.get(index++);
			// Unlike the table adapter, data here is column-shaped. Row 0 holds every x and row 1
			// every y, so points (1,5) and (2,7) arrive as {{1,2},{5,7}}.
			this.dataset.addSeries(seriesKey, seriesData);
		}
	}

	@Override
	public void setData(Comparable seriesKey, double[][] data) {
		// Adding under an existing key replaces that series' data.
		this.dataset.addSeries(seriesKey, data);
	}

	@Override
	public void removeData(Comparable seriesKey) {
		this.dataset.removeSeries(seriesKey);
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
