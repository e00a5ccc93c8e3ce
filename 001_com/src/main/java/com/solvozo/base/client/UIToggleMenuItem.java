/*
 * A menu item with on/off state that can belong to a button group; it keeps the Swing item's
 * selection in step with the group and the session, and mutes its own item listener when the state
 * is set from code.
 */
package com.solvozo.base.client;

import java.awt.event.ItemEvent;

import javax.swing.JMenuItem;

public abstract class UIToggleMenuItem extends UIMenuItem {

    private UIButtonGroup group;

    /**
     * The Swing item changes only when its state differs, and without calling itemStateChanged
     * back, but the change is fired and listeners are re-enabled every time.
     */
    public void setSelected(final boolean b) {
        if (getBasicMenuItem().isSelected() != b) {
            setSelectedSilently(b);
        }
        fireChanged();
        enableListeners();
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        if (hasNoGroup()) {
            super.itemStateChanged(e);
        } else if (hasGroup()) {
            if (isSelectionEvent(e)) {
                selectInGroup();
                super.itemStateChanged(e);
            } else if (hasGroup() && isDeselectionEvent(e) && isNotHandlingRequest()) {
                super.itemStateChanged(e);
            } else if (hasGroup() && isDeselectionEvent(e) || isSessionHandlingRequest()) {
                fireChanged();
                enableListeners();
            }
        }
    }

    private boolean isNotHandlingRequest() {
        return !getSession().isHandlingRequest();
    }

    private boolean isSessionHandlingRequest() {
        return getSession().isHandlingRequest();
    }

    private void selectInGroup() {
        group.setCurrentSelection(this);
        getSession().addDirtyDataOwner(group);
    }

    private boolean isDeselectionEvent(final ItemEvent e) {
        return !isSelectionEvent(e);
    }

    private boolean isSelectionEvent(final ItemEvent e) {
        return e.getStateChange() == ItemEvent.SELECTED;
    }

    private boolean hasGroup() {
        return group != null;
    }

    private boolean hasNoGroup() {
        return !hasGroup();
    }

    public void setGroup(final UIButtonGroup bg) {
        this.group = bg;
    }

    /**
     * The listener is detached around setSelected so that the change does not call
     * itemStateChanged back; it is re-added afterwards.
     */
    private void setSelectedSilently(final boolean b) {
        final JMenuItem mi = getBasicMenuItem();
        mi.removeItemListener(this);
        mi.setSelected(b);
        mi.addItemListener(this);
    }

}
