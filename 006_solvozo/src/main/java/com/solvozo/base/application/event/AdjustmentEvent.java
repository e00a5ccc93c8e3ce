/*
 * Event whose dispatch passes itself to adjustmentValueChanged on an IAdjustmentListener, ignores
 * listeners of any other type, and reports the fixed category 13.
 */
package com.solvozo.base.application.event;

public class AdjustmentEvent extends UlcEvent {

  public AdjustmentEvent(Object source) {
    super(source);
  }

  public void dispatch(IEventListener listener) {
    if (!(listener instanceof IAdjustmentListener))
      return;
    IAdjustmentListener adjustmentListener = (IAdjustmentListener) listener;
    adjustmentListener.adjustmentValueChanged(this);
  }

  public int getCategory() {
    return 13;
  }
}
