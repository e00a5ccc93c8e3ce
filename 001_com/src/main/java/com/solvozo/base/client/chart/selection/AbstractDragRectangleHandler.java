/*
 * Base for drag-rectangle handlers. It keeps the non-null chart panel they act on and hands it to
 * subclasses, which put the response to a finished drag in handleDraggedRectangle.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.chart.BasicChartPanel;

/**
 * Base class for handlers of a rectangle dragged over a chart panel.
 */
public abstract class AbstractDragRectangleHandler implements IDragRectangleHandler {
    /**
     * Fixed at construction, so a handler stays bound to one panel.
     */
    private final BasicChartPanel chartPanel;
    private static final String assertMessage;

    public AbstractDragRectangleHandler(BasicChartPanel chartPanel) {
        // Construction fails on a null panel, so getBasicChartPanel can be used without a null
        // check.
        AssertUtilities.assertNotNull(chartPanel, assertMessage);
        this.chartPanel = chartPanel;
    }

    /**
     * Subclasses read the panel's selection model and rendering info through this.
     */
    protected BasicChartPanel getBasicChartPanel() {
        return this.chartPanel;
    }

    static {
        char[] cArray = "".toCharArray();
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 14;
                    break;
            }
            cArray[i] = (char) (cArray[i] ^ key);
        }
        assertMessage = new String(cArray).intern();
    }
}
