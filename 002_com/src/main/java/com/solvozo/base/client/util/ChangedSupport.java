/*
 * Keeps an ordered list of change listeners and calls changed() on each when fireChanged runs. The
 * list is iterated through a copy, so listeners can add or remove listeners during a callback. A
 * public static counter shared by all instances counts removals, but only in development mode.
 */
package com.solvozo.base.client.util;

import com.valnevo.common.AssertUtilities;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChangedSupport {

    private final List<IChangedListener> listeners = new ArrayList<>();
    public static int removalCount = 0;

    public ChangedSupport() {
    }

    public void fireChanged() {
        // Copying first means listeners added or removed during changed() don't affect the current
        // pass and cause no ConcurrentModificationException.
        Iterator<IChangedListener> iterator = new ArrayList<>(listeners).iterator();
        while (iterator.hasNext()) {
            iterator.next().changed();
        }
    }

    public void addChangedListener(IChangedListener listener) {
        AssertUtilities.assertNotNull(listener, message);
        // Duplicates are kept, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public void removeChangedListener(IChangedListener listener) {
        AssertUtilities.assertNotNull(listener, message);
        // Removes only the first equal entry; an absent listener leaves the list unchanged.
        listeners.remove(listener);
        if (RuntimeCheck.developmentMode) {
            removalCount++;
        }
    }

    public List<IChangedListener> getChangedListeners() {
        // A read-only view that reflects later additions and removals.
        return Collections.unmodifiableList(listeners);
    }

    private static final String message;
    static {
        String escapedString = "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < escapedString.length(); i++) {
            char ch = escapedString.charAt(i);
            // Each character is XORed with a key picked by its index modulo 5; for example, index
            // 7 gives 7 % 5 = 2, so it uses 48.
            switch (i % 5) {
            case 0:
                ch = (char) (ch ^ 63);
                break;
            case 1:
                ch = (char) (ch ^ 66);
                break;
            case 2:
                ch = (char) (ch ^ 48);
                break;
            case 3:
                ch = (char) (ch ^ 7);
                break;
            default:
                ch = (char) (ch ^ 17);
                break;
            }
            result.append(ch);
        }
        message = result.toString().intern();
    }

}
