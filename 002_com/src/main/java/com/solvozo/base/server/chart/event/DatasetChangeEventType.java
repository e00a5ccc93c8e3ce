package com.solvozo.base.server.chart.event;

/**
 * The kinds of change a dataset reports to its listeners.
 */
public enum DatasetChangeEventType {
    /**
     * DefaultBasicXYDataset fires ADD, CHANGE and REMOVE.
     */
    ADD, CHANGE, REMOVE, ADJUSTING
}
