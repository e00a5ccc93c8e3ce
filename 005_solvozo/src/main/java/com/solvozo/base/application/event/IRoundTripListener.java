/*
 * RoundTripEvent.dispatch calls roundTripDidStart for id 1 and roundTripWillEnd for id 2.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IRoundTripListener extends IEventListener, Serializable {
    public void roundTripDidStart(RoundTripEvent rte);

    public void roundTripWillEnd(RoundTripEvent rte);
}
