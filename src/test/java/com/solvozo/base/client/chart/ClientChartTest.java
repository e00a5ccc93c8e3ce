/*
 * Feeds the server's row layout into the interval adapter and checks it. One row each holds x, y,
 * x min, x max, y min and y max, with one column per item. The tests read back item values and
 * count dataset change events on series replacement and removal. They build an XY line chart in a
 * BasicChartPanel with a selection renderer and model to check that selecting items recolours the
 * series and clearing restores it. The table and pie adapters are checked for taking server data
 * and for notifying listeners.
 */
package com.solvozo.base.client.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.chart.adapter.UIIntervalXYDatasetAdapter;
import com.solvozo.base.client.chart.adapter.UIPieDatasetAdapter;
import com.solvozo.base.client.chart.adapter.UITableXYDatasetAdapter;
import com.solvozo.base.client.chart.renderer.CategoryPlotSelectionRenderer;
import com.solvozo.base.client.chart.renderer.XYPlotSelectionRenderer;
import com.solvozo.base.client.chart.selection.DefaultChartSelectionModel;

import java.awt.Color;
import java.awt.Paint;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.junit.Test;

/**
 * Client side: the dataset adapter turns the rows the server sends (x, y, x min, x max, y min, y max) into
 * JFreeChart's interval dataset, the chart built on it follows its changes, and the chart panel paints the selection.
 */
public class ClientChartTest {

    /**
     * One series "s" with two items. Column 0 is item 0 (x 1, y 10, x range 0.5 to 1.5, y range 9
     * to 11) and column 1 is item 1.
     */
    private static UIIntervalXYDatasetAdapter createAdapter() {
        UIIntervalXYDatasetAdapter adapter = new UIIntervalXYDatasetAdapter();
        adapter.setAllData(Collections.singletonList("s"), Collections.singletonList(
                new double[][] { { 1, 2 }, { 10, 20 }, { 0.5, 1.5 }, { 1.5, 2.5 }, { 9, 19 }, { 11, 21 } }));
        return adapter;
    }

    @Test
    public void serverRowsBecomeStartAndEndValues() {
        UIIntervalXYDatasetAdapter adapter = createAdapter();
        // Item 1 is read from the second column of each row: x 2, y 20, start and end x 1.5 and
        // 2.5, start and end y 19 and 21.
        assertEquals(2, adapter.getXValue(0, 1), 0);
        assertEquals(20, adapter.getYValue(0, 1), 0);
        assertEquals(1.5, adapter.getStartXValue(0, 1), 0);
        assertEquals(2.5, adapter.getEndXValue(0, 1), 0);
        assertEquals(19, adapter.getStartYValue(0, 1), 0);
        assertEquals(21, adapter.getEndYValue(0, 1), 0);
    }

    @Test
    public void aChangedSeriesReachesTheChartsListeners() {
        UIIntervalXYDatasetAdapter adapter = createAdapter();
        // The counter lives in an array so the anonymous listener can increment it.
        final int[] changes = { 0 };
        adapter.addChangeListener(new DatasetChangeListener() {
            public void datasetChanged(DatasetChangeEvent event) {
                changes[0]++;
            }
        });
        // Replacing series "s" with a one-item set must fire at least one change. The new item
        // then reads y 30.
        adapter.setData("s", new double[][] { { 3 }, { 30 }, { 2.5 }, { 3.5 }, { 29 }, { 31 } });
        assertTrue(changes[0] > 0);
        assertEquals(1, adapter.getItemCount(0));
        assertEquals(30, adapter.getYValue(0, 0), 0);
        // Removing the only series leaves no series and must fire further events beyond the count
        // taken here.
        int before = changes[0];
        adapter.removeData("s");
        assertEquals(0, adapter.getSeriesCount());
        assertTrue(changes[0] > before);
    }

    @Test
    public void selectedItemIsPaintedAndRestored() {
        UIIntervalXYDatasetAdapter adapter = createAdapter();
        DefaultChartSelectionModel selection = new DefaultChartSelectionModel();
        XYPlot plot = showWithSelection(adapter, selection);
        // The series paint before selection, which clearSelection is expected to bring back.
        Paint before = plot.getRenderer().getSeriesPaint(0);

        // Selecting item 1 of series 0 repaints the whole series in the selection renderer's
        // default colour.
        selection.setSelected(new XYItemEntity(new java.awt.Rectangle(), adapter, 0, 1, null, null), true);
        assertEquals(CategoryPlotSelectionRenderer.DEFAULT_SELECTION_COLOR, plot.getRenderer().getSeriesPaint(0));
        assertNotEquals(before, plot.getRenderer().getSeriesPaint(0));

        selection.clearSelection();
        assertEquals(before, plot.getRenderer().getSeriesPaint(0));
    }

    @Test
    public void tableAdapterTakesTheServerSeries() {
        UITableXYDatasetAdapter adapter = new UITableXYDatasetAdapter();
        // The table adapter's rows are just x and y: row 0 {1, 2}, row 1 {10, 20}. So item 1 has y
        // 20.
        adapter.setAllData(Collections.singletonList("s"), Collections.singletonList(new double[][] { { 1, 10 }, { 2, 20 } }));
        assertEquals(2, adapter.getItemCount(0));
        assertEquals(20, adapter.getYValue(0, 1), 0);
    }

    @Test
    public void twoSelectedItemsOfOneSeriesRestoreItsPaint() {
        UIIntervalXYDatasetAdapter adapter = createAdapter();
        DefaultChartSelectionModel selection = new DefaultChartSelectionModel();
        // Multiple selection lets both items of series 0 be selected at once.
        selection.setSelectionMode(DefaultChartSelectionModel.MULTIPLE_SELECTION);
        XYPlot plot = showWithSelection(adapter, selection);
        // A fixed paint, so the assertion after clearing can name the expected colour.
        plot.getRenderer().setSeriesPaint(0, Color.RED);

        // The second item is selected while the series already carries the selection colour.
        // Clearing must still return RED, not that colour.
        selection.addSelected(new XYItemEntity(new java.awt.Rectangle(), adapter, 0, 0, null, null));
        selection.addSelected(new XYItemEntity(new java.awt.Rectangle(), adapter, 0, 1, null, null));
        selection.clearSelection();
        assertEquals(Color.RED, plot.getRenderer().getSeriesPaint(0));
    }

    /**
     * Builds an XY line chart on the adapter and places it in a BasicChartPanel. It gives the
     * panel an XYPlotSelectionRenderer for the panel's plot, then the selection model, and returns
     * the plot whose renderer the tests inspect.
     */
    private static XYPlot showWithSelection(UIIntervalXYDatasetAdapter adapter, DefaultChartSelectionModel selection) {
        JFreeChart chart = ChartFactory.createXYLineChart("", "", "", adapter, PlotOrientation.VERTICAL, true, true, false);
        BasicChartPanel panel = new BasicChartPanel();
        panel.setChart(chart);
        XYPlot plot = (XYPlot) panel.getPlot();
        panel.setPlotSelectionRenderer(new XYPlotSelectionRenderer(plot));
        panel.setChartSelectionModel(selection);
        return plot;
    }

    @Test
    public void replacingAllPieDataReachesTheChartsListeners() {
        UIPieDatasetAdapter adapter = new UIPieDatasetAdapter();
        final int[] changes = { 0 };
        adapter.addChangeListener(new DatasetChangeListener() {
            public void datasetChanged(DatasetChangeEvent event) {
                changes[0]++;
            }
        });
        // A LinkedHashMap keeps the key order the pie adapter receives.
        LinkedHashMap<Comparable, Number> data = new LinkedHashMap<Comparable, Number>();
        data.put("a", 1);
        adapter.setAllData(data);
        assertTrue(changes[0] > 0);
    }
}
