package com.solvozo.base.client.chart;

import com.solvozo.base.client.chart.renderer.IPlotSelectionRenderer;
import com.solvozo.base.client.chart.selection.ChartSelectionEvent;
import com.solvozo.base.client.chart.selection.IChartSelectionListener;
import com.solvozo.base.client.chart.selection.IChartSelectionModel;
import com.solvozo.base.client.chart.selection.IDragRectangleHandler;
import com.solvozo.base.client.chart.selection.SelectionDragRectangleHandler;

import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.data.general.Dataset;

/**
 * The Swing component of a chart panel: the chart is built from the dataset, the selection of chart entities is kept
 * in the chart selection model and painted by the plot selection renderer, and a rectangle dragged over the plot is
 * handed to the drag rectangle handler (selection by default, or zoom).
 */
public class BasicChartPanel extends ChartPanel {

    private static final long serialVersionUID = 1L;

    private Dataset dataset;
    private IChartSelectionModel chartSelectionModel;
    private IPlotSelectionRenderer plotSelectionRenderer;
    private IDragRectangleHandler dragRectangleHandler;

    /**
     * Kept in a field so the very same listener can be taken off the old model when the model
     * changes.
     */
    private final IChartSelectionListener selectionPainter = new IChartSelectionListener() {
        public void chartSelectionChanged(ChartSelectionEvent e) {
            // Selection changes that arrive before a renderer is set are dropped, not replayed
            // later.
            if (plotSelectionRenderer != null) {
                plotSelectionRenderer.paintSelection(e.getChartEntities());
            }
        }
    };

    public BasicChartPanel() {
        // Starts with no chart, so getPlot returns null until setChart is called.
        super(null);
        // Dragging selects by default; setDragRectangleHandler can replace this, for instance with
        // zooming.
        this.dragRectangleHandler = new SelectionDragRectangleHandler(this);
        // Not kept in a field; it has effect only through what its constructor attaches to this
        // panel.
        new ChartMouseInputListener(this);
    }

    @Override
    public void setChart(JFreeChart chart) {
        // Must come before the two calls below: the superclass sets both zoom flags from the new
        // plot, which would undo them.
        super.setChart(chart);
        // dragged rectangles go to the drag rectangle handler, not to the panel's own zoom
        setDomainZoomable(false);
        setRangeZoomable(false);
    }

    public Plot getPlot() {
        // Null while no chart is set.
        return getChart() == null ? null : getChart().getPlot();
    }

    public Dataset getDataset() {
        return dataset;
    }

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public IChartSelectionModel getChartSelectionModel() {
        return chartSelectionModel;
    }

    public void setChartSelectionModel(IChartSelectionModel chartSelectionModel) {
        // Detaches from the old model first, so it stops repainting this panel's selection.
        if (this.chartSelectionModel != null) {
            this.chartSelectionModel.removeChartSelectionListener(selectionPainter);
        }
        this.chartSelectionModel = chartSelectionModel;
        if (chartSelectionModel != null) {
            chartSelectionModel.addChartSelectionListener(selectionPainter);
        }
    }

    public IPlotSelectionRenderer getPlotSelectionRenderer() {
        return plotSelectionRenderer;
    }

    public void setPlotSelectionRenderer(IPlotSelectionRenderer plotSelectionRenderer) {
        this.plotSelectionRenderer = plotSelectionRenderer;
    }

    public IDragRectangleHandler getDragRectangleHandler() {
        return dragRectangleHandler;
    }

    public void setDragRectangleHandler(IDragRectangleHandler dragRectangleHandler) {
        this.dragRectangleHandler = dragRectangleHandler;
    }

    /**
     * Zooms the plot into the given area of the screen.
     */
    public void zoomIn(Rectangle2D area) {
        zoom(area);
    }
}
