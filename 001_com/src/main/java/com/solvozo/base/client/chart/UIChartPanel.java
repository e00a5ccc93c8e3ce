/*
 * Turns the settings held in a ChartBuilder and the dataset held by the basic chart panel into a
 * JFreeChart, then gives the panel a selection renderer that matches the kind of plot the chart
 * ended up with. postInitializeState drives this: the parent initialises first, then
 * createFreeChart builds the chart and createPlotSelectionRenderer reads the panel's plot after
 * the chart is installed. A ChartBuilder must be set before postInitializeState runs, because
 * createFreeChart uses it without checking for null. The protected create methods are hooks: a
 * subclass can override any of them to supply a different chart or renderer.
 */
package com.solvozo.base.client.chart;

import com.solvozo.base.client.chart.renderer.CategoryPlotSelectionRenderer;
import com.solvozo.base.client.chart.renderer.IPlotSelectionRenderer;
import com.solvozo.base.client.chart.renderer.PiePlot3DSelectionRenderer;
import com.solvozo.base.client.chart.renderer.PiePlotSelectionRenderer;
import com.solvozo.base.client.chart.renderer.XYPlotSelectionRenderer;
import com.solvozo.base.shared.chart.ChartType;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.TableOrder;

public class UIChartPanel extends UIAbstractChartPanel{
    private ChartBuilder chartBuilder;
    private static final String[] MESSAGE_PARTS = { decode(""), decode("") };

    // the messages are stored encoded; each character is xor-ed with a repeating five-step key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 102;
                    break;
            }
            // Each character is changed in place, so the result always has the same length as the
            // input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Has to be called before postInitializeState, because the chart is built from this builder at
     * that point.
     */
    public void setChartBuilder(final ChartBuilder chartBuilder) {
        this.chartBuilder = chartBuilder;
    }

    public ChartBuilder getChartBuilder() {
        return chartBuilder;
    }

    /**
     * Dispatches on the runtime class of the plot, testing the pie type first. Multiple-pie charts
     * build a MultiplePiePlot, which matches none of the branches, so they end up in the null
     * case.
     */
    private IPlotSelectionRenderer createPlotSelectionRenderer(Plot plot) {
        if (plot instanceof PiePlot) {
            return createPiePlotSelectionRenderer((PiePlot) plot);
        } else if (plot instanceof CategoryPlot) {
            return createCategoryPlotSelectionRenderer((CategoryPlot) plot);
        } else if (plot instanceof XYPlot) {
            return createXYPlotSelectionRenderer((XYPlot) plot);

        } else {
            // Any plot that is not a pie, category or XY plot gets no selection renderer.
            return null;
        }

    }

    protected IPlotSelectionRenderer createPiePlotSelectionRenderer(PiePlot plot) {
        // PiePlot3D is a subclass of PiePlot, so the 3D case has to be checked here before the
        // plain pie renderer is built.
        if (plot instanceof PiePlot3D) {
            return createPiePlot3DSelectionRenderer((PiePlot3D) plot);
        } else {
            final PiePlotSelectionRenderer piePlotSelectionRenderer = new PiePlotSelectionRenderer(plot);
            // Only the flat pie renderer is switched to animated. The 3D, category and XY
            // renderers are returned as they are constructed.
            piePlotSelectionRenderer.setAnimated(true);
            return piePlotSelectionRenderer;
        }
    }

    protected IPlotSelectionRenderer createPiePlot3DSelectionRenderer(PiePlot3D plot) {
        return new PiePlot3DSelectionRenderer(plot);
    }

    protected IPlotSelectionRenderer createCategoryPlotSelectionRenderer(CategoryPlot plot) {
        return new CategoryPlotSelectionRenderer(plot);
    }

    protected IPlotSelectionRenderer createXYPlotSelectionRenderer(XYPlot plot) {
        return new XYPlotSelectionRenderer(plot);
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        final BasicChartPanel basicChartPanel = getBasicChartPanel();
        // The chart has to be set before the renderer is created, because getPlot is read from the
        // chart that was just installed.
        basicChartPanel.setChart(createFreeChart());
        basicChartPanel.setPlotSelectionRenderer(createPlotSelectionRenderer(basicChartPanel.getPlot()));
    }

    protected JFreeChart createFreeChart() {

        final ChartBuilder builder = chartBuilder;
        final ChartType chartType = builder.getChartType();
        final String title = builder.getTitle();
        final String xAxisLabel = builder.getXAxisLabel();
        final String yAxisLabel = builder.getYAxisLabel();
        final boolean legend = builder.getLegend();
        final boolean tooltips = builder.getTooltips();
        final boolean urls = builder.getUrls();
        // The dataset comes from the panel, not from the builder, and each branch below casts it
        // to the type its chart needs. A dataset that does not match the chosen chart type fails
        // with a ClassCastException.
        final Dataset dataset = getBasicChartPanel().getDataset();
        final PlotOrientation plotOrientation = builder.getPlotOrientation();
        // The table order is used only by the two multiple-pie branches. The pie branches also
        // ignore the axis labels and the plot orientation.
        final TableOrder tableOrder = builder.getTableOrder();

        if (ChartType.AREA_CHART.equals(chartType)) {
            return ChartFactory.createAreaChart(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else if (ChartType.BAR_CHART.equals(chartType)) {
            return ChartFactory.createBarChart(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else if (ChartType.BAR_CHART_3D.equals(chartType)) {
            return ChartFactory.createBarChart3D(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else if (ChartType.HISTOGRAM.equals(chartType)) {
            // A histogram needs an IntervalXYDataset, which is narrower than the XYDataset used by
            // the other XY charts.
            return ChartFactory.createHistogram(title, xAxisLabel, yAxisLabel, (IntervalXYDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else if (ChartType.LINE_CHART.equals(chartType)) {
            return ChartFactory.createLineChart(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else if (ChartType.LINE_CHART_3D.equals(chartType)) {
            return ChartFactory.createLineChart3D(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else if (ChartType.MULTIPLE_PIE_CHART.equals(chartType)) {
            return ChartFactory.createMultiplePieChart(title, (CategoryDataset) dataset, tableOrder, legend, tooltips, urls);
        } else if (ChartType.MULTIPLE_PIE_CHART_3D.equals(chartType)) {
            return ChartFactory.createMultiplePieChart3D(title, (CategoryDataset) dataset, tableOrder, legend, tooltips, urls);
        } else if (ChartType.PIE_CHART.equals(chartType)) {
            return ChartFactory.createPieChart(title, (PieDataset) dataset, legend, tooltips, urls);
        } else if (ChartType.PIE_CHART_3D.equals(chartType)) {
            return ChartFactory.createPieChart3D(title, (PieDataset) dataset, legend, tooltips, urls);
        } else if (ChartType.SCATTER_PLOT.equals(chartType)) {
            return ChartFactory.createScatterPlot(title, xAxisLabel, yAxisLabel, (XYDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else if (ChartType.XY_AREA.equals(chartType)) {
            return ChartFactory.createXYAreaChart(title, xAxisLabel, yAxisLabel, (XYDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else if (ChartType.XY_LINE_CHART.equals(chartType)) {
            return ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, (XYDataset) dataset, plotOrientation, legend, tooltips, urls);
        } else {
            // Reached when the chart type is null or not listed above; the type is placed between
            // the two message parts.
            throw new IllegalArgumentException(new StringBuilder(MESSAGE_PARTS[0]).append(chartType).append(MESSAGE_PARTS[1]).toString());
        }
    }
}
