/*
 * Tracks which series of an XYPlot are selected and recolors them so the selection shows.
 * doPaintSelection takes a set of chart entities, which may be legend entries or data items. For
 * each series it touches, it records the renderer's current paint in seriesPaints and then paints
 * that series with the selection color. resetSelection then puts those recorded paints back. The
 * two calls share the recorded paints, so a selection has to be reset before the next one is
 * painted, or the selection color is recorded as the original paint.
 */
package com.solvozo.base.client.chart.renderer;

import com.valnevo.common.AssertUtilities;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

public class XYPlotSelectionRenderer extends AbstractPlotSelectionRenderer {
    /**
     * Plot whose renderer gets recolored and whose listeners are told of changes; it is set once
     * in the constructor.
     */
    private final XYPlot plot;
    
    /**
     * Data items from the last doPaintSelection call. Legend entries are not kept here.
     */
    private final Set<XYItemEntity> selectedEntities = new HashSet<XYItemEntity>();
    /**
     * Paint each series had before it was first recolored, keyed by series index. It is read back
     * by resetSelection.
     */
    private final Map<Integer, Color> seriesPaints = new HashMap<Integer, Color>();

    /**
     * The default comes from CategoryPlotSelectionRenderer, so both plot kinds start with the same
     * color unless setSelectionColor is called.
     */
    private Color selectionColor = CategoryPlotSelectionRenderer.DEFAULT_SELECTION_COLOR;
    private static final String assertMessage;

    static {
        char[] cArray = "".toCharArray();
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 57;
                    break;
            }
            cArray[i] = (char) (cArray[i] ^ key);
        }
        assertMessage = new String(cArray).intern();
    }

    public XYPlotSelectionRenderer(XYPlot plot) {
        // A null plot is rejected here, before any field is set.
        AssertUtilities.assertNotNull(plot, assertMessage);
        this.plot = plot;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    public Color getSelectionColor() {
        return this.selectionColor;
    }

    /**
     * Callers get a read-only view of the live set, so later paint or reset calls show through it.
     */
    public Set<XYItemEntity> getSelectedItemEntities() {
        return Collections.unmodifiableSet(selectedEntities);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doPaintSelection(Set selectedEntities) {
        // Both collections start empty on each call. That is why the paints recorded below are
        // whatever the renderer holds right now.
        this.selectedEntities.clear();
        this.seriesPaints.clear();
        
        XYItemRenderer renderer = plot.getRenderer();

        for (ChartEntity chartEntity : (Set<ChartEntity>)selectedEntities) {
            if (chartEntity instanceof LegendItemEntity) {
                LegendItemEntity legendEntity = ((LegendItemEntity) chartEntity);
                
                Comparable<?> key = legendEntity.getSeriesKey();
                // A legend entry carries only a series key, so the index is looked up in the
                // plot's dataset.
                int seriesIndex = plot.getDataset().indexOf(key);
                
                @SuppressWarnings("deprecation")
                Color paint = (Color)renderer.getSeriesPaint(seriesIndex);
                // Only the first paint seen for a series is kept. Example: two selected items in
                // series 1 record the original paint while handling the first item. The second
                // item then finds key 1 already present and does not overwrite it with the
                // selection color, which the first item has already set.
                if (!this.seriesPaints.containsKey(Integer.valueOf(seriesIndex))) {
                    this.seriesPaints.put(Integer.valueOf(seriesIndex), paint);
                }
                renderer.setSeriesPaint(seriesIndex, getSelectionColor());
                
            } else if (chartEntity instanceof XYItemEntity) {
                XYItemEntity xyItemEntity = ((XYItemEntity) chartEntity);
                this.selectedEntities.add(xyItemEntity);
                
                int series = xyItemEntity.getSeriesIndex();

                @SuppressWarnings("deprecation")
                Color paint = (Color)renderer.getSeriesPaint(series);
                if (!this.seriesPaints.containsKey(Integer.valueOf(series))) {
                    this.seriesPaints.put(Integer.valueOf(series), paint);
                }

                renderer.setSeriesPaint(series, getSelectionColor());
            }
        }
        // A PlotChangeEvent goes out only when at least one data item was selected. A set made
        // only of legend entries recolors series without firing this event.
        if (!this.selectedEntities.isEmpty()) {
            plot.notifyListeners(new PlotChangeEvent(this.plot));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void resetSelection(Set selectedEntities) {
        // The set passed in should hold the same entities as the last painted set, since only
        // those series have an entry in seriesPaints.
        XYItemRenderer renderer = plot.getRenderer();

        for (ChartEntity chartEntity : (Set<ChartEntity>)selectedEntities) {
            if (chartEntity instanceof LegendItemEntity) {
                LegendItemEntity legendEntity = ((LegendItemEntity) chartEntity);
                Comparable<?> key = legendEntity.getSeriesKey();
                int seriesIndex = plot.getDataset().indexOf(key);
                // If this series was not recorded, the map returns null and null is passed as the
                // paint.
                renderer.setSeriesPaint(seriesIndex, this.seriesPaints.get(Integer.valueOf(seriesIndex)));
            } else if (chartEntity instanceof XYItemEntity) {
                XYItemEntity xyItemEntity = ((XYItemEntity) chartEntity);
                int series = xyItemEntity.getSeriesIndex();
                renderer.setSeriesPaint(series, this.seriesPaints.get(Integer.valueOf(series)));
            }
        }
        this.selectedEntities.clear();
        this.seriesPaints.clear();
        // Unlike doPaintSelection, this notifies the listeners even when the set was empty.
        plot.notifyListeners(new PlotChangeEvent(this.plot));
    }
}
