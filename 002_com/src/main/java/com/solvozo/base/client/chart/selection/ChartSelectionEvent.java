/*
 * Event carrying a set of chart entities, copied into the event's own HashSet when it is built, so
 * later edits to the caller's set do not show up in it.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;

public class ChartSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Set<ChartEntity> entities;
	
	public static int selectionFlag = 0x0;

	private static final String assertMessage = unscramble("");

	public ChartSelectionEvent(final Object source, final Set<ChartEntity> entities) {
		super(source);
		AssertUtilities.assertNotNull(entities, assertMessage);
		// The copy matters because DefaultChartSelectionModel passes its live selection set, so
		// without it a listener would see later selection edits.
		this.entities = new HashSet<ChartEntity>(entities);
	}

	/**
	 * Returns the event's own set directly, so a listener that modifies it changes what later
	 * readers of this event see.
	 */
	public Set<ChartEntity> getChartEntities() {
		return entities;
	}

	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
