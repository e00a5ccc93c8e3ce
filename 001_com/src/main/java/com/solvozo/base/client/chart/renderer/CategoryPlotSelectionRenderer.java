/*
 * Recolours the series of a category plot that hold selected entities, and later puts their former
 * paints back. doPaintSelection maps each selected item or legend entity to a row of the plot's
 * dataset, saves that row's current series paint once and sets the selection colour.
 * resetSelection writes the saved paints back. The two methods share the seriesPaints map, so
 * resetSelection has to run between two paints: doPaintSelection clears the map first, and a
 * second run would save the selection colour as the former paint.
 */
package com.solvozo.base.client.chart.renderer;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;

/**
 * Paints the selection of a category plot: the series (rows) of the selected items and legend items are drawn in the
 * selection colour; the former paints come back when the selection changes.
 */
public class CategoryPlotSelectionRenderer extends AbstractPlotSelectionRenderer {

    public static final Color DEFAULT_SELECTION_COLOR = Color.YELLOW;

    private final CategoryPlot plot;
    /**
     * Maps a row index to the paint the row had before it was selected; doPaintSelection fills it
     * and resetSelection empties it.
     */
    private final Map<Integer, Paint> seriesPaints = new HashMap<Integer, Paint>();
    private Color selectionColor = DEFAULT_SELECTION_COLOR;

    public CategoryPlotSelectionRenderer(CategoryPlot plot) {
        if (plot == null) {
            throw new IllegalArgumentException();
        }
        this.plot = plot;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    /**
     * Finds the row by the item's row key or the legend item's series key. It gives -1 for other
     * entities, for a missing key or for a plot without a dataset, and otherwise whatever the
     * dataset returns for the key.
     */
    private int getRowIndex(ChartEntity entity) {
        Comparable key = null;
        if (entity instanceof CategoryItemEntity) {
            key = ((CategoryItemEntity) entity).getRowKey();
        } else if (entity instanceof LegendItemEntity) {
            key = ((LegendItemEntity) entity).getSeriesKey();
        }
        return key == null || plot.getDataset() == null ? -1 : plot.getDataset().getRowIndex(key);
    }

    @Override
    public void doPaintSelection(Set<ChartEntity> selection) {
        seriesPaints.clear();
        CategoryItemRenderer renderer = plot.getRenderer();
        for (ChartEntity entity : selection) {
            int row = getRowIndex(entity);
            // When several selected items share a row, for example three bars of series 2, the
            // row's paint is saved only once, so the original paint is restored rather than the
            // selection colour.
            if (row >= 0 && !seriesPaints.containsKey(row)) {
                seriesPaints.put(row, renderer.getSeriesPaint(row));
                renderer.setSeriesPaint(row, selectionColor);
            }
        }
        // Listeners are notified only when some row was recoloured, so a selection holding only
        // unmatched entities causes no repaint.
        if (!seriesPaints.isEmpty()) {
            plot.notifyListeners(new PlotChangeEvent(plot));
        }
    }

    @Override
    public void resetSelection(Set<ChartEntity> oldSelection) {
        CategoryItemRenderer renderer = plot.getRenderer();
        for (Map.Entry<Integer, Paint> entry : seriesPaints.entrySet()) {
            renderer.setSeriesPaint(entry.getKey(), entry.getValue());
        }
        // The flag is taken before the map is cleared, because afterwards the map is always empty.
        boolean changed = !seriesPaints.isEmpty();
        seriesPaints.clear();
        if (changed) {
            plot.notifyListeners(new PlotChangeEvent(plot));
        }
    }
}
