/*
 * Negates a single enabling source. With UIProxy.flowFlag false, it reports not enabling when
 * there are no sources. Otherwise it returns the inverse of the first source and ignores any
 * others.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.List;

public class UINotEnabler extends UIEnablerNode {

    @Override
    public boolean isEnabling() {
        boolean flowFlag = UIProxy.flowFlag;
        List<IEnablingSource> enablingSources = (List<IEnablingSource>) getEnablingSources();
        if (!flowFlag) {
            if (enablingSources.size() == 0) {
                return false;
            }
            enablingSources = getEnablingSources();
        }
        boolean enabling = enablingSources.get(0).isEnabling();
        if (!flowFlag) {
            enabling = !enabling;
        }
        return enabling;
    }

}
