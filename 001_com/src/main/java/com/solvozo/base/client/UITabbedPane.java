/*
 * Wraps a Swing JTabbedPane so that child UI components become tabs and their constraints style
 * each tab. addComponent inserts the child's Swing component as a tab at its model index and then
 * setConstraints applies layout, colors, icons, enabled state, title, tooltip and mnemonic to that
 * tab. Enabling-source links are kept in two maps keyed by the tab's Swing component, so a link
 * can be detached when constraints are reapplied or the tab is removed. After state initialization
 * a change listener marks the pane as a dirty-data owner on selection changes and fires a
 * selection event, and flushDirtyData later sends the selected index as state.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UITabbedPane extends UILazyLoadingContainer implements IDirtyDataOwner {

	/**
	 * Keyed by the Swing component of a tab; both maps hold an entry for a component exactly when
	 * its constraints named an enabling source, and the stored target is the one registered with
	 * that source.
	 */
	private final Map<Component, IEnablingSource> enablingSources = new HashMap<Component, IEnablingSource>();
	private final Map<Component, IEnablingTarget> enablingTargets = new HashMap<Component, IEnablingTarget>();
	private static final String selectionProperty;

	// the state name is stored encoded and decoded when the class is loaded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= i % 5 == 0 ? 99 : i % 5 == 1 ? 89 : i % 5 == 2 ? 45 : i % 5 == 3 ? 54 : 22;
		}
		selectionProperty = new String(chars).intern();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Added only after the superclass finishes initializing, so selection changes made before
		// this point raise no event.
		getBasicTabbedPane().addChangeListener(new SelectionChangeListener());
	}

	public void setTabPlacement(int tabPlacement) {
		getBasicTabbedPane().setTabPlacement(tabPlacement);
		getBasicTabbedPane().validate();
	}

	public void addEnabledAt(final int index, final boolean b) {
		getBasicTabbedPane().setEnabledAt(index, b);
	}

	@Override
	public void flushDirtyData() {
		// Pairs with SelectionChangeListener, which registers this pane as a dirty-data owner; the
		// value is the model's selected index, or -1 when no tab is selected.
		updateStateULC(selectionProperty, getBasicTabbedPane().getModel().getSelectedIndex());
	}

	@Override
	protected void addComponent(final UIComponent uiComp, final java.lang.Object constraints, final int modelIndex) {
		final Component comp = uiComp.getBasicComponentForContainer();
		// A child without a container component gets no tab, and its constraints are not applied.
		if (comp == null) {
			return;
		}
		// The tab is inserted bare because setConstraints fills in every tab property next, and it
		// finds the tab through indexOfComponent, so the tab must exist first.
		getBasicTabbedPane().insertTab(null, null, comp, null, modelIndex);
		setConstraints(comp, constraints);
	}

	@Override
	protected void removeComponent(final UIComponent component) {
		if (component != null) {
			// The selection is captured before removal; if the last tab is selected it moves down
			// one, e.g. with 4 tabs and index 3 selected, index 2 is reselected afterwards,
			// otherwise the same index is reselected after the tabs shift.
			int tabIndex = getBasicTabbedPane().getSelectedIndex();
			if (tabIndex == (getBasicTabbedPane().getTabCount() - 1)) {
				tabIndex--;
			}
			// The link is detached before the tab goes away, so the source no longer calls a
			// target whose indexOfComponent lookup would find no tab.
			final IEnablingSource enablingSource = enablingSources.remove(component.getBasicComponentForContainer());
			if (enablingSource != null) {
				enablingSource.removeTarget(enablingTargets.remove(component.getBasicComponentForContainer()));
			}
			getBasicTabbedPane().remove(component.getBasicComponentForContainer());
			getBasicTabbedPane().setSelectedIndex(tabIndex);
			forceParentRepaint();
		}
	}

	@Override
	protected Object convertConstraints(Anything ulcConstraints) {
		return ulcConstraints == null ? null : ulcConstraints;
	}

	@Override
	protected void setConstraints(final Component comp, final Object constraints) {

		c ulcConstraints = c.fromAnything((Anything) constraints);

		final String layoutHint = ulcConstraints.getAlignment();
		// Only JComponents get a layout: the hint picks a created layout manager, and without one
		// the component's default layout is restored.
		if (comp instanceof JComponent) {
			if (layoutHint != null) {
				((JComponent) comp).setLayout(createLayoutManager(layoutHint));
			} else {
				((JComponent) comp).setLayout(getDefaultLayout(comp));
			}
		}
		Color background = ulcConstraints.getBackground();
		// Every per-tab call below uses this index, so comp must already be a tab, which
		// addComponent ensures.
		int indexOfComponent = getBasicTabbedPane().indexOfComponent(comp);

		if ((background != null) && (background != getBasicTabbedPane().getBackgroundAt(indexOfComponent))) {
			getBasicTabbedPane().setBackgroundAt(indexOfComponent, background);
		}

		getBasicTabbedPane().setDisabledIconAt(indexOfComponent, toBasicIcon(ulcConstraints.getDisabledIcon()));

		boolean enabled = ulcConstraints.isEnabled();
		if (enabled != getBasicTabbedPane().isEnabledAt(indexOfComponent)) {
			getBasicTabbedPane().setEnabledAt(indexOfComponent, enabled);
		}

		IEnablingSource enablingSource;
		IEnablingTarget enablingTarget;
		enablingSource = enablingSources.get(comp);
		enablingTarget = enablingTargets.get(comp);
		// Any earlier link is removed first, so reapplying constraints never leaves one component
		// registered with two sources.
		final IEnablingSource oldEnablingSource = enablingSource;
		if (enablingSource != null) {
			enablingSources.remove(comp);
			enablingTargets.remove(comp);
			oldEnablingSource.removeTarget(enablingTarget);
		}
		enablingSource = ulcConstraints.getEnablingSource();
		if (enablingSource != null) {
			enablingTarget = new IEnablingTarget() {
				@Override
				public void setEnabled(boolean enabled) {
					// The index is looked up on each call instead of being captured, so the target
					// still hits the right tab after other tabs are inserted or removed.
					getBasicTabbedPane().setEnabledAt(getBasicTabbedPane().indexOfComponent(comp), enabled);
				}
			};
			enablingSources.put(comp, enablingSource);
			enablingTargets.put(comp, enablingTarget);
			enablingSource.addTarget(enablingTarget);

		}

		// The background variable is reused here to hold the foreground color.
		background = ulcConstraints.getForeground();
		if ((background != null) && (background != getBasicTabbedPane().getForegroundAt(indexOfComponent))) {
			getBasicTabbedPane().setForegroundAt(indexOfComponent, background);
		}

		final Icon icon = toBasicIcon(ulcConstraints.getIcon());
		// Icon and tab component are replaced only when they differ by reference; a null value
		// clears the tab's current one.
		if (icon != getBasicTabbedPane().getIconAt(indexOfComponent)) {
			getBasicTabbedPane().setIconAt(indexOfComponent, icon);
		}

		final Component tabComp = toBasicComponent(ulcConstraints.getTabComponent());
		if (tabComp != getBasicTabbedPane().getTabComponentAt(indexOfComponent)) {
			getBasicTabbedPane().setTabComponentAt(indexOfComponent, tabComp);
		}

		getBasicTabbedPane().setTitleAt(indexOfComponent, ulcConstraints.getTitle());

		getBasicTabbedPane().setToolTipTextAt(indexOfComponent, ulcConstraints.getToolTipText());

		getBasicTabbedPane().setMnemonicAt(indexOfComponent, ulcConstraints.getMnemonic());

		getBasicTabbedPane().setDisplayedMnemonicIndexAt(indexOfComponent, ulcConstraints.getDisplayedMnemonicIndex());

		forceParentRepaint();

	}

	private static Icon toBasicIcon(UIIcon uiIcon) {
		Icon basicIcon = (uiIcon == null) ? null : uiIcon.getBasicIcon();
		return basicIcon;
	}

	private static java.awt.Component toBasicComponent(UIComponent uiComponent) {
		Component basicComponent = (uiComponent == null) ? null : uiComponent.getBasicComponent();
		return basicComponent;
	}

	@Override
	protected java.lang.Object createBasicObject(final java.lang.Object[] args) {
		return new BasicTabbedPane();
	}

	public BasicTabbedPane getBasicTabbedPane() {
		return (BasicTabbedPane) getBasicObject();
	}

	public class BasicTabbedPane extends JTabbedPane {
		private static final long serialVersionUID = 1L;

		@Override
		public void setCursor(java.awt.Cursor cursor) {
			super.setCursor(cursor);
			// The cursor is also pushed to every direct child, so it shows over tab contents and
			// not just over the tab strip.
			java.awt.Component[] components = getComponents();
			for (int i = 0; i < components.length; i++) {
				components[i].setCursor(cursor);
			}
		};
	}

	private class SelectionChangeListener implements ChangeListener {
		@Override
		public void stateChanged(final ChangeEvent e) {
			// While the session reports it is handling a request, selection changes are neither
			// marked dirty nor fired.
			if (getSession().isHandlingRequest()) {
				return;
			}
			getSession().addDirtyDataOwner(UITabbedPane.this);
			fireSelectionChangedULC();
		}
	}
}
