package com.solvozo.base.server.chart.entity;

/**
 * A category label of a category axis.
 */
public class CategoryLabelEntity extends ChartEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Names the category the label belongs to; not checked for null.
     */
    private final Comparable key;

    public CategoryLabelEntity(Comparable key) {
        this.key = key;
    }

    public Comparable getKey() {
        return key;
    }
}
