package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.Iterator;

/**
 * In certain situations, it is useful to know if any of the components in a set of components will trigger some action.
 * In these cases, just add the components to the UIOrEnabler and the UIOrEnabler will trigger the action for any single component.
 */
public class UIOrEnabler extends UIEnablerNode {

    public boolean isEnabling() {
        boolean checksOff = UIComponent.sanityChecksOff;
        Iterator iterator = fEnablers.iterator();
        while (iterator.hasNext()) {
            IEnablingSource enablingSource = (IEnablingSource) iterator.next();
            boolean enabling = enablingSource.isEnabling();
            if (checksOff)
                return enabling;
            if (enabling)
                return true;
        }
        return false;
    }
}
