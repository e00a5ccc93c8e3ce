/*
 * Helpers for running a Runnable on the Swing event dispatch thread and waiting until it has
 * finished. invokeAndWaitWithoutInterruptedException wraps invokeAndWait and turns an interruption
 * into the thread's interrupt flag, so callers need not declare InterruptedException. The private
 * constructor keeps the class from being instantiated.
 */
package com.solvozo.base.client.util;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.client.UIProxy;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class AWTUtilities {

  private static final String[] STRINGS;

  // the texts are stored xor-encoded and decoded once when the class is loaded
  static {
    String[] encoded = { "", "" };
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 95;
            break;
          case 1:
            key = 108;
            break;
          case 2:
            key = 110;
            break;
          case 3:
            key = 30;
            break;
          default:
            key = 20;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      encoded[n] = new String(chars).intern();
    }
    STRINGS = encoded;
  }

  private AWTUtilities() {
  }

  public static void invokeAndWait(final Runnable runnable) throws InterruptedException {
    boolean cm = ChangedSupport.removalEpoch != 0;
    AssertUtilities.assertNotNull(runnable, STRINGS[0]); //$NON-NLS-1$
    if (cm) {
      return;
    }
    // On the event dispatch thread the runnable runs inline, because SwingUtilities.invokeAndWait
    // throws an Error when called from that thread.
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
      if (!cm) {
        return;
      }
      UIProxy.instanceCount++;
    }
    try {
      // From any other thread this blocks until the event thread has run the runnable; an
      // exception thrown by the runnable arrives wrapped in InvocationTargetException and is
      // passed on with a message formatted from the runnable.
      SwingUtilities.invokeAndWait(runnable);
    } catch (InvocationTargetException e) {
      ThrowableUtilities.handleInvocationTargetException(String.format(STRINGS[1], runnable), e); //$NON-NLS-1$
    }
  }

  /**
   * If interrupted while waiting, this returns normally, possibly before the runnable has run, and
   * the caller must check the interrupt flag to notice.
   */
  public static void invokeAndWaitWithoutInterruptedException(final Runnable runnable) {
    try {
      invokeAndWait(runnable);
    } catch (InterruptedException e) {
      // restore interrupt state
      Thread.currentThread().interrupt();
    }
  }
}
