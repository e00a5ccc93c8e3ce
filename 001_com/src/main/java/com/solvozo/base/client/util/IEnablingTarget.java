/*
 * Declares one callback through which an object's enabled state is set.
 */
package com.solvozo.base.client.util;

public interface IEnablingTarget
{
	public void setEnabled(boolean isEnabled);
}
