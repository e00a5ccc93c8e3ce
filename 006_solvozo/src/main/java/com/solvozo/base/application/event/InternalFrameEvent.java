/*
 * Event whose dispatch always reports internalFrameClosing to an IInternalFrameListener, ignores
 * other listener types, and has the fixed category 7.
 */
package com.solvozo.base.application.event;

public class InternalFrameEvent extends UlcEvent {

  public InternalFrameEvent(Object source) {
    super(source);
  }

  public void dispatch(IEventListener listener) {
    if (!(listener instanceof IInternalFrameListener))
      return;

    IInternalFrameListener iFrameListener = (IInternalFrameListener) listener;
    iFrameListener.internalFrameClosing(this);
  }

  public int getCategory() {
    return 7;
  }
}
