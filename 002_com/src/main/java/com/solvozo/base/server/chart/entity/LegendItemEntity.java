package com.solvozo.base.server.chart.entity;

/**
 * An item of a chart's legend, named by its series key.
 */
public class LegendItemEntity extends ChartEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Names the series the legend item stands for.
     */
    private final Comparable serieKey;

    public LegendItemEntity(Comparable serieKey) {
        this.serieKey = serieKey;
    }

    public Comparable getSerieKey() {
        return serieKey;
    }
}
