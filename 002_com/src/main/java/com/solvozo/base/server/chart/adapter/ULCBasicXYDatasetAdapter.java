/*
 * Mirrors an XY dataset to its UI counterpart. A full upload sends the series keys together with
 * one two-row array of x and y values for each series. Each change event sends only the affected
 * key and value, or the key alone for a removal. Subclasses supply the item count of each series,
 * while keys and values are read from the dataset by index. An adjusting event triggers a full
 * re-upload instead, and every handled event then reaches the superclass's datasetChanged.
 */
package com.solvozo.base.server.chart.adapter;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.chart.event.DatasetChangeEvent;
import com.solvozo.base.server.chart.event.DatasetChangeEventType;
import com.solvozo.base.server.chart.event.XYDatasetChangeEvent;
import com.solvozo.base.server.chart.model.IBasicXYDataset;

import java.util.ArrayList;
import java.util.List;

public abstract class ULCBasicXYDatasetAdapter<K extends Comparable<K>, D extends IBasicXYDataset<K>> extends ULCDatasetAdapter<D> {
    private static final long serialVersionUID = 1L;

    public ULCBasicXYDatasetAdapter(D config) {
        super(config);
    }

    /**
     * The item count comes from the subclass, not the dataset, and getSeriesData sizes each series
     * array with it.
     */
    protected abstract int getItemCount(int seriesIndex);

    private List<double[][]> getSeriesData() {
        List<double[][]> result = new ArrayList<double[][]>();
        for (int seriesIndex = 0; seriesIndex < getDataset().getSerieCount(); seriesIndex++) {
            final int itemCount = getItemCount(seriesIndex);
            // Row 0 holds x values and row 1 holds y values, so a series with 3 items yields
            // [[x0,x1,x2],[y0,y1,y2]]; a series with 0 items yields two empty rows.
            double[][] data = new double[2][itemCount];
            for (int index = 0; index < itemCount; index++) {
                data[0][index] = getDataset().getXValue(seriesIndex, index);
                data[1][index] = getDataset().getYValue(seriesIndex, index);
            }
            result.add(data);
        }
        return result;
    }

    /**
     * Keys follow series index order, so the i-th key matches the i-th array from getSeriesData.
     */
    public List<K> getSeriesKeys() {
        List<K> seriesKeys = new ArrayList<K>();
        for (int index = 0; index < getDataset().getSerieCount(); index++) {
            seriesKeys.add(getDataset().getSeriesKey(index));
        }
        return seriesKeys;
    }

    @Override
    protected void uploadDatasetState() {
        super.uploadDatasetState();
        // Keys and data go out together as one composite state, after the superclass has uploaded
        // its own state.
        setCompositeStateUI("", new Object[]{getSeriesKeys(), getSeriesData()});
    }

    @Override
    public void datasetChanged(DatasetChangeEvent event) {
        XYDatasetChangeEvent xyEvent;
        DatasetChangeEventType type = event.getType();
        // Only adjusting events skip the cast below; any other type must be an
        // XYDatasetChangeEvent or the cast throws ClassCastException.
        if (DatasetChangeEventType.ADJUSTING.equals(type)) {
            uploadDatasetState();
            super.datasetChanged(event);
            return;
        }
        xyEvent = (XYDatasetChangeEvent) event;
        switch (type) {
            // ADD and CHANGE share one update carrying the key and its value.
            case ADD:
            case CHANGE:
                setCompositeStateUI("", new Object[]{xyEvent.getKey(), xyEvent.getValue()});
                break;
            case REMOVE:
                invokeUI("", new Object[]{xyEvent.getKey()});
                break;
            // Any other event type fails here, before the superclass is notified.
            default:
                throw new AssertionError("");
        }
        super.datasetChanged(event);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCBasicXYDatasetAdapterDispatcher();
    }

    protected class ULCBasicXYDatasetAdapterDispatcher extends ULCDatasetAdapterDispatcher {

    }

}
