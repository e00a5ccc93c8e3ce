package com.solvozo.base.server.chart.entity;

/**
 * An item of a category plot, named by its row and column key.
 */
public class CategoryItemEntity extends ChartEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Both keys are needed to name the item. Neither is checked for null.
     */
    private final Comparable rowKey;
    private final Comparable columnKey;

    public CategoryItemEntity(Comparable rowKey, Comparable columnKey) {
        this.rowKey = rowKey;
        this.columnKey = columnKey;
    }

    public Comparable getRowKey() {
        return rowKey;
    }

    public Comparable getColumnKey() {
        return columnKey;
    }
}
