/*
 * Turns a dragged rectangle into a chart selection by adding each entity from the panel's
 * rendering info whose area intersects the rectangle to the panel's selection model. The update
 * runs between setValueIsAdjusting(true) and setValueIsAdjusting(false), so with
 * DefaultChartSelectionModel listeners get one change at the end rather than one per entity.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.chart.BasicChartPanel;

import java.awt.Rectangle;
import java.util.Iterator;

import org.jfree.chart.entity.ChartEntity;

/**
 * {@link IDragRectangleHandler} implementation which handles a rectangle draw as ChartEntity selection. 
 *
 */
public class SelectionDragRectangleHandler extends AbstractDragRectangleHandler {

	private static final String assertMessage = unscramble("");

	public SelectionDragRectangleHandler(final BasicChartPanel basicChartPanel) {
		super(basicChartPanel);
	}

	// The current selection is extended instead of replaced when modifier bit 4 is set.
	private static boolean isExtendSelection(final int modifiers) {
		return (modifiers & 4) != 0;
	}

	@Override
	public void handleDraggedRectangle(/*@ non_null @*/ final Rectangle rect, final int modifiers) {
		AssertUtilities.assertNotNull(rect, assertMessage);
		final IChartSelectionModel chartSelectionModel = getBasicChartPanel().getChartSelectionModel();
		// A panel with no selection model leaves the drag without effect.
		if (chartSelectionModel == null) {
			return;
		}
		chartSelectionModel.setValueIsAdjusting(true);
		// Without modifier bit 4 the previous selection is dropped first; with it, hits are added
		// to what was already selected.
		if (!isExtendSelection(modifiers)) {
			chartSelectionModel.clearSelection();
		}
		for (final Iterator it = getBasicChartPanel().getChartRenderingInfo().getEntityCollection().iterator(); it.hasNext();) {
			final ChartEntity en = (ChartEntity) it.next();
			if (en.getArea().intersects(rect)) {
				if (en != null) {
					// What addSelected keeps depends on the selection mode: in mode 0 each hit
					// replaces the last one, so only the final intersecting entity stays selected.
					chartSelectionModel.addSelected(en);
				}
			}
		}
		chartSelectionModel.setValueIsAdjusting(false);
	}

	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
