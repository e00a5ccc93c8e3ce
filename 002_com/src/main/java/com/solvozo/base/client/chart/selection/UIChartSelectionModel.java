/*
 * Session-side proxy around a DefaultChartSelectionModel. preInitializeState creates that model
 * and registers this object as its listener, and each IChartSelectionModel call is forwarded to
 * it. On a change, chartSelectionChanged notifies has-changed listeners, marks this proxy dirty
 * with the session, updates the enabling targets, and sends the entities through fireEventULC
 * unless the session is handling a request. flushDirtyData later pushes the selected set through
 * updateStateULC, and enabling holds whenever the selection is non-empty.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.UIProxy;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;

public class UIChartSelectionModel extends UIProxy implements IChartSelectionModel, IChartSelectionListener, IHasChangedSource, IEnablingSource, IDirtyDataOwner {

	private static final String chartSelectionEventName = unscramble("");

	/**
	 * This stays null until preInitializeState runs, so the forwarding methods below depend on
	 * that call having happened first.
	 */
	private IChartSelectionModel selectionModel;

	private final transient ChangedSupport changedSupport = new ChangedSupport();

	/**
	 * Components whose enabled state follows isEnabling; each one is updated on every selection
	 * change.
	 */
	private final transient List<IEnablingTarget> targets = new ArrayList<IEnablingTarget>();

	private static final String[] messages = { unscramble(""), unscramble(""), unscramble("") };

	@Override
	public void chartSelectionChanged(final /*@ non_null @*/ ChartSelectionEvent e) {
		fireHasChangedSourceEvent();
		getSession().addDirtyDataOwner(this);
		for (final Iterator it = targets.iterator(); it.hasNext();) {
			final IEnablingTarget target = (IEnablingTarget) it.next();
			target.setEnabled(isEnabling());
		}
		// While the session is handling a request the event is not sent out, but the dirty
		// registration above still lets flushDirtyData report the state.
		if (getSession().isHandlingRequest()) {
			return;
		}
		fireChartSelectionChangedULC(e.getChartEntities());
	}

	/**
	 * Replaces the selection as one batch: adjusting holds back per-entity events, and the closing
	 * setValueIsAdjusting(false) fires a single change. The result still depends on the selection
	 * mode; in mode 0 only the last entity iterated stays selected.
	 */
	public void setSelection(/*@ non_null @*/ final Set<ChartEntity> entities) {
		setValueIsAdjusting(true);
		clearSelection();
		for (Iterator it = entities.iterator(); it.hasNext();) {
			final ChartEntity ce = (ChartEntity) it.next();
			addSelected(ce);
		}
		setValueIsAdjusting(false);
		if (RuntimeCheck.enabled) {
			ChartSelectionEvent.selectionFlag++;
		}
	}

	protected void fireChartSelectionChangedULC(final Set<ChartEntity> entities) {
		fireEventULC(messages[2], chartSelectionEventName, new Object[] { entities });
	}

	protected void fireHasChangedSourceEvent() {
		changedSupport.fireChanged();
	}

	@Override
	public Object getBasicObject() {
		return this;
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// Registering this proxy as a listener is what routes model changes into
		// chartSelectionChanged.
		selectionModel = new DefaultChartSelectionModel();
		selectionModel.addChartSelectionListener(this);
	}

	@Override
	public void addChartSelectionListener(final IChartSelectionListener listener) {
		selectionModel.addChartSelectionListener(listener);
	}

	@Override
	public void removeChartSelectionListener(final IChartSelectionListener listener) {
		selectionModel.removeChartSelectionListener(listener);
	}

	@Override
	public void setSelectionMode(final int selectionMode) {
		selectionModel.setSelectionMode(selectionMode);
	}

	@Override
	public int getSelectionMode() {
		return selectionModel.getSelectionMode();
	}

	@Override
	public boolean isSelected(final ChartEntity entity) {
		return selectionModel.isSelected(entity);
	}

	@Override
	public boolean isSelectionEmpty() {
		return selectionModel.isSelectionEmpty();
	}

	@Override
	//@ ensures isSelectionEmpty();
	public void clearSelection() {
		selectionModel.clearSelection();
	}

	@Override
	public void setSelected(final ChartEntity entity, final boolean selected) {
		selectionModel.setSelected(entity, selected);
	}

	@Override
	public void addSelected(final ChartEntity entity) {
		selectionModel.addSelected(entity);
	}

	@Override
	public void setValueIsAdjusting(final boolean valueIsAdjusting) {
		selectionModel.setValueIsAdjusting(valueIsAdjusting);
	}

	@Override
	public void addHasChangedListener(final IChangedListener listener) {
		changedSupport.addChangedListener(listener);
	}

	@Override
	public void removeHasChangedListener(final IChangedListener listener) {
		changedSupport.removeChangedListener(listener);
	}

	@Override
	public void addTarget(final IEnablingTarget target) {
		AssertUtilities.assertNotNull(target, messages[1]);
		targets.add(target);
		// A new target is set at once to match the current selection instead of waiting for the
		// next change.
		target.setEnabled(isEnabling());
	}

	@Override
	public boolean isEnabling() {
		return !isSelectionEmpty();
	}

	@Override
	public void removeTarget(final IEnablingTarget target) {
		AssertUtilities.assertNotNull(target, messages[1]);
		targets.remove(target);
	}

	@Override
	public void flushDirtyData() {
		// The cast holds because preInitializeState is the only place selectionModel is assigned,
		// always to a DefaultChartSelectionModel; the set sent is that model's live selection.
		updateStateULC(messages[0], ((DefaultChartSelectionModel) selectionModel).getSelectedEntities());
	}

	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 47;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
