/*
 * Abstract menu item with toggle selection and button group membership, using the same selection
 * logic as the toggle button.
 */
package com.solvozo.base.client;

import javax.swing.AbstractButton;

public abstract class UIToggleMenuItem extends UIMenuItem implements IButtonGroupMember {

    private UIButtonGroup buttonGroup;

    public AbstractButton getButton() {
        return (AbstractButton) getBasicComponent();
    }

    public UIButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public void setGroup(final UIButtonGroup group) {
        // A null group is ignored. This method neither stores the group nor leaves a previous one;
        // the field is set only through setButtonGroup.
        if (group == null) {
            return;
        }

        group.add(this);
    }

    public boolean isInButtonGroup() {
        return (buttonGroup != null);
    }

    public void setButtonGroup(UIButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    public void setSelected(boolean isSelected) {
        // The null check lets setSelected be called before the Swing component exists; in that
        // case only enableListeners runs.
        if (getBasicComponent() != null && getBasicMenuItem().isSelected() != isSelected) {
            getBasicMenuItem().removeItemListener(this);
            if (!getBasicMenuItem().isSelected()) {
                getBasicMenuItem().setSelected(isSelected);
            } else if (isInButtonGroup()) {
                // A selected grouped item is turned off through the group's unselectAll; every
                // other case sets the item directly.
                buttonGroup.unselectAll();
            } else {
                getBasicMenuItem().setSelected(isSelected);
            }
            getBasicMenuItem().addItemListener(this);
        }
        enableListeners();
    }
}
