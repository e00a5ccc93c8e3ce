package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.List;

/**
 * The UINotEnabler negates the enabling state of its first enabling source. Without any enabling source it is not enabling.
 */
public class UINotEnabler extends UIEnablerNode {

    public boolean isEnabling() {
        boolean checksOff = UIComponent.sanityChecksOff;
        Object enabler = fEnablers;
        if (!checksOff) {
            if (((List) enabler).size() == 0)
                return false;
            enabler = fEnablers.get(0);
        }
        boolean enabling = ((IEnablingSource) enabler).isEnabling();
        return checksOff ? enabling : !enabling;
    }
}
