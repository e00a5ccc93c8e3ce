/*
 * Reacts to a rectangle dragged over a chart, with its input modifiers.
 */
package com.solvozo.base.client.chart.selection;

import java.awt.Rectangle;

public interface IDragRectangleHandler {

    public void handleDraggedRectangle(Rectangle dragRectangle, int modifiers);

}
