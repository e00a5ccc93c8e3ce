/*
 * Puts buttons into one Swing ButtonGroup, so selecting one deselects the others, and keeps a
 * separately recorded current selection. That recorded selection reaches the state update only
 * when flushDirtyData runs, so setCurrentSelection on its own changes nothing outside this object.
 */
package com.solvozo.base.client;

import javax.swing.ButtonGroup;

public class UIButtonGroup extends UIProxy implements IDirtyDataOwner {

    private UIAbstractButton currentSelection;

    @Override
    protected Object createBasicObject(final Object[] creationParameters) {
        return new BasicButtonGroup();
    }

    public class BasicButtonGroup extends ButtonGroup {

        private static final long serialVersionUID = 1L;

    }

    public BasicButtonGroup getBasicButtonGroup() {
        return (BasicButtonGroup) getBasicObject();
    }

    /**
     * Adds each button's Swing counterpart to the group in argument order; a call with no
     * arguments adds nothing.
     */
    public void add(final UIAbstractButton... abstractButtons) {
        for (final UIAbstractButton abstractButton : abstractButtons) {
            getBasicButtonGroup().add(abstractButton.getBasicAbstractButton());
        }
    }

    public void remove(final UIAbstractButton abstractButton) {
        getBasicButtonGroup().remove(abstractButton.getBasicAbstractButton());
    }

    /**
     * Only stores the selection; it is not checked against the group's members, and it is sent on
     * the next flushDirtyData.
     */
    public void setCurrentSelection(final UIAbstractButton currentSelection) {
        this.currentSelection = currentSelection;
    }

    @Override
    public void flushDirtyData() {
        // Sends the stored selection under the state name built in the static block below, passing
        // it even when it is null.
        updateStateULC(stateName, this.currentSelection);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // --- Misc - Strings----------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------------------

    // @formatter:off

private static final String stateName;
static {
    final char[] chars = "".toCharArray();
    final byte[] key = { 89, 99, 2, 100, 62 };
    for (int i = 0; i < chars.length; i++) {
        chars[i] ^= key[i % 5];
    }
    stateName = new String(chars).intern();
} }
// @formatter:on
