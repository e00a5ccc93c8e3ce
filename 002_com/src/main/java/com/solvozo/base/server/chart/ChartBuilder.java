package com.solvozo.base.server.chart;

import com.solvozo.base.shared.chart.ChartType;

import java.io.Serializable;


/**
 * The settings of a chart the server asks the client to build: its type, orientation, title, axis labels, legend,
 * tool tips and URLs. The chart builder coder writes it to the client. The plot orientation ({@code VERTICAL},
 * {@code HORIZONTAL}) and the table order of multiple pie charts ({@code BY_ROW}, {@code BY_COLUMN}) are given by name.
 */
public class ChartBuilder implements Serializable {

    /**
     * A plain bean: nothing is checked, and values go to the client as set.
     */
    private static final long serialVersionUID = 1L;

    private ChartType chartType;

    /**
     * Expected to be "VERTICAL" or "HORIZONTAL"; nothing here enforces it.
     */
    private String plotOrientation;

    /**
     * Expected to be "BY_ROW" or "BY_COLUMN", for multiple pie charts; nothing here enforces it.
     */
    private String tableOrder;

    private String title;

    private String xAxisLabel;

    private String yAxisLabel;

    private boolean legend;

    private boolean tooltips;

    private boolean urls;

    /**
     * Leaves the chart type and all strings null and legend, tool tips and URLs off.
     */
    public ChartBuilder() {
        super();
    }

    public ChartBuilder(ChartType chartType) {
        super();
        setChartType(chartType);
    }

    public ChartType getChartType() {
        return this.chartType;
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXAxisLabel() {
        return xAxisLabel;
    }

    public void setXAxisLabel(String xAxisLabel) {
        this.xAxisLabel = xAxisLabel;
    }

    public String getYAxisLabel() {
        return yAxisLabel;
    }

    public void setYAxisLabel(String yAxisLabel) {
        this.yAxisLabel = yAxisLabel;
    }

    public String getPlotOrientation() {
        return this.plotOrientation;
    }

    public void setPlotOrientation(String plotOrientation) {
        this.plotOrientation = plotOrientation;
    }

    public String getTableOrder() {
        return this.tableOrder;
    }

    public void setTableOrder(String tableOrder) {
        this.tableOrder = tableOrder;
    }

    /**
     * The boolean properties use get rather than is accessors.
     */
    public boolean getLegend() {
        return this.legend;
    }

    public void setLegend(boolean legend) {
        this.legend = legend;
    }

    public boolean getTooltips() {
        return this.tooltips;
    }

    public void setTooltips(boolean tooltips) {
        this.tooltips = tooltips;
    }

    public boolean getUrls() {
        return this.urls;
    }

    public void setUrls(boolean urls) {
        this.urls = urls;
    }

}
