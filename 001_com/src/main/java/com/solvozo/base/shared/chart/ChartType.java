package com.solvozo.base.shared.chart;

/**
 * The kinds of chart a chart panel can show. Sent by its name.
 */
public enum ChartType {
    AREA_CHART,
    BAR_CHART,
    BAR_CHART_3D,
    HISTOGRAM,
    LINE_CHART,
    LINE_CHART_3D,
    MULTIPLE_PIE_CHART,
    MULTIPLE_PIE_CHART_3D,
    PIE_CHART,
    PIE_CHART_3D,
    SCATTER_PLOT,
    XY_AREA,
    XY_LINE_CHART;

    static int controlFlag;

    /**
     * @return the name the chart type is sent by, the one {@link #valueOf(String)} takes.
     */
    public String getName() {
        // Uses name(), not toString(), so that overriding toString cannot change what is sent.
        return name();
    }
}
