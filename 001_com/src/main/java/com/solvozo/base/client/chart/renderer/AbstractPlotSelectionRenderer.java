/*
 * Swaps the highlighted selection on a plot. Each call first lets the subclass restore the
 * entities it painted last time, then paint the new ones, and finally stores the new set for the
 * next call. Subclasses supply only the paint and reset steps. The stored set starts empty, so the
 * first reset has nothing to undo.
 */
package com.solvozo.base.client.chart.renderer;

import com.valnevo.common.AssertUtilities;

import java.util.Collections;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;

public abstract class AbstractPlotSelectionRenderer implements IPlotSelectionRenderer {

    private Set<ChartEntity> selection = Collections.emptySet();
    
    public void paintSelection(Set<ChartEntity> selection) {
        AssertUtilities.assertNotNull(selection, MESSAGE);
        resetSelection(this.selection);
        doPaintSelection(selection);
        // Stored after painting so the next call resets exactly this set; the caller's set is kept
        // by reference, not copied.
        this.selection = selection;
    }

    public abstract void doPaintSelection(Set<ChartEntity> selection);

    public abstract void resetSelection(Set<ChartEntity> oldSelection);
    
    public static int flag;
    private static final String MESSAGE;

    // decodes the assertion message
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        MESSAGE = new String(chars).intern();
    }
}
