/*
 * Enabler that negates its first source; any further sources are ignored.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

public class UINotEnabler extends UIEnablerNode {

    public boolean isEnabling() {
        // With no sources it reports false.
        if (fEnablers.size() == 0) {
            return false;
        }
        return !((IEnablingSource) fEnablers.get(0)).isEnabling();
    }

}
