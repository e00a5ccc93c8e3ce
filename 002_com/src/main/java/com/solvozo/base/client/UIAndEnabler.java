/*
 * Enables only when every enabling source other than itself enables; with no sources it enables.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.Iterator;

public class UIAndEnabler extends UIEnablerNode {

    @Override
	public boolean isEnabling() {
        Iterator iterator = getEnablingSources().iterator();
        while (iterator.hasNext()) {
        	IEnablingSource source = (IEnablingSource) iterator.next();
        	// Skipping itself avoids calling its own isEnabling recursively.
        	if (source == this) {
        		continue;
        	}
        	if (!source.isEnabling()) {
        		return false;
        	}
        }
        return true;
    }
}
