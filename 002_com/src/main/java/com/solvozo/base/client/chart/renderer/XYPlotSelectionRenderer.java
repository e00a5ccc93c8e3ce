/*
 * Marks a selection on an XYPlot by recolouring. A legend entry recolours its whole series, and a
 * data item recolours only that item. Each series' earlier paint is remembered so resetSelection
 * can restore it. doPaintSelection clears its records before applying the new set, so
 * resetSelection should receive the entities last painted. Reset always fires a PlotChangeEvent,
 * while painting fires one only when a data item was selected.
 */
package com.solvozo.base.client.chart.renderer;

import com.valnevo.common.AssertUtilities;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
	 * Holds the data items of the last painted selection; legend entries are not stored here.
	 */
	private final Set<XYItemEntity> selectedItems = new HashSet<XYItemEntity>();
	/**
	 * Maps a series index to its paint from before the selection. Only the first paint seen per
	 * series is stored, so a series hit twice keeps its true original rather than the selection
	 * colour.
	 */
	private final Map<Integer, Color> originalPaints = new HashMap<Integer, Color>();

	private final XYPlot plot;
	private Color selectionColor = CategoryPlotSelectionRenderer.DEFAULT_SELECTION_COLOR;

	private static final String PLOT_MESSAGE = decode("", 22, 97, 115, 105, 76);

	// Strings are stored XOR-encoded with a five-value rotating key.
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public XYPlotSelectionRenderer(XYPlot plot) {
		AssertUtilities.assertNotNull(plot, PLOT_MESSAGE);
		this.plot = plot;
	}

	public void setSelectionColor(Color selectionColor) {
		this.selectionColor = selectionColor;
	}

	public Color getSelectionColor() {
		return selectionColor;
	}

	/**
	 * Returns a read-only view, so it reflects later paint and reset calls.
	 */
	public Set<XYItemEntity> getSelectedItemEntities() {
		return Collections.unmodifiableSet(selectedItems);
	}

	@Override
	public void doPaintSelection(Set selectedEntities) {
		// Paints saved by an earlier call are dropped here, so a later reset can restore only the
		// series recorded in this call.
		selectedItems.clear();
		originalPaints.clear();

		XYItemRenderer renderer = this.plot.getRenderer();
		for (Iterator it = selectedEntities.iterator(); it.hasNext();) {
			ChartEntity e = (ChartEntity) it.next();
			if (e instanceof LegendItemEntity) {
				LegendItemEntity legendItem = (LegendItemEntity) e;
				Comparable seriesName = legendItem.getSeriesKey();
				// A legend entry carries a series key, which the dataset's indexOf turns into a
				// series index.
				int dsIndex = plot.getDataset().indexOf(seriesName);
				Color dsPaint = (Color) renderer.getSeriesPaint(dsIndex);
				if (!originalPaints.containsKey(new Integer(dsIndex))) {
					originalPaints.put(new Integer(dsIndex), dsPaint);
				}
				renderer.setSeriesPaint(dsIndex, getSelectionColor());
			} else if (e instanceof XYItemEntity) {
				XYItemEntity entity = (XYItemEntity) e;
				selectedItems.add(entity);
				int dsIndex = entity.getSeriesIndex();
				Color dsPaint = (Color) renderer.getSeriesPaint(dsIndex);
				if (!originalPaints.containsKey(new Integer(dsIndex))) {
					originalPaints.put(new Integer(dsIndex), dsPaint);
				}
				// Only this item gets the selection colour; the series paint itself is left alone.
				renderer.setItemPaint(dsIndex, entity.getItem(), getSelectionColor(), false);
			}
		}
		// A selection made only of legend entries fires no PlotChangeEvent from this method.
		if (selectedItems.size() > 0) {
			this.plot.notifyListeners(new PlotChangeEvent(plot));
		}
	}

	@Override
	public void resetSelection(Set selectedEntities) {
		XYItemRenderer renderer = this.plot.getRenderer();
		for (Iterator it = selectedEntities.iterator(); it.hasNext();) {
			ChartEntity e = (ChartEntity) it.next();
			if (e instanceof LegendItemEntity) {
				LegendItemEntity legendItem = (LegendItemEntity) e;
				Comparable seriesName = legendItem.getSeriesKey();
				int dsIndex = plot.getDataset().indexOf(seriesName);
				// Restores the saved paint; a series missing from the map gets null from get.
				renderer.setSeriesPaint(dsIndex, (Color) originalPaints.get(new Integer(dsIndex)));
			} else if (e instanceof XYItemEntity) {
				XYItemEntity entity = (XYItemEntity) e;
				int dsIndex = entity.getSeriesIndex();
				renderer.setItemPaint(dsIndex, entity.getItem(), null, false);
			}
		}
		// Both records are cleared and a change event fires even when the set is empty.
		selectedItems.clear();
		originalPaints.clear();
		this.plot.notifyListeners(new PlotChangeEvent(plot));
	}

}
