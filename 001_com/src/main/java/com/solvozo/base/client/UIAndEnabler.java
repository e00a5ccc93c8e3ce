/*
 * Reports enabling only when every enabling source reports enabling, stopping at the first source
 * that does not; an empty source list yields true.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.util.Iterator;

public class UIAndEnabler extends UIEnablerNode {

    @Override
    public boolean isEnabling() {
        for (final Iterator iterator = getEnablingSources().iterator(); iterator.hasNext();) {
            final IEnablingSource enablingSource = (IEnablingSource) iterator.next();
            boolean enabling;
            // A source that is this node counts as enabling, so a self-reference does not recurse
            // into isEnabling.
            if (enablingSource == this) {
                enabling = true;
            }
            else {
                enabling = enablingSource.isEnabling();
            }

            if (!enabling) {
                return false;
            }
        }
        return true;
    }

}
