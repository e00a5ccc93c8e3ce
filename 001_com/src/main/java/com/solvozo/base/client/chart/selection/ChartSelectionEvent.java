/*
 * Event sent to chart selection listeners. Its source is the selection model and it carries the
 * entities selected when the event was made. It copies the set, so later changes in the model do
 * not alter an event already sent.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;

public class ChartSelectionEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * Private copy taken in the constructor, not the caller's set.
     */
    private final Set<ChartEntity> chartEntities;
    private static final String assertMessage;

    public static int guardFlag;
    
    static {
        char[] cArray = "".toCharArray();
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 68;
                    break;
            }
            cArray[i] = (char) (cArray[i] ^ key);
        }
        assertMessage = new String(cArray).intern();
    }

    public ChartSelectionEvent(Object chartSelectionModel, Set<ChartEntity> chartEntities) {
        super(chartSelectionModel);
        // A null set is refused. An empty set is accepted and means nothing is selected.
        AssertUtilities.assertNotNull(chartEntities, assertMessage);
        // Copying here cuts the link to the model's live set. The model keeps changing that set
        // after the event fires.
        this.chartEntities = new HashSet<ChartEntity>(chartEntities);
    }

    public Set<ChartEntity> getChartEntities() {
        // Returns the event's own copy. Changes a listener makes to it affect only this event.
        return this.chartEntities;
    }
}
