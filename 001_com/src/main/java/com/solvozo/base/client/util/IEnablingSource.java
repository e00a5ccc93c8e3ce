/*
 * Declares a source exposing an enabling flag, with methods to register and unregister targets.
 */
package com.solvozo.base.client.util;

public interface IEnablingSource {

	public boolean isEnabling();

	public void addTarget(IEnablingTarget target);

	public void removeTarget(IEnablingTarget target);

}
