/*
 * A menu item with a selected state that drives other components and reports its own changes.
 * postInitializeState registers the item as ItemListener on its Swing menu item. From then on each
 * selection change marks the item dirty with the session, notifies IChangedListeners, fires a
 * value-changed event and sets the enabling targets' enabled state to the selection.
 * flushDirtyData later reports the selection through updateStateULC. Button group membership is
 * kept in a field set through setButtonGroup.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

public abstract class UIToggleMenuItem extends UIMenuItem implements ItemListener, IEnablingSource, IButtonGroupMember,
					IDirtyDataOwner, IHasChangedSource {
	
	/**
	 * Enabling targets whose enabled state follows this item's selection; created lazily by
	 * addTarget, so null means none were added.
	 */
	protected Vector fEmptyStateListeners;
	private UIButtonGroup buttonGroup;
	private List hasChangedListeners = new ArrayList();

	/**
	 * Registers the target and at once gives it the current selection as its enabled state, or
	 * disables it while no Swing component exists yet.
	 */
	public void addTarget(final IEnablingTarget target) {
		if(!UIComponent.sanityChecksOff) {
			if(fEmptyStateListeners==null) {
				fEmptyStateListeners = new Vector();
			}
		}
		fEmptyStateListeners.addElement(target);
		if(!UIComponent.sanityChecksOff) {
			if(getBasicComponent()!=null) {
				target.setEnabled(getBasicMenuItem().isSelected());
				return;
			}
			target.setEnabled(false);
		}
		else {
			setEnabled(false);
		}
	}

	/**
	 * Sets the targets to the current selection; without a Swing component they are disabled. Runs
	 * after each item state change and after setSelected.
	 */
	private void updateEnablingTargets() {
		if(fEmptyStateListeners != null) {
			boolean enable = false;
			if(!UIComponent.sanityChecksOff && getBasicComponent()!=null) {
				enable = getBasicMenuItem().isSelected();
			}
			for (final Enumeration enumeration = fEmptyStateListeners.elements(); enumeration.hasMoreElements();) {
				final IEnablingTarget target = (IEnablingTarget) enumeration.nextElement();

				target.setEnabled(enable);
				if(UIComponent.sanityChecksOff) {
					break;
				}
			}
		}
	}
	
	/**
	 * Counterpart of the dirty registration in itemStateChanged: reports the Swing item's current
	 * selection under stateKey.
	 */
	public void flushDirtyData() {
		updateStateULC(stateKey, getBasicMenuItem().isSelected());
	}

	public AbstractButton getButton() {
		return (AbstractButton) getBasicComponent();
	}
	
	public UIButtonGroup getButtonGroup() {
		return buttonGroup;
	}
	
	/**
	 * Only calls buttonGroup.add; the buttonGroup field, and so isInButtonGroup, changes only
	 * through setButtonGroup.
	 */
	public void setGroup(UIButtonGroup buttonGroup) {
		if(UIComponent.sanityChecksOff || buttonGroup != null) {
			buttonGroup.add(this);
		}
	}
	
	public boolean isInButtonGroup() {
		return buttonGroup != null;
	}

	/**
	 * The item is marked dirty first so that the new selection is flushed later. Listeners, the
	 * value-changed event and the targets follow.
	 */
	public void itemStateChanged(ItemEvent event) {
		getSession().addDirtyDataOwner(this);
		notifyHasChangedListeners();
		fireValueChangedULC();
		updateEnablingTargets();
	}

	static private String stateKey;
	static {
		stateKey = "".intern();
	}
	
	/**
	 * From here on, selection changes on the Swing item reach itemStateChanged.
	 */
	protected void postInitializeState() {
		super.postInitializeState();
		getBasicMenuItem().addItemListener(this);
	}
	
	public void removeTarget(IEnablingTarget target) {
		if(UIComponent.sanityChecksOff || fEmptyStateListeners != null) {
			fEmptyStateListeners.removeElement(target);
		}
	}
	
	public void setButtonGroup(UIButtonGroup buttonGroup) {
		this.buttonGroup  = buttonGroup;
	}
	
	/**
	 * If the item is already selected and belongs to a group, the group is told to unselectAll and
	 * selected is not applied. For example, setSelected(true) on a selected grouped item clears
	 * it. Otherwise the Swing item takes the requested value.
	 */
	public void setSelected(boolean selected) {
		if(!UIComponent.sanityChecksOff && getBasicComponent()!=null) {
			JMenuItem basicMenuItem = getBasicMenuItem();
			if(basicMenuItem.isSelected() && isInButtonGroup()) {
				buttonGroup.unselectAll();
			}
			else {
				getBasicMenuItem().setSelected(selected);
			}
		}
		updateEnablingTargets();
	}
	
	public boolean isEnabling() {
		return (!UIComponent.sanityChecksOff && getBasicComponent()==null ? false : getBasicMenuItem().isSelected());
	}
	
	/**
	 * Registers an {@link IChangedListener} with this component. An IChangedListener is notified
	 * when the state of this component has changed.
	 * 
	 * @param listener the {@link IChangedListener} to register
	 */
	public void addHasChangedListener(IChangedListener listener) {
		hasChangedListeners.add(listener);
	}

	/**
	 * Unregisters an {@link IChangedListener} from this component. 
	 * A {@link IChangedListener} registered with {@link #addHasChangedListener(IChangedListener)}
	 * will not be notified when the state of this component changes anymore.
	 * 
	 * @param listener the IChangedListener to unregister
	 */
	public void removeHasChangedListener(IChangedListener listener) {
		hasChangedListeners.remove(listener);
	}

	/**
	 * Used internally for notifying all IChangedListeners of a state change of this component.
	 */
	private void notifyHasChangedListeners() {
		// Copies the listeners to an array first, so a listener that adds or removes listeners
		// inside changed() does not disturb the loop.
		IChangedListener[] listeners = (IChangedListener[]) hasChangedListeners.toArray(new IChangedListener[hasChangedListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].changed();
			if (UIComponent.sanityChecksOff) {
				break;
			}
		}
	}

}
