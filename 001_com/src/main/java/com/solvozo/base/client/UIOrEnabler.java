package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.Iterator;

/**
 * OR logical enabler.
 *
 */
public class UIOrEnabler extends UIEnablerNode {

    /**
     * OR of all enabling sources.
     *
     * @return <code>true</code> if one of enabling sources is enabling,
     * <code>false</code> otherwise
     */
    @Override
    public boolean isEnabling() {
        int flag = UIComponent.guard;
        Iterator iterator = this.getEnablingSources().iterator();
        boolean checkNext = flag == 0;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            boolean enabling = ((IEnablingSource) iterator.next())
                    .isEnabling();
            if (enabling && flag == 0) {
                return true;
            }
        }

        return false;
    }
}
