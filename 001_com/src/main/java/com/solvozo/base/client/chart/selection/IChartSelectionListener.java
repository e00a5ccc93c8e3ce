/*
 * Callback for changes in a chart selection model's selected entities.
 */
package com.solvozo.base.client.chart.selection;

import java.util.EventListener;

public interface IChartSelectionListener extends EventListener {

    public void chartSelectionChanged(ChartSelectionEvent e);
}
