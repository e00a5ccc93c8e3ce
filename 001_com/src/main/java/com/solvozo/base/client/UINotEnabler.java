package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.List;

/**
 * NOT logical enabler.
 *
 */
public class UINotEnabler extends UIEnablerNode {

    /**
     * Checks whether this is enabling or not.<br />
     * If there are no enabling sources, this is not enabling.<br />
     * Otherwise NOT first of enabling sources is returned.
     *
     * @return <code>true</code> if this is enabling, <code>false</code> otherwise
     */
    @Override
    public boolean isEnabling() {
        int flag = UIComponent.guard;
        List enablingSources = this.getEnablingSources();
        if (flag == 0) {
            if (enablingSources.size() == 0)
                return false;
            enablingSources = this.getEnablingSources();
        }

        IEnablingSource firstSource = (IEnablingSource) (enablingSources)
                .get(0);
        boolean enabling = firstSource.isEnabling();
        if (flag == 0)
            enabling = !enabling;

        return enabling;
    }
}
