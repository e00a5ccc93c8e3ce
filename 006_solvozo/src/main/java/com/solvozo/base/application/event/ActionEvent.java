package com.solvozo.base.application.event;

/**
 * A semantic event that indicates that a component-defined action occurred. The event is passed to IActionListener objects via
 * dispatch().
 */
public class ActionEvent extends UlcEvent {

  public static final int SHIFT_MASK = 1 << 0;
  public static final int CTRL_MASK = 1 << 1;
  public static final int META_MASK = 1 << 2;
  public static final int ALT_MASK = 1 << 3;
  private String actionCommand = null;
  private int modifiers;

  public ActionEvent(Object source, String actionCommand) {
    this(source, actionCommand, 0);
  }

  public ActionEvent(Object source, String actionCommand, int modifiers) {
    super(source);
    this.actionCommand = actionCommand;
    this.modifiers = modifiers;
  }

  public void dispatch(IEventListener listener) {
    if (!(listener instanceof IActionListener))
      return;
    IActionListener actionListener = (IActionListener) listener;
    actionListener.actionPerformed(this);
  }

  /**
   * Returns the command string associated with this action, or null.
   */
  public String getActionCommand() {
    return actionCommand;
  }

  /**
   * The number represents the state of various modifier keys while this event occurs. You can decode this number with the
   * ALT_MASK, META_MASK, CTRL_MASK and SHIFT_MASK bitmasks.
   * 
   * @return an int representing the modifier keys
   */

  public int getModifiers() {
    return modifiers;
  }

  public int getCategory() {
    return 1;
  }
}
