/*
 * Event that calls windowClosing when dispatched to an IWindowListener, ignores other listener
 * types, and reports category 6.
 */
package com.solvozo.base.application.event;

public class WindowEvent extends UlcEvent {

  public WindowEvent(Object source) {
    super(source);
  }

  public void dispatch(IEventListener listener) {
    if (!(listener instanceof IWindowListener))
      return;
    IWindowListener windowListener = (IWindowListener) listener;
    windowListener.windowClosing(this);
  }

  public int getCategory() {
    return 6;
  }
}
