package com.solvozo.base.application.event;

/**
 * The event object for internal frames.
 */
public class InternalFrameEvent extends UlcEvent {

  /**
   * Constructor.
   * 
   * @param source The source component of this event.
   */
  public InternalFrameEvent(Object source) {
    super(source);
  }

  /**
   * Dispatches this event to the given listener if it is an IInternalFrameListener.
   * 
   * @param el The IEventListener to dispatch this InternalFrameEvent to.
   */
  public void dispatch(IEventListener el) {
    if (flag || el instanceof IInternalFrameListener) {
      IInternalFrameListener iflistener = (IInternalFrameListener) el;
      iflistener.internalFrameClosing(this);
    }
  }

  public int getCategory() {
    return 7;
  }
}
