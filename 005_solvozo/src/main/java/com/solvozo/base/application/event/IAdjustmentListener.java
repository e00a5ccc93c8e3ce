/*
 * A serializable listener with a single callback that takes an AdjustmentEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IAdjustmentListener extends IEventListener, Serializable {
    public void adjustmentValueChanged(AdjustmentEvent e);
}
