/*
 * Wraps a Swing toggle button whose item-state changes mark the session data dirty, notify
 * has-changed listeners, fire a value-changed event and enable or disable registered targets.
 * flushDirtyData then sends the selected state with updateStateULC. Button group membership is
 * tracked here so that programmatic deselection can clear the whole group. setSelected detaches
 * the item listener while it works, so changes made by the program do not report themselves.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

public class UIToggleButton extends UIAbstractButton implements ItemListener, IEnablingSource, IButtonGroupMember,
		IDirtyDataOwner, IHasChangedSource {

	public static class BasicToggleButton extends JToggleButton {
		private final UIToggleButton toggleButton;

		public BasicToggleButton(UIToggleButton toggleButton) {
			this.toggleButton = toggleButton;
		}
	}

	private List changedListeners = new ArrayList();

	/**
	 * Created on the first addTarget call and null until then, so every access checks for null.
	 */
	protected List fEmptyStateListeners = null;

	private UIButtonGroup buttonGroup = null;

	public void addTarget(IEnablingTarget target) {
		if (fEmptyStateListeners == null)
			fEmptyStateListeners = new ArrayList();
		fEmptyStateListeners.add(target);
		// A new target takes the button's current selection state at once.
		target.setEnabled(isEnabling());
	}
	
	private static String propertyName = "".intern();
	
	public void flushDirtyData() {
		updateStateULC(propertyName, ((JToggleButton)getBasicComponent()).isSelected());
	}

	public AbstractButton getButton() {
		return (AbstractButton) getBasicComponent();
	}

	/**
	 * A selected button leaving its old group is set selected again if the removal cleared it, and
	 * then it joins the new group if one is given.
	 */
	public void setGroup(UIButtonGroup buttonGroup) {
		if (this.buttonGroup != null) {
			boolean selected = getBasicToggleButton().isSelected();
			this.buttonGroup.remove(this);
			if(selected) {
				boolean isSelectedInGW = getBasicToggleButton().isSelected();
				if(! isSelectedInGW) {					
					((JToggleButton) getBasicComponent()).setSelected(true);
				}
				this.buttonGroup = buttonGroup;
			}
			else
				this.buttonGroup = buttonGroup;			
		}else
			this.buttonGroup = buttonGroup;
		
		if(buttonGroup != null)
			buttonGroup.add(this);
	}

	public boolean isInButtonGroup() {
		return buttonGroup != null;
	}

	public void itemStateChanged(ItemEvent event) {
		// The button registers as a dirty data owner, so its state is sent later through
		// flushDirtyData.
		getSession().addDirtyDataOwner(this);
		notifyHasChangedListeners();
		fireValueChangedULC();
		updateEnablingTargets();
	}

	private void updateEnablingTargets() {
		if (fEmptyStateListeners != null) {
			boolean enabling = false;
			if (getBasicComponent() != null)
				enabling = ((JToggleButton) getBasicComponent()).isSelected();
			for (Iterator i = fEmptyStateListeners.iterator(); i.hasNext();)
				((IEnablingTarget) i.next()).setEnabled(enabling);
		}
	}

	public void removeTarget(IEnablingTarget target) {
		if (fEmptyStateListeners != null)
			fEmptyStateListeners.remove(target);
	}

	protected void postInitializeState() {
		super.postInitializeState();
		// The listener is removed before it is added, so repeated initialisation never registers
		// it twice.
		getBasicToggleButton().removeItemListener(this);
		getBasicToggleButton().addItemListener(this);
	}

	protected Object createBasicObject(final Object[] args) {
		return new BasicToggleButton(this);
	}

	public JToggleButton getBasicToggleButton() {
		return (JToggleButton) getBasicObject();
	}

	public void setButtonGroup(UIButtonGroup buttonGroup) {
		this.buttonGroup = buttonGroup;
	}

	public void setSelected(boolean value) {
		if (getBasicToggleButton().isSelected() != value) {
			// the client already knows about the current state of this
			// component
			// -> remove itemListener so that this change does not cause an
			// update
			getBasicToggleButton().removeItemListener(this);
			
			// Deselecting a button that is in a group clears the whole group through unselectAll;
			// otherwise the new value is set directly.
			if(getBasicToggleButton().isSelected())
				if(isInButtonGroup())
				{
					buttonGroup.unselectAll();
				}    
				else
					getBasicToggleButton().setSelected(value);
			else
				getBasicToggleButton().setSelected(value);
			// -> re-add itemListener
			getBasicToggleButton().addItemListener(this);
		}
		// Targets are refreshed even when the state did not change, because the item listener was
		// detached during any change.
		updateEnablingTargets();
	}

	public boolean isEnabling() {
		if (getBasicComponent() != null)
			return getBasicToggleButton().isSelected();
		return false;
	}

	public void addHasChangedListener(IChangedListener l) {
		changedListeners.add(l);
	}

	public void removeHasChangedListener(IChangedListener l) {
		changedListeners.remove(l);
	}

	private void notifyHasChangedListeners() {
		// Listeners are copied to an array first, so one can add or remove listeners while it is
		// being notified.
		IChangedListener listeners[] = (IChangedListener[]) changedListeners
				.toArray(new IChangedListener[changedListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].changed();
		}
	}
}
