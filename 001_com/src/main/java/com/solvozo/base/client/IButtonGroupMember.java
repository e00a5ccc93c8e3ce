/*
 * Lets a component expose its Swing button and join a UIButtonGroup.
 */
package com.solvozo.base.client;

import javax.swing.AbstractButton;

public interface IButtonGroupMember
{
	public abstract AbstractButton getButton();

	public abstract boolean isInButtonGroup();

	public abstract void setButtonGroup(UIButtonGroup uibuttongroup);
}
