package com.solvozo.base.application.event;

/**
 * This event is fired if the value of an input component is changed.
 */
public class ValueChangedEvent extends UlcEvent {

  public ValueChangedEvent(Object source) {
    super(source);
  }

  public void dispatch(IEventListener listener) {

    if (!(listener instanceof IValueChangedListener))
      return;
    IValueChangedListener valueChangedListener = (IValueChangedListener) listener;
    valueChangedListener.valueChanged(this);
  }

  public int getCategory() {
    return VALUE_CHANGED_EVENT;
  }
}
