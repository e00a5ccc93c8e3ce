/*
 * Keeps the set of selected chart entities and notifies IChartSelectionListener instances when it
 * changes. clearSelection, setSelected and addSelected edit the set through the private helpers
 * and fire only when something changed and the adjusting flag is off. Turning adjusting off fires
 * once for a whole batch. The selection mode (0, 1 or 2) decides whether adding replaces the
 * selection, extends it, or is ignored.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.jfree.chart.entity.ChartEntity;

public class DefaultChartSelectionModel implements IChartSelectionModel {

	private final EventListenerList listeners;

	private final Set<ChartEntity> selectedEntities;

	private boolean valueIsAdjusting;

	/**
	 * Defaults to 0, the mode in which adding an entity replaces the current selection.
	 */
	private int selectionMode = 0;

	private static final String[] messages = { unscramble(""), unscramble(""), unscramble("") };

	public DefaultChartSelectionModel() {
		listeners = new EventListenerList();
		selectedEntities = new HashSet<ChartEntity>();
	}

	private void addEntity(final ChartEntity entity) {
		selectedEntities.add(entity);
	}

	private void removeEntity(final ChartEntity entity) {
		selectedEntities.remove(entity);
	}

	private void clearEntities() {
		selectedEntities.clear();
	}

	protected void fireChartSelectionChanged() {
		final Object[] listeners = this.listeners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The listener array holds class/listener pairs, hence the step of 2. Each matching
			// listener gets a freshly built event and so its own copy of the selection.
			if (listeners[i] == IChartSelectionListener.class) {
				((IChartSelectionListener) listeners[i + 1]).chartSelectionChanged(createChartSelectionEvent());
			}
		}
	}


	protected ChartSelectionEvent createChartSelectionEvent() {
		return new ChartSelectionEvent(this, selectedEntities);
	}

	protected boolean getValueIsAdjusting() {
		return valueIsAdjusting;
	}

	/**
	 * Package-private, and it returns the live set rather than a copy; UIChartSelectionModel reads
	 * it in flushDirtyData.
	 */
	Set<ChartEntity> getSelectedEntities() {
		return selectedEntities;
	}

	@Override
	public void setValueIsAdjusting(final boolean newValue) {
		// Setting the flag on only records it. Setting it off always fires, even if nothing
		// changed during the batch.
		valueIsAdjusting = newValue;
		if (newValue) {
			return;
		}
		fireChartSelectionChanged();
	}
	
	@Override
	public void setSelectionMode(final int selectionMode) {
		// Any value outside 0 to 2 throws IllegalArgumentException and leaves the current mode as
		// it was.
		switch (selectionMode) {
		case 0:
		case 1:
		case 2:
			this.selectionMode = selectionMode;
			break;
		default:
			throw new IllegalArgumentException(messages[2] + selectionMode);
		}
	}

	@Override
	public int getSelectionMode() {
		return selectionMode;
	}

	@Override
	public void removeChartSelectionListener(final IChartSelectionListener listener) {
		AssertUtilities.assertNotNull(listener, messages[0]);
		listeners.remove(IChartSelectionListener.class, listener);
	}

	@Override
	public void addChartSelectionListener(final IChartSelectionListener listener) {
		AssertUtilities.assertNotNull(listener, messages[0]);
		listeners.add(IChartSelectionListener.class, listener);
	}

	@Override
	public /*@ pure @*/ boolean isSelected(final /*@ non_null @*/ ChartEntity entity) {
		AssertUtilities.assertNotNull(entity, messages[1]);
		return selectedEntities.contains(entity);
	}


	public /*@ pure @*/ boolean isSelectionEmpty() {
		return selectedEntities.isEmpty();
	}

	
	@Override
	public void clearSelection() {
	    // Nothing is fired when the selection is already empty.
	    if (this.selectedEntities.size() > 0) {
	    	clearEntities();
	    	if (!getValueIsAdjusting()) {
	    		fireChartSelectionChanged();
	    	}
	    }
	}
	
	@Override
	public void setSelected(final ChartEntity entity, final boolean selected) {
		AssertUtilities.assertNotNull(entity, messages[1]);
		boolean changed = false;
		final int selectionMode = getSelectionMode();
	    // Mode 2 ignores setSelected. In modes 0 and 1, selecting a new entity clears the others
	    // first, so {A, B} with setSelected(C, true) becomes {C}; deselecting removes only that
	    // entity.
	    if (selectionMode != 2) {
	        if (selected) {
	            if (!isSelected(entity)) {
	                if (!isSelectionEmpty()) {
	                	clearEntities();
	                }
                	addEntity(entity);
	                changed = true;
	            }
	        } else if (isSelected(entity)) {
	        	removeEntity(entity);
	            changed = true;
	        }
	    }
	    if (changed && !getValueIsAdjusting()) {
	        fireChartSelectionChanged();
	    }
	}
	
	@Override
	public void addSelected(final ChartEntity entity) {
		AssertUtilities.assertNotNull(entity, messages[1]);
		final int selectionMode = getSelectionMode();
		// Example: with selection {A}, addSelected(B) yields {B} in mode 0 (through setSelected),
		// {A, B} in mode 1, and leaves {A} in mode 2.
		if (selectionMode == 2) {
			return;
		}
		if (selectionMode == 0) {
			setSelected(entity, true);
			return;
		}
		// Adding an entity that is already selected changes nothing and fires no event.
		if (isSelected(entity)) {
			return;
		}
		addEntity(entity);
		if (!getValueIsAdjusting()) {
			fireChartSelectionChanged();
		}
	}	

	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
