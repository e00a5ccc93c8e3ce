package com.solvozo.base.shared.chart;

/**
 * Specifies the capability of selecting elements, e.g., data points or series, in
 * a chart.
 */
public interface IChartSelectionMode {

    /** Allow at most one element to be selected */
    int SINGLE_SELECTION = 0;

    /** Allow multiple elements to be selected at the same time */
    int MULTIPLE_SELECTION = 1;

    /** Elements cannot be selected */
    int NO_SELECTION = 2;

    /**
     * Returns the selection mode, which must be one of {@link #SINGLE_SELECTION}, {@link #MULTIPLE_SELECTION}, or {@link #NO_SELECTION}.
     * @return Returns the selection mode.
     */
    int getSelectionMode();

    /**
     * Sets the selection mode. The legal values are {@link #SINGLE_SELECTION}, {@link #MULTIPLE_SELECTION}, and {@link #NO_SELECTION}.
     * @param selectionMode The selection mode.
     */
    void setSelectionMode(int selectionMode);
}
