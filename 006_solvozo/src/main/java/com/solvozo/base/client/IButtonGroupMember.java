package com.solvozo.base.client;

import javax.swing.AbstractButton;

public interface IButtonGroupMember {
    /**
     * @return associated swing button
     *
     */
    AbstractButton getButton();
    /**
     * @return whether this member belongs to a button group
     */
    boolean isInButtonGroup();

    /**
     * Assigns the UIButtonGroup that this member's button belongs to.
     */
    void setButtonGroup(UIButtonGroup buttonGroup);

}
