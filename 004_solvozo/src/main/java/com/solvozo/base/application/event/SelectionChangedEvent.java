package com.solvozo.base.application.event;

/**
 * The event object for selection changes.
 * 
 *       <b>Description:</b><br>
 *       The <code>SelectionChangedEvent</code> is generated when the
 *       selection within the source component changed.
 */
public class SelectionChangedEvent extends UlcEvent {

  /**
   * Constructor.
   * 
   * @param source The source component of this event.
   */
  public SelectionChangedEvent(Object source) {
    super(source);
  }

  /**
   * Dispatches this event to the given listener if it is an ISelectionChangedListener.
   * 
   * @param el The IEventListener to dispatch this SelectionChangedEvent to.
   */
  public void dispatch(IEventListener el) {
    if (flag || el instanceof ISelectionChangedListener) {
      ((ISelectionChangedListener) el).selectionChanged(this);
    }
  }

  public int getCategory() {
    return 2;
  }
}
