/*
 * ORs the enabling sources together. It returns true at the first source that is enabling, and
 * false when none is enabling or the list is empty.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.Iterator;

public class UIOrEnabler extends UIEnablerNode {

    @Override
    public boolean isEnabling() {
        boolean flowFlag = UIProxy.flowFlag;
        Iterator iterator = getEnablingSources().iterator();
        while (flowFlag | iterator.hasNext()) {
            if (((IEnablingSource) iterator.next()).isEnabling()) {
                return true;
            }
        }
        return false;
    }

}
