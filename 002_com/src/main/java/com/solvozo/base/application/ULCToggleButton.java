/*
 * Adds a selected state and optional ULCButtonGroup membership to an abstract button. The
 * constructors route to the text-icon-selected one; setGroup moves the button between groups and
 * records the change. Both selecting paths, setSelected from server code and updateSelected for
 * client changes, tell the group when the button becomes selected, and uploadStateUI sends the
 * group after the inherited state.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.UlcEventCategories;

/**
 * A two-state button; in a {@link ULCButtonGroup} at most one of its members is selected.
 */
public class ULCToggleButton extends ULCAbstractButton {
    /**
     * Null while in no group; changed only by setGroup, which also calls remove and add on the
     * groups.
     */
    private ULCButtonGroup group;

    public ULCToggleButton() {
        this(null, null, false);
    }

    public ULCToggleButton(ULCIcon icon) {
        this(null, icon, false);
    }

    public ULCToggleButton(ULCIcon icon, boolean selected) {
        this(null, icon, selected);
    }

    public ULCToggleButton(String text) {
        this(text, null, false);
    }

    public ULCToggleButton(String text, boolean selected) {
        this(text, null, selected);
    }

    public ULCToggleButton(String text, ULCIcon icon) {
        this(text, icon, false);
    }

    public ULCToggleButton(String text, ULCIcon icon, boolean selected) {
        super(text, icon);
        // Unselected buttons skip setSelected; no group is set yet here, so no group is told.
        if (selected) {
            setSelected(true);
        }
    }

    public ULCToggleButton(IAction action) {
        // Starts as a plain unselected button, then applies the action.
        this();
        setAction(action);
    }

    public ULCButtonGroup getGroup() {
        return group;
    }

    /**
     * Puts the button into the group (<code>null</code>: out of any group).
     */
    public void setGroup(ULCButtonGroup group) {
        // Passing the current group again, null included, returns without touching either group or
        // sending state.
        if (this.group == group) {
            return;
        }
        ULCButtonGroup oldGroup = this.group;
        // The field changes before remove and add run, and the old group is left before the new
        // one is joined.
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
        // Only a change to selected reaches the group; deselecting does not.
        if (selected && group != null) {
            group.selectionChanged(this);
        }
    }

    protected void updateSelected(boolean selected) {
        super.updateSelected(selected);
        if (selected && group != null) {
            group.selectionChanged(this);
        }
    }

    public void addValueChangedListener(IValueChangedListener listener) {
        addListener(UlcEventCategories.VALUE_CHANGED_EVENT_CATEGORY, listener);
    }

    public void removeValueChangedListener(IValueChangedListener listener) {
        removeListener(UlcEventCategories.VALUE_CHANGED_EVENT_CATEGORY, listener);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("buttonGroup", null, group);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIToggleButton";
    }

    protected String getPropertyPrefix() {
        return "ToggleButton";
    }

    protected IDispatcher createDispatcher() {
        return new ULCToggleButtonDispatcher();
    }

    protected class ULCToggleButtonDispatcher extends ULCAbstractButtonDispatcher {
        protected ULCToggleButtonDispatcher() {
            super();
        }
    }
}
