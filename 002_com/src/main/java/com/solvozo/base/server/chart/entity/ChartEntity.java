package com.solvozo.base.server.chart.entity;

import java.io.Serializable;

/**
 * The server side of an area of a chart: its tool tip and URL text. The stream coders read and write it.
 */
public abstract class ChartEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both texts stay null until set. Subclasses hold only what names the area.
     */
    private String tooltipText;
    private String urlText;

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public String getURLText() {
        return urlText;
    }

    public void setURLText(String urlText) {
        this.urlText = urlText;
    }
}
