package com.solvozo.base.server.chart.entity;

/**
 * An item of an XY plot, named by its series and item index.
 */
public class XYItemEntity extends ChartEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Indices, not keys, so they follow the series order of the dataset at the time.
     */
    private final int serieIndex;
    private final int itemIndex;

    public XYItemEntity(int serieIndex, int itemIndex) {
        this.serieIndex = serieIndex;
        this.itemIndex = itemIndex;
    }

    public int getSerieIndex() {
        return serieIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }
}
