/*
 * Keeps an ordered list of IChangedListener and, on fireChanged, calls changed() on each in
 * registration order. Registration, removal, notification and the read-only accessor all work on
 * the same per-instance list.
 */
package com.solvozo.base.client.util;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.UIProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChangedSupport {

  private static final String STRING;

  // the text is stored xor-encoded and decoded once when the class is loaded
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 114;
          break;
        case 2:
          key = 25;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 63;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    STRING = new String(chars).intern();
  }

  private final List<IChangedListener> listeners = new ArrayList<IChangedListener>();

  public ChangedSupport() {
  }

  public void fireChanged() {
    // Iterates over a snapshot, so a listener that adds or removes listeners during notification
    // causes no ConcurrentModificationException; such changes take effect from the next
    // fireChanged.
    for (Iterator<IChangedListener> iterator = new ArrayList<IChangedListener>(this.listeners).iterator(); iterator.hasNext(); ) {
      iterator.next().changed();
    }
  }

  public void addChangedListener(IChangedListener listener) {
    AssertUtilities.assertNotNull(listener, STRING); //$NON-NLS-1$
    // Duplicates are not rejected: a listener added twice is called twice and needs two removals,
    // because ArrayList.remove drops only the first match.
    this.listeners.add(listener);
  }

  public void removeChangedListener(IChangedListener listener) {
    AssertUtilities.assertNotNull(listener, STRING); //$NON-NLS-1$
    this.listeners.remove(listener);
    if (UIProxy.instanceCount != 0) {
      removalEpoch++;
    }
  }

  public List<IChangedListener> getChangedListeners() {
    // A read-only view of the live list, not a copy, so it reflects later additions and removals.
    return Collections.unmodifiableList(listeners);
  }

  public static int removalEpoch;
}
