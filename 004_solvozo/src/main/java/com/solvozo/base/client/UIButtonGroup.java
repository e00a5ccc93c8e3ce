/*
 * Proxy for a Swing ButtonGroup. It adds the buttons of IButtonGroupMember children and gives each
 * member a back-reference to this proxy. A hidden placeholder toggle button is kept in the group,
 * so unselectAll can clear the visible selection by selecting it. removeAll re-adds the
 * placeholder so this keeps working.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * This class provides the proxy object for a <code>BasicButtonGroup</code> within
 * the UI-Object-Structure.
 */
public class UIButtonGroup extends UIProxy {

    /**
     * Never shown to the user. It joins the group in postInitializeState.
     */
    private JToggleButton placeholderButton = new JToggleButton();
    
	protected Object createBasicObject(Object[] args){
		return new BasicButtonGroup();
	}	
	
	public class BasicButtonGroup extends ButtonGroup {
	}
	
	/**
	 * Returns the associated basic button-group.
	 */
	public BasicButtonGroup getBasicButtonGroup() {
		return (BasicButtonGroup)getBasicObject();
	}
	
	protected void postInitializeState(){
	    super.postInitializeState();
	    // hidden group member; selecting it deselects all other buttons (see unselectAll)
	    getBasicButtonGroup().add(placeholderButton);
	}
	
	public void add(UIComponent pChild) {

		// Children that are not members, or that have no button, are ignored silently.
		if (!(pChild instanceof IButtonGroupMember)) {
			return;
		}		
		IButtonGroupMember lButtonGroupMember = (IButtonGroupMember)pChild;
		if (lButtonGroupMember.getButton() == null) {
			return;
		}
		getBasicButtonGroup().add(lButtonGroupMember.getButton());
		lButtonGroupMember.setButtonGroup(this);
		
	}
	
	public void remove(UIComponent pChild) {
		if (pChild == null) {
			return;
		}
		Component lChild = pChild.getBasicComponent();
		if (lChild == null) {
			return;
		}
		// Only AbstractButton components can be group members, so other components are left alone.
		if (lChild instanceof AbstractButton) {
			getBasicButtonGroup().remove((AbstractButton)lChild);
		}
	}
	
	public void removeAll() {
		if (getBasicButtonGroup() == null) {
			return;
		}
		// Copies the elements first, so removing buttons does not disturb the enumeration.
		Enumeration lElements = Collections.enumeration(Collections.list(getBasicButtonGroup().getElements()));
		while (lElements.hasMoreElements()) {
			getBasicButtonGroup().remove((AbstractButton)lElements.nextElement());
		}
		// The placeholder was removed along with the other buttons, so it is added back for
		// unselectAll.
		getBasicButtonGroup().add(placeholderButton);
	}

	public void unselectAll() {
	    placeholderButton.setSelected(true);
	}
}
