/*
 * Gives a menu item the selected state and ULCButtonGroup handling of a toggle button: setGroup
 * moves the item between groups, setSelected and updateSelected notify the group when the item
 * becomes selected, and uploadStateUI sends the group after the inherited state. Being abstract,
 * it is built only through subclasses using its protected constructors.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

/**
 * A menu item with a selected state; in a {@link ULCButtonGroup} at most one member is selected.
 */
public abstract class ULCToggleMenuItem extends ULCMenuItem {
    private ULCButtonGroup group;

    protected ULCToggleMenuItem() {
        this(null, null, false);
    }

    protected ULCToggleMenuItem(String text, ULCIcon icon, boolean selected) {
        super(text, icon);
        if (selected) {
            // Only a true selected value calls setSelected; group is still null at this point.
            setSelected(true);
        }
    }

    public ULCButtonGroup getGroup() {
        return group;
    }

    public void setGroup(ULCButtonGroup group) {
        // The same group again, null included, returns early without remove, add or a state
        // change.
        if (this.group == group) {
            return;
        }
        ULCButtonGroup oldGroup = this.group;
        this.group = group;
        if (oldGroup != null) {
            oldGroup.remove(this);
        }
        if (group != null) {
            group.add(this);
        }
        setStateUI("buttonGroup", oldGroup, group);
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected && group != null) {
            group.selectionChanged(this);
        }
    }

    protected void updateSelected(boolean selected) {
        super.updateSelected(selected);
        // Selection reported from the client notifies the group too, but only when selected.
        if (selected && group != null) {
            group.selectionChanged(this);
        }
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("buttonGroup", null, group);
    }

    protected IDispatcher createDispatcher() {
        return new ULCToggleMenuItemDispatcher();
    }

    protected class ULCToggleMenuItemDispatcher extends ULCMenuItemDispatcher {
        protected ULCToggleMenuItemDispatcher() {
            super();
        }
    }
}
