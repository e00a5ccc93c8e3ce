/*
 * Handles a completed drag rectangle by zooming the chart panel into that area; the action code is
 * ignored.
 */
package com.solvozo.base.client.chart.selection;

import com.solvozo.base.client.chart.BasicChartPanel;

import java.awt.Rectangle;

public class ZoomDragRectangleHandler extends AbstractDragRectangleHandler {

	public ZoomDragRectangleHandler(BasicChartPanel chartPanel) {
		super(chartPanel);
	}

	public void handleDraggedRectangle(Rectangle area, int action) {
		getBasicChartPanel().zoomIn(area);
	}
}
