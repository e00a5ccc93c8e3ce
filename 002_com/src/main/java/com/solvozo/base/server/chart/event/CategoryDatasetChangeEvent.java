/*
 * Carries one changed cell of a category dataset, given by its row key, column key and value,
 * together with the dataset and the kind of change that the base event holds.
 */
package com.solvozo.base.server.chart.event;

import com.solvozo.base.server.chart.model.IDataset;

/**
 * A change of one value of a category dataset.
 */
public class CategoryDatasetChangeEvent<R extends Comparable<R>, C extends Comparable<C>, V extends Number> extends
        DatasetChangeEvent {

    private static final long serialVersionUID = 1L;

    private final R rowKey;
    private final C columnKey;
    private final V value;

    /**
     * The dataset and type go to the base event, while the keys and value are stored as given,
     * without any check for null.
     */
    public CategoryDatasetChangeEvent(IDataset source, DatasetChangeEventType type, R rowKey, C columnKey, V value) {
        super(source, type);
        this.rowKey = rowKey;
        this.columnKey = columnKey;
        this.value = value;
    }

    public R getRowKey() {
        return rowKey;
    }

    public C getColumnKey() {
        return columnKey;
    }

    public V getValue() {
        return value;
    }
}
