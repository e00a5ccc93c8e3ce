/*
 * Wraps a Swing ButtonGroup that also holds a hidden placeholder toggle button. Selecting the
 * placeholder deselects every real member, which unselectAll uses. Members are added only when
 * they implement IButtonGroupMember and have a button. removeAll puts the placeholder back after
 * emptying the group.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

public class UIButtonGroup extends UIProxy {

	public class BasicButtonGroup extends ButtonGroup {
	}

	/**
	 * Never displayed; it exists only as a member of the group so that selecting it clears the
	 * real selection.
	 */
	private JToggleButton placeholderButton = new JToggleButton();

	@Override
	protected Object createBasicObject(Object[] args) {
		return new BasicButtonGroup();
	}

	public BasicButtonGroup getBasicButtonGroup() {
		return ((BasicButtonGroup) getBasicObject());
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Added once the basic group exists, after the base state initialization.
		getBasicButtonGroup().add(placeholderButton);
	}

	public void add(UIComponent uiComponent) {
		// Components that are not group members, or have no button yet, are ignored without error.
		if (!(uiComponent instanceof IButtonGroupMember)) {
			return;
		}
		IButtonGroupMember buttonGroupMember = (IButtonGroupMember) uiComponent;
		if (buttonGroupMember.getButton() == null) {
			return;
		}
		getBasicButtonGroup().add(buttonGroupMember.getButton());
		// Links the member back to this group.
		buttonGroupMember.setButtonGroup(this);
	}

	public void remove(UIComponent uiComponent) {
		if (uiComponent == null) {
			return;
		}
		Component component = uiComponent.getBasicComponent();
		if (component == null) {
			return;
		}
		// Only components that are AbstractButtons can belong to the group, so others are skipped.
		if (component instanceof AbstractButton) {
			AbstractButton abstractButton = (AbstractButton) component;
			getBasicButtonGroup().remove(abstractButton);
		}
	}
	
	public void removeAll() {
		if(getBasicButtonGroup() == null) {
			return;
		}
		// iterate over a copy, removing from the group while enumerating it would skip buttons
		Enumeration<AbstractButton> buttons = Collections.enumeration(Collections.list(getBasicButtonGroup().getElements()));
		while(buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			getBasicButtonGroup().remove(button);
		}
		// Re-added so that unselectAll keeps working after the group is emptied.
		getBasicButtonGroup().add(placeholderButton);
	}

	public void unselectAll() {
		placeholderButton.setSelected(true);
	}
}
