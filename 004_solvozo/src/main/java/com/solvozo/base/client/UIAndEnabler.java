/*
 * Enables only when every other enabler in fEnablers is enabling, and an empty set yields true.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.Iterator;

public class UIAndEnabler extends UIEnablerNode {
	public boolean isEnabling() {
		for (Iterator iterator = fEnablers.iterator(); iterator.hasNext();) {
			IEnablingSource enabler = (IEnablingSource) iterator.next();
			// Skipping itself prevents infinite recursion.
			if (enabler == this)
				continue;
			if (!enabler.isEnabling())
				return false;
		}

		return true;
	}
}
