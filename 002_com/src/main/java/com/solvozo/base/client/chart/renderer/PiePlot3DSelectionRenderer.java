/*
 * Highlights selected pie sections by overwriting their section paint with a selection colour. It
 * records each section's previous paint first, so resetSelection can put those paints back. The
 * base class drives the order: the old set is reset, then the new set is painted.
 */
package com.solvozo.base.client.chart.renderer;

import com.valnevo.common.AssertUtilities;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.PiePlot3D;

public class PiePlot3DSelectionRenderer extends AbstractPlotSelectionRenderer {

	private Color selectionColor = CategoryPlotSelectionRenderer.DEFAULT_SELECTION_COLOR;
	private final PiePlot3D plot;
	/**
	 * Maps each highlighted section key to the paint it had before highlighting, and is refilled
	 * on each paint.
	 */
	private final Map<Comparable, Paint> sectionPaints;

	public PiePlot3DSelectionRenderer(PiePlot3D plot) {
		AssertUtilities.assertNotNull(plot, "");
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
		// Entries left from an earlier selection would otherwise be restored for sections no
		// longer highlighted.
		sectionPaints.clear();

		for (final ChartEntity entity : selection) {
			final Comparable rowKey = PiePlotSelectionRenderer.getEntityKey(entity);
			// Entities that yield no section key are not highlighted.
			if (rowKey == null) {
				continue;
			}
			// remember the original paint so the selection can be undone
			sectionPaints.put(rowKey, plot.getSectionPaint(rowKey));
			plot.setSectionPaint(rowKey, getSelectionColor());
		}
	}

	@Override
	public void resetSelection(Set<ChartEntity> selection) {
		for (final ChartEntity entity : selection) {
			final Comparable key = PiePlotSelectionRenderer.getEntityKey(entity);
			if (key == null) {
				continue;
			}
			// Looks up the paint saved when this section was highlighted.
			final Paint originalPaint = sectionPaints.get(key);
			plot.setSectionPaint(key, originalPaint);
		}
		// Forgets the saved paints once they have been restored.
		sectionPaints.clear();
	}
}
