/*
 * Contract for highlighting a set of chart entities on a plot.
 */
package com.solvozo.base.client.chart.renderer;

import java.util.Set;

import org.jfree.chart.entity.ChartEntity;

public interface IPlotSelectionRenderer {
    void paintSelection(Set<ChartEntity> selection);
}
