package com.solvozo.base.server.chart.event;

import com.solvozo.base.server.chart.model.IDataset;
import com.solvozo.base.shared.internal.DoubleRange;

/**
 * A change of one series of an interval XY dataset: the x and y values and the ranges around them.
 *
 * @param <K> the type of the series keys
 */
public class IntervalXYDatasetChangeEvent<K extends Comparable<K>> extends XYDatasetChangeEvent<K> {

    private static final long serialVersionUID = 1L;

    /**
     * One range per item, in the order of the x values. Both are null on REMOVE events from
     * DefaultBasicXYDataset.
     */
    private final DoubleRange[] xRanges;
    private final DoubleRange[] yRanges;

    public IntervalXYDatasetChangeEvent(IDataset source, DatasetChangeEventType type, K key, double[][] value,
            DoubleRange[] xRanges, DoubleRange[] yRanges) {
        super(source, type, key, value);
        this.xRanges = xRanges;
        this.yRanges = yRanges;
    }

    public DoubleRange[] getXRanges() {
        return xRanges;
    }

    public DoubleRange[] getYRanges() {
        return yRanges;
    }
}
