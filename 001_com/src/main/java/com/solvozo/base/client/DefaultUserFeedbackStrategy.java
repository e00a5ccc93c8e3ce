/*
 * Shows feedback while a UI session blocks input. Starting feedback makes the glass pane of each
 * root pane the session reports visible with a wait cursor, and stopping hides those panes again.
 * Blocked input only triggers a system beep. Both start and stop gather the glass panes afresh
 * through InputBlocker, so each call acts on whatever root panes are listed at that moment.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JRootPane;

public class DefaultUserFeedbackStrategy implements IUserFeedbackStrategy {
    /**
     * Two log messages, filled in by the static block; index 0 is logged with the session before
     * the panes change and index 1 after they have changed.
     */
    private final static String[] strings;

    private static final Logger logger;
    private static final Cursor waitCursor;
    static {
        String[] strings2 = new String[2];
        strings2[0] = decode("");
        strings2[1] = decode("");
        strings = strings2;
        logger = Logger.getLogger(DefaultUserFeedbackStrategy.class);
        // One shared wait cursor is set on every glass pane, so no cursor is created per call.
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    }

    // Log messages are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] charArray = encoded.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 40;
                break;
            case 1:
                key = 65;
                break;
            case 2:
                key = 98;
                break;
            case 3:
                key = 91;
                break;
            default:
                key = 114;
                break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    @Override
    public void startBlockingFeedback(UISession session) {
        // The level check skips the log call entirely when FINER is off.
        if (logger.isEnabledFor(Level.FINER)) {
            logger.log(Level.FINER, strings[0], session);
        }
        Component[] componentArray = this.getBlockingComponents(session);
        int n2 = 0;
        while (n2 < componentArray.length) {
            // The glass pane is drawn over the root pane's content, so making it visible with the
            // wait cursor shows the busy cursor across the window.
            componentArray[n2].setVisible(true);
            componentArray[n2].setCursor(waitCursor);
            ++n2;
        }
        if (logger.isEnabledFor(Level.FINER)) {
            logger.log(Level.FINER, strings[1]);
        }
    }

    @Override
    public void stopBlockingFeedback(UISession session) {
        if (logger.isEnabledFor(Level.FINER)) {
            logger.log(Level.FINER, strings[0], session);
        }
        Component[] componentArray = this.getBlockingComponents(session);
        int n2 = 0;
        while (n2 < componentArray.length) {
            // Only visibility is reset; the wait cursor stays set on the hidden pane and is
            // already in place on the next start.
            componentArray[n2].setVisible(false);
            ++n2;
        }
        if (logger.isEnabledFor(Level.FINER)) {
            logger.log(Level.FINER, strings[1]);
        }
    }

    @Override
    public void giveUserInputBlockedFeedback(UISession session, AWTEvent forEvent) {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Collects the glass panes of the root panes InputBlocker lists for the session. A null list
     * gives an empty array, and the set keeps a pane listed twice only once. Every list element
     * must be a JRootPane or the cast throws ClassCastException. The array order follows the
     * HashSet and is unspecified.
     */
    private Component[] getBlockingComponents(UISession session) {
        Set<Component> set = new HashSet<>();
        List<?> list = InputBlocker.getRootPanesToBlock(session);
        if (list == null) {
            return set.toArray(new Component[set.size()]);
        }
        Iterator<?> iterator = list.iterator();
        while (iterator.hasNext()) {
            JRootPane jRootPane = (JRootPane) iterator.next();
            set.add(jRootPane.getGlassPane());
        }
        return set.toArray(new Component[set.size()]);
    }
}
