/*
 * Keeps the member buttons in insertion order and deselects every other member whenever
 * selectionChanged is called, so at most one stays selected after it. add, remove and
 * selectionChanged are package-private.
 */
package com.solvozo.base.application;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of toggle buttons and toggle menu items of which at most one is selected.
 */
public class ULCButtonGroup extends ULCProxy {
    private final List<ULCAbstractButton> buttons = new ArrayList<ULCAbstractButton>();

    public ULCButtonGroup() {
    }

    void add(ULCAbstractButton button) {
        // Duplicates are ignored; a newcomer that is already selected keeps its selection and
        // deselects the current members.
        if (!buttons.contains(button)) {
            buttons.add(button);
            if (button.isSelected()) {
                selectionChanged(button);
            }
        }
    }

    void remove(ULCAbstractButton button) {
        // The selection is left as it is.
        buttons.remove(button);
    }

    public ULCAbstractButton[] getElements() {
        // A new array on each call, so callers cannot change the group's list through it.
        return buttons.toArray(new ULCAbstractButton[buttons.size()]);
    }

    public int getButtonCount() {
        return buttons.size();
    }

    /**
     * @return the selected member, or <code>null</code>.
     */
    public ULCAbstractButton getSelection() {
        // The first selected member in insertion order is returned.
        for (ULCAbstractButton button : buttons) {
            if (button.isSelected()) {
                return button;
            }
        }
        return null;
    }

    public void clearSelection() {
        for (ULCAbstractButton button : buttons) {
            // Goes through setSelected and therefore setStateUI, unlike selectionChanged.
            button.setSelected(false);
        }
    }

    /** Deselects all members except the one just selected. */
    void selectionChanged(ULCAbstractButton selected) {
        for (ULCAbstractButton button : buttons) {
            if (button != selected && button.isSelected()) {
                // updateSelected only changes the field, without setStateUI.
                button.updateSelected(false);
            }
        }
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIButtonGroup";
    }
}
