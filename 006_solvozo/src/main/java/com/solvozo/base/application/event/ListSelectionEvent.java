/*
 * Selection event for a list that records the first and last affected indices as given. When
 * dispatched, it calls valueChanged on an IListSelectionListener.
 */
package com.solvozo.base.application.event;

public class ListSelectionEvent extends UlcEvent {

  private int firstIndex;
  private int lastIndex;

  public ListSelectionEvent(Object source, int firstIndex, int lastIndex) {
    super(source);
    this.firstIndex = firstIndex;
    this.lastIndex = lastIndex;
  }

  public int getFirstIndex() {
    return firstIndex;
  }

  public int getLastIndex() {
    return lastIndex;
  }

  public void dispatch(IEventListener listener) {
    if (!(listener instanceof IListSelectionListener))
      return;
    IListSelectionListener listSelectionListener = (IListSelectionListener) listener;
    listSelectionListener.valueChanged(this);
  }

  /**
   * LIST_SELECTION_EVENT comes from IUlcEventConstants, inherited through UlcEvent.
   */
  public int getCategory() {
    return LIST_SELECTION_EVENT;
  }
}
