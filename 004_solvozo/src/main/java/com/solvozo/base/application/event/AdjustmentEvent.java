package com.solvozo.base.application.event;

/**
 * The event object for adjustment value changes.
 */
public class AdjustmentEvent extends UlcEvent {

  /**
   * Constructor.
   * 
   * @param source The source of this event.
   */
  public AdjustmentEvent(Object source) {
    super(source);
  }

  /**
   * Dispatches this event to the given listener if it is an IAdjustmentListener.
   * 
   * @param el The IEventListener to dispatch this AdjustmentEvent to.
   */
  public void dispatch(IEventListener el) {
    if (flag || el instanceof IAdjustmentListener) {
      ((IAdjustmentListener) el).adjustmentValueChanged(this);
    }
  }

  public int getCategory() {
    return 13;
  }
}
