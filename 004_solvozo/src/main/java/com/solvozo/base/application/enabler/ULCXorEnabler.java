/*
 * Subclass of ULCEnablerNode that reports a type string held in a static field, which is filled
 * once when the class loads. It creates a dispatcher from an inner class that only calls the
 * ULCEnablerNodeDispatcher constructor.
 */
package com.solvozo.base.application.enabler;

import com.solvozo.base.server.IDispatcher;

public class ULCXorEnabler extends ULCEnablerNode {
  protected String typeString() {
    return typeName;
  }

  protected IDispatcher createDispatcher() {
    return new ULCXorEnablerDispatcher();
  }

  protected class ULCXorEnablerDispatcher extends ULCEnablerNodeDispatcher {
    protected ULCXorEnablerDispatcher() {
      super();
    }
  }

  private static String typeName;

  static {
    // Decodes the obfuscated literal with a repeating XOR key.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters. For example, index 6 gives 6 % 5 = 1 and so key 61.
      switch (i % 5) {
        case 0:
          key = 51;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 32;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    typeName = new String(chars).intern();
  }
}
