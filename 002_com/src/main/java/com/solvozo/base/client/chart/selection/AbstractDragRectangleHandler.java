/*
 * Base for drag-rectangle handlers: it stores the chart panel given at construction, checks it
 * with AssertUtilities first, and hands it to subclasses through getBasicChartPanel.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.chart.BasicChartPanel;

public abstract class AbstractDragRectangleHandler implements IDragRectangleHandler {

	private final BasicChartPanel chartPanel;

	private static final String assertMessage = unscramble("");

	/**
	 * The panel is checked before it is stored, and the final field means a handler stays tied to
	 * that one panel.
	 */
	public AbstractDragRectangleHandler(final BasicChartPanel chartPanel) {
		AssertUtilities.assertNotNull(chartPanel, assertMessage);
		this.chartPanel = chartPanel;
	}

	protected BasicChartPanel getBasicChartPanel() {
		return chartPanel;
	}

	/**
	 * Each character is XORed with a key chosen by its position modulo 5, and the result is
	 * interned.
	 */
	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 30;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
