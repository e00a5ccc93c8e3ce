/*
 * Event that calls selectionChanged when dispatched to an ISelectionChangedListener; other
 * listener types are skipped, and the category is always 2.
 */
package com.solvozo.base.application.event;

public class SelectionChangedEvent extends UlcEvent {

  public SelectionChangedEvent(Object source) {
    super(source);
  }

  public void dispatch(IEventListener listener) {

    if (!(listener instanceof ISelectionChangedListener))
      return;
    ISelectionChangedListener selectionChangedListener = (ISelectionChangedListener) listener;
    selectionChangedListener.selectionChanged(this);
  }

  public int getCategory() {
    return 2;
  }
}
