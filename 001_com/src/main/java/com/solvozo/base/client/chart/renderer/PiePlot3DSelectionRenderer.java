/*
 * Highlights selected pie sections on a 3D pie plot by repainting them in a selection colour, and
 * restores their earlier paints when the selection changes. Painting records each selected
 * section's current paint in a map keyed by section key, then overwrites that paint. Resetting
 * writes the recorded paints back and empties the map. Entities that yield no section key are
 * skipped when painting and when resetting.
 */
package com.solvozo.base.client.chart.renderer;

import com.solvozo.base.shared.internal.AssertUtilities;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.PiePlot3D;

public class PiePlot3DSelectionRenderer extends AbstractPlotSelectionRenderer {

    private Color selectionColor = CategoryPlotSelectionRenderer.defaultSelectionColor;
    private final PiePlot3D plot;
    /**
     * Original paint of each section now shown in the selection colour, keyed by section key; it
     * holds entries only between a paint and the next reset.
     */
    private final Map<Comparable, Paint> sectionPaints;
    private static final String MESSAGE;

    // decodes the assertion message
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        MESSAGE = new String(chars).intern();
    }

    public PiePlot3DSelectionRenderer(PiePlot3D plot) {
        AssertUtilities.assertNotNull(plot, MESSAGE);
        this.plot = plot;
        this.sectionPaints = new HashMap<Comparable, Paint>();
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    @Override
    public void doPaintSelection(Set<ChartEntity> selection) {
        // Clearing first drops any leftover entries, so the map describes only this selection.
        sectionPaints.clear();
        for (ChartEntity chartEntity : selection) {
            Comparable key = PiePlotSelectionRenderer.getSectionKey(chartEntity);
            if (key != null) {
                sectionPaints.put(key, plot.getSectionPaint(key));
                plot.setSectionPaint(key, getSelectionColor());
            }
        }
    }

    @Override
    public void resetSelection(Set<ChartEntity> selection) {
        for (ChartEntity chartEntity : selection) {
            Comparable key = PiePlotSelectionRenderer.getSectionKey(chartEntity);
            if (key != null) {
                Paint paint = sectionPaints.get(key);
                // A key with no recorded paint gets null from the map, and that null is passed to
                // the plot as is.
                plot.setSectionPaint(key, paint);
            }
        }
        sectionPaints.clear();
    }

}
