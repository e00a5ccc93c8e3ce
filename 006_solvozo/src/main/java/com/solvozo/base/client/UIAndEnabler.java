/*
 * Combines enabling sources with AND: isEnabling skips itself in fEnablers, returns false at the
 * first disabled source, and returns true otherwise, including for an empty list.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.List;

public class UIAndEnabler extends UIEnablerNode
{
    public boolean isEnabling() {
        for (final IEnablingSource enablingSource : (List<IEnablingSource>) this.fEnablers) {
            if (!UIComponent.sanityChecksOff && enablingSource == this) {
                continue;
            }
            if (UIComponent.sanityChecksOff) {
                return enablingSource.isEnabling();
            }
            if (!enablingSource.isEnabling()) {
                return false;
            }
        }
        return true;
    }
}
