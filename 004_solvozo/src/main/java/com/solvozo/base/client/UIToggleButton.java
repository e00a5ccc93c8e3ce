/*
 * Client-side toggle button that can belong to a UIButtonGroup. setGroup moves the button from its
 * old group to a new one. setSelected changes the state while this component's item listener is
 * detached, so the listener does not see the programmatic change.
 */
package com.solvozo.base.client;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

public class UIToggleButton extends UIAbstractButton implements IButtonGroupMember {

    private UIButtonGroup buttonGroup = null;

    public AbstractButton getButton() {
        return (AbstractButton) getBasicComponent();
    }

    public void setGroup(final UIButtonGroup fGroup) {
        if (buttonGroup != null) {
            // The selected state is read before remove, and if it was true but is no longer, it is
            // set back on the button.
            boolean selected = getBasicToggleButton().isSelected();
            buttonGroup.remove(this);

            if (selected) {
                if (!getBasicToggleButton().isSelected()) {
                    ((JToggleButton) getBasicComponent()).setSelected(true);
                }
            }
            buttonGroup = fGroup;
        } else {
            buttonGroup = fGroup;
        }
        // A null group leaves the button ungrouped after any removal above.
        if (buttonGroup == null) {
            return;
        }
        buttonGroup.add(this);
    }

    public boolean isInButtonGroup() {
        return (buttonGroup != null);
    }

    protected Object createBasicObject(Object[] arguments) {
        return new BasicToggleButton();
    }

    public JToggleButton getBasicToggleButton() {
        return (JToggleButton) getBasicObject();
    }

    /**
     * Only the reference is stored here; unlike setGroup, this neither leaves the old group nor
     * joins the new one.
     */
    public void setButtonGroup(UIButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    public void setSelected(boolean isSelected) {
        if (getBasicToggleButton().isSelected() != isSelected) {
            getBasicToggleButton().removeItemListener(this);
            // Turning on a deselected button sets it directly. Turning off a selected button that
            // is in a group calls the group's unselectAll. Turning off an ungrouped button sets it
            // directly.
            if (!getBasicToggleButton().isSelected()) {
                getBasicToggleButton().setSelected(isSelected);
            } else if (isInButtonGroup()) {
                buttonGroup.unselectAll();
            } else {
                getBasicToggleButton().setSelected(isSelected);
            }
            getBasicToggleButton().addItemListener(this);
        }
        // enableListeners runs even when the state already matched and nothing changed.
        enableListeners();
    }

    public class BasicToggleButton extends JToggleButton {
    }
}
