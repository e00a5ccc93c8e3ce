/*
 * Builds the JFreeChart for the panel from a ChartBuilder when state is initialized, then installs
 * a selection renderer chosen by the plot's class. setChartBuilder must be called before
 * postInitializeState, because createFreeChart reads every setting from the builder. The dataset
 * comes from the BasicChartPanel and must have the class the chosen chart type casts it to.
 * Subclasses can change the chart or the renderers by overriding the protected factory methods.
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

/**
 * Client side class of a chart panel based on the UI API, rendering a JFreeChart.
 *
 */
public class UIChartPanel extends UIAbstractChartPanel {

	/**
	 * Supplies chart type, titles, labels, orientation, table order and legend, tooltip and URL
	 * flags to createFreeChart.
	 */
	private ChartBuilder chartBuilder;

	/**
	 * Sets the builder to construct the underlying JFreeChart.
	 * 
	 * @param chartBuilder
	 *            the builder to use
	 */
	public void setChartBuilder(ChartBuilder chartBuilder) {
		this.chartBuilder = chartBuilder;
	}

	/**
	 * Returns the chart builder used by this chart panel.
	 * 
	 * @return a builder
	 */
	public ChartBuilder getChartBuilder() {
		return chartBuilder;
	}

	/**
	 * Plot classes other than pie, category and XY plots get no selection renderer; null is passed
	 * to the panel.
	 */
	private IPlotSelectionRenderer selectionRendererFor( Plot plot ) {
		if (plot instanceof PiePlot) {
			return createPiePlotSelectionRenderer( (PiePlot) plot );
		} else if( plot instanceof CategoryPlot ) {
			return createCategoryPlotSelectionRenderer( (CategoryPlot) plot );
		} else if( plot instanceof XYPlot ) {
			return createXYPlotSelectionRenderer( (XYPlot) plot );
		} else {
			return null;
		}
	}

	protected IPlotSelectionRenderer createPiePlotSelectionRenderer( PiePlot piePlot2D ) {
		// PiePlot3D is a subclass of PiePlot, so this check must come first or 3D pies would get
		// the 2D renderer.
		if (piePlot2D instanceof PiePlot3D) {
			return createPiePlot3DSelectionRenderer( (PiePlot3D)piePlot2D );
		} else {
			PiePlotSelectionRenderer piePlotSelectionRenderer = new PiePlotSelectionRenderer( piePlot2D );
			// Only the 2D pie renderer is switched to animated here; the 3D one keeps its own
			// default.
			piePlotSelectionRenderer.setAnimated( true );
			return piePlotSelectionRenderer;
		}
	}

	protected IPlotSelectionRenderer createPiePlot3DSelectionRenderer( PiePlot3D piePlot3D ) {
		return new PiePlot3DSelectionRenderer( piePlot3D );
	}

	protected IPlotSelectionRenderer createCategoryPlotSelectionRenderer( CategoryPlot categoryPlot ) {
		return new CategoryPlotSelectionRenderer( categoryPlot );
	}

	protected IPlotSelectionRenderer createXYPlotSelectionRenderer( XYPlot xyPlot ) {
		return new XYPlotSelectionRenderer( xyPlot );
	}

	@Override
	protected void postInitializeState() {
		// The superclass runs first so the mouse listeners are attached before the chart exists.
		super.postInitializeState();
		BasicChartPanel basicChartPanel = getBasicChartPanel();
		basicChartPanel.setChart( createFreeChart() );
		Plot plot = basicChartPanel.getPlot();
		// The renderer is chosen from the plot that was actually created, so it follows the chart
		// type set in the builder.
		IPlotSelectionRenderer plotSelectionRenderer = selectionRendererFor( plot );
		basicChartPanel.setPlotSelectionRenderer( plotSelectionRenderer );
	}
	
	/**
	 * Two message pieces that are joined around the chart type when createFreeChart meets an
	 * unknown type.
	 */
	private static final String[] errorMessages = new String[] { 
			   decode("")
			 , decode("")
		       };

	// reverses the XOR obfuscation of stored strings
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys picked by its position modulo five, so
			// the key sequence repeats every five characters; the result is interned, so equal
			// results share one instance.
			switch (i % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Category chart types cast the dataset to CategoryDataset, histograms to IntervalXYDataset,
	 * pies to PieDataset and XY types to XYDataset; a dataset of another class fails at the cast
	 * with a ClassCastException.
	 */
	protected JFreeChart createFreeChart() {
		ChartBuilder builder = this.chartBuilder;
    	ChartType chartType = builder.getChartType();
		String title = builder.getTitle();
		String xAxisLabel = builder.getXAxisLabel();
		String yAxisLabel = builder.getYAxisLabel();
		boolean includeLegend = builder.getLegend();
		boolean includeTooltips = builder.getTooltips();
		boolean includeURLs = builder.getUrls();
		Dataset dataset = getBasicChartPanel().getDataset();
		PlotOrientation orientation = builder.getPlotOrientation();
		TableOrder order = builder.getTableOrder();

		if (ChartType.AREA_CHART.equals(chartType)) {
			return ChartFactory.createAreaChart(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.BAR_CHART.equals(chartType)) {
			return ChartFactory.createBarChart(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.BAR_CHART_3D.equals(chartType)) {
			return ChartFactory.createBarChart3D(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.HISTOGRAM.equals(chartType)) {
			return ChartFactory.createHistogram(title, xAxisLabel, yAxisLabel, (IntervalXYDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.LINE_CHART.equals(chartType)) {
			return ChartFactory.createLineChart(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.LINE_CHART_3D.equals(chartType)) {
			return ChartFactory.createLineChart3D(title, xAxisLabel, yAxisLabel, (CategoryDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.MULTIPLE_PIE_CHART.equals(chartType)) {
			// Multiple pie charts take the table order to decide how the dataset splits into pies,
			// and have no axis labels or orientation.
			return ChartFactory.createMultiplePieChart(title, (CategoryDataset) dataset, order, includeLegend,
					includeTooltips, includeURLs);
		} else if (ChartType.MULTIPLE_PIE_CHART_3D.equals(chartType)) {
			return ChartFactory.createMultiplePieChart3D(title, (CategoryDataset) dataset, order, includeLegend,
					includeTooltips, includeURLs);
		} else if (ChartType.PIE_CHART.equals(chartType)) {
			// Single pie charts use neither axis labels, orientation nor table order.
			return ChartFactory.createPieChart(title, (PieDataset) dataset, includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.PIE_CHART_3D.equals(chartType)) {
			return ChartFactory.createPieChart3D(title, (PieDataset) dataset, includeLegend, includeTooltips,
					includeURLs);
		} else if (ChartType.SCATTER_PLOT.equals(chartType)) {
			return ChartFactory.createScatterPlot(title, xAxisLabel, yAxisLabel, (XYDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.XY_AREA.equals(chartType)) {
			return ChartFactory.createXYAreaChart(title, xAxisLabel, yAxisLabel, (XYDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		} else if (ChartType.XY_LINE_CHART.equals(chartType)) {
			return ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, (XYDataset) dataset, orientation,
					includeLegend, includeTooltips, includeURLs);
		}
		// Reached when the chart type equals none of the listed constants; the message puts the
		// type between the two stored pieces.
		throw new IllegalArgumentException(new StringBuilder(errorMessages[0]).append(chartType).append(errorMessages[1]).toString());
	} 

}
