/*
 * Subclass of ULCEnablerNode that reports a type string held in a static field, which is filled
 * once when the class loads. It creates a dispatcher from an inner class that only calls the
 * ULCEnablerNodeDispatcher constructor.
 */
package com.solvozo.base.application.enabler;

import com.solvozo.base.server.IDispatcher;

public class ULCOrEnabler extends ULCEnablerNode {
  protected String typeString() {
    return typeName;
  }

  protected IDispatcher createDispatcher() {
    return new ULCOrEnablerDispatcher();
  }

  protected class ULCOrEnablerDispatcher extends ULCEnablerNodeDispatcher {
    protected ULCOrEnablerDispatcher() {
      super();
    }
  }

  private static String typeName;

  static {
    // Decodes the obfuscated literal with a repeating XOR key.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles through five values by character position. For example, index 7 gives 7 % 5
      // = 2 and so key 125.
      switch (i % 5) {
        case 0:
          key = 26;
          break;
        case 1:
          key = 110;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 46;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning lets equal strings share one instance.
    typeName = new String(chars).intern();
  }
}
