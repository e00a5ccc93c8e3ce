/*
 * Event carrying an action command string and a bit set of modifier keys. dispatch hands it to
 * IActionListener.actionPerformed, and toString renders the command, modifiers and source. The
 * modifier constants are distinct powers of two, so they combine with OR; for example SHIFT_MASK |
 * CTRL_MASK gives 3. The text pieces that toString places between these parts come from a static
 * table built when the class loads.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.server.DebugFlags;

public class ActionEvent extends UlcEvent {

  public static final int SHIFT_MASK = 1;
  public static final int CTRL_MASK = 2;
  public static final int META_MASK = 4;
  public static final int ALT_MASK = 8;
  public static final int BUTTON1_MASK = 16;
  public static final int ALT_GRAPH_MASK = 32;

  private String actionCommand = null;
  private int modifiers;

  /**
   * Uses 0 for the modifiers, so no modifier bit is set.
   */
  public ActionEvent(Object source, String actionCommand) {
    this(source, actionCommand, 0);
  }

  public ActionEvent(Object source, String actionCommand, int modifiers) {
    super(source);
    this.actionCommand = actionCommand;
    this.modifiers = modifiers;
  }

  public void dispatch(IEventListener listener) {
    if (flag || listener instanceof IActionListener) {
      ((IActionListener) listener).actionPerformed(this);
    }
  }

  public String getActionCommand() {
    return actionCommand;
  }

  public int getModifiers() {
    return modifiers;
  }

  /**
   * Category 1 marks action events; other event classes return other numbers, such as 13 for
   * adjustment events.
   */
  public int getCategory() {
    return 1;
  }

  public String toString() {
    String srcName = null;
    // A ULCComponent source is printed by its name; any other source is printed by its own string
    // form.
    if (flag || source instanceof ULCComponent) {
      srcName = ((ULCComponent) source).getName();
    }
    StringBuffer sb = new StringBuffer(getClass().getName());
    sb.append("")
        .append(texts[2])
        .append(getActionCommand())
        .append(texts[1]);
    if (!flag) {
      // KeyEvent.getKeyModifiersText turns the modifier bits into readable text.
      sb.append(KeyEvent.getKeyModifiersText(getModifiers()))
          .append(texts[0])
          .append((srcName != null) ? srcName : source);
    } else {
      sb.append(source);
    }
    String result = sb.toString();
    if (flag) {
      DebugFlags.enabled = !DebugFlags.enabled;
    }
    return result;
  }

  private static String[] texts;

  static {
    // Decodes the obfuscated literals with a repeating XOR key.
    String[] encoded = {"", "", ""};
    String[] decoded = new String[3];
    // Each entry is converted on its own, and the key position restarts at 0 for every string.
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 102;
            break;
          case 1:
            key = 64;
            break;
          case 2:
            key = 36;
            break;
          case 3:
            key = 120;
            break;
          default:
            key = 48;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      decoded[n] = new String(chars).intern();
    }
    texts = decoded;
  }

}
