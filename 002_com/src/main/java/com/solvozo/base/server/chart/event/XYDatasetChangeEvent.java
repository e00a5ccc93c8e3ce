package com.solvozo.base.server.chart.event;

import com.solvozo.base.server.chart.model.IDataset;

/**
 * A change of one series of an XY dataset: its key and its values (x values in the first row, y values in the second).
 *
 * @param <K> the type of the series keys
 */
public class XYDatasetChangeEvent<K extends Comparable<K>> extends DatasetChangeEvent {

    private static final long serialVersionUID = 1L;

    private final K key;
    /**
     * Stored as given, not copied. Row 0 holds the x values and row 1 the y values, and it is null
     * on REMOVE events from DefaultBasicXYDataset.
     */
    private final double[][] value;

    public XYDatasetChangeEvent(IDataset source, DatasetChangeEventType type, K key, double[][] value) {
        super(source, type);
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public double[][] getValue() {
        return value;
    }
}
