package com.solvozo.base.application.event;

/**
 * Event reporting the range of list indices whose selection changed. dispatch passes it to
 * IListSelectionListener.valueChanged, and category 11 tells it apart from the other events.
 */
public class ListSelectionEvent extends UlcEvent {

  private int firstIndex;
  private int lastIndex;

  /**
   * The indices are stored as given, with no check that firstIndex is not above lastIndex.
   */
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

  public void dispatch(IEventListener el) {
    if (flag || el instanceof IListSelectionListener) {
      ((IListSelectionListener) el).valueChanged(this);
    }
  }

  public int getCategory() {
    return 11;
  }
}
