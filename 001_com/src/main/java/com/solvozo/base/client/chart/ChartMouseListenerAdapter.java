/*
 * Gives empty bodies for both ChartMouseListener callbacks, so subclasses override only the events
 * they need.
 */
package com.solvozo.base.client.chart;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;

public class ChartMouseListenerAdapter implements ChartMouseListener {

	@Override
	public void chartMouseClicked(ChartMouseEvent event) {
	}

	@Override
	public void chartMouseMoved(ChartMouseEvent event) {
	}

}
