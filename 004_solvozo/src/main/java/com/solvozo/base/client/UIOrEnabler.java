/*
 * Enabler that is enabling when any of its sources is; with no sources it reports false.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.Iterator;

public class UIOrEnabler extends UIEnablerNode {

    public boolean isEnabling() {
        for (Iterator i = fEnablers.iterator(); i.hasNext();) {
            // Stops at the first enabling source, so later sources are not queried.
            if (((IEnablingSource)i.next()).isEnabling()) {
                return true;
            }
        }
        return false;
    }

}
