package com.solvozo.base.server.chart.event;

import com.solvozo.base.server.chart.model.IDataset;

/**
 * A change of one section of a pie dataset.
 *
 * @param <K> the key type
 */
public class PieDatasetChangeEvent<K extends Comparable<K>> extends DatasetChangeEvent {

    private static final long serialVersionUID = 1L;

    private final K key;
    /**
     * Typed Number rather than a type parameter, so any numeric type may be passed.
     */
    private final Number value;

    public PieDatasetChangeEvent(IDataset source, DatasetChangeEventType type, K key, Number value) {
        super(source, type);
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public Number getValue() {
        return value;
    }
}
