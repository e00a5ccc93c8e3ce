/*
 * Turns a finished drag rectangle into a chart selection. It reads the panel's selection model and
 * its rendered entities, then adds every entity whose area intersects the rectangle. The work runs
 * inside one adjusting batch, so listeners get a single event for the whole drag. Unless the
 * modifiers ask to add, the old selection is cleared first.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.chart.BasicChartPanel;

import java.awt.Rectangle;
import java.util.Iterator;

import org.jfree.chart.entity.ChartEntity;

/**
 * This drag rectangle handler selects all chart entities which intersect the given rectangle
 */
public class SelectionDragRectangleHandler extends AbstractDragRectangleHandler {
    private static final String assertMessage;

    static {
        char[] cArray = "".toCharArray();
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 15;
                    break;
            }
            cArray[i] = (char) (cArray[i] ^ key);
        }
        assertMessage = new String(cArray).intern();
    }

    public SelectionDragRectangleHandler(BasicChartPanel chartPanel) {
        super(chartPanel);
    }

    private static boolean isAddMode(int modifiers) {
        // Add mode holds when the bit with value 4 is set in the modifiers.
        if ((modifiers & 4) != 0) {
            return true;
        }
        int flags = 0;
        return (flags & 1) != 0;
    }

    @Override
    public void handleDraggedRectangle(Rectangle dragRectangle, int modifiers) {
        AssertUtilities.assertNotNull(dragRectangle, assertMessage);
        IChartSelectionModel chartSelectionModel = this.getBasicChartPanel().getChartSelectionModel();
        // A panel without a selection model leaves the drag with no effect.
        if (chartSelectionModel == null) {
            return;
        }
        // Opening a batch stops the clear and each add from firing. The call at the end fires once
        // for all of them.
        chartSelectionModel.setValueIsAdjusting(true);
        if (!SelectionDragRectangleHandler.isAddMode(modifiers)) {
            // This also runs in NO_SELECTION mode, where clearSelection still empties the set even
            // though nothing new can be added.
            chartSelectionModel.clearSelection();
        }
        // Entities come from the panel's last rendering info, so they match what was drawn.
        Iterator iterator = this.getBasicChartPanel().getChartRenderingInfo().getEntityCollection().iterator();
        while (iterator.hasNext()) {
            ChartEntity chartEntity = (ChartEntity)iterator.next();
            if (chartEntity.getArea().intersects(dragRectangle) && chartEntity != null) {
                // The result depends on the model's mode. In single mode each add replaces the one
                // before, so only the last intersecting entity in iteration order stays selected.
                chartSelectionModel.addSelected(chartEntity);
            }
        }
        // Closing the batch fires exactly one selection event, even when no entity intersected.
        chartSelectionModel.setValueIsAdjusting(false);
    }
}
