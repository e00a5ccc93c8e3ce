/*
 * Keeps the set of chart entities painted last time. On each new selection it has the subclass
 * undo that set before painting the new one, then remembers the new set.
 */
package com.solvozo.base.client.chart.renderer;

import com.valnevo.common.AssertUtilities;

import java.util.Collections;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;

public abstract class AbstractPlotSelectionRenderer implements IPlotSelectionRenderer {

	/**
	 * Starts empty, so the first paint has nothing to undo.
	 */
	private Set<ChartEntity> selection = Collections.emptySet();

	public abstract void resetSelection(Set<ChartEntity> selection);

	public abstract void doPaintSelection(Set<ChartEntity> selection);

	@Override
	public void paintSelection(final Set<ChartEntity> selection) {
		AssertUtilities.assertNotNull(selection, "");
		// Resetting before painting lets a subclass restore old state before recording state for
		// the new selection.
		resetSelection(this.selection);
		doPaintSelection(selection);
		this.selection = selection;
	}

}
