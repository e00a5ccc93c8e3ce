/*
 * Dispatches AWT events to a processor chosen by the event's exact runtime class, and itself acts
 * as an IAWTEventProcessor so callers see one entry point. The constructor installs processors for
 * KeyEvent and MouseEvent, and registerEventProcessor can add or replace others. An event with no
 * matching processor is accepted with true, for blocked and non-blocked sessions alike.
 */
package com.solvozo.base.client.queue;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.BlockedSession;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public class AWTEventProcessorRegistry implements IAWTEventProcessor<AWTEvent> {

    /**
     * Keyed by the concrete event class. Lookups use event.getClass(), so a processor registered
     * for a superclass does not match events of a subclass.
     */
    private final Map<Class<? extends AWTEvent>, IAWTEventProcessor> processors = new HashMap<>();

    public AWTEventProcessorRegistry() {
        registerDefaultProcessors();
    }

    private void registerDefaultProcessors() {
        registerEventProcessor(KeyEvent.class, new KeyEventProcessor());
        registerEventProcessor(MouseEvent.class, new MouseEventProcessor());
    }

    /**
     * Both arguments are checked against null. Registering a class again replaces its previous
     * processor, since the map keeps one value per key.
     */
    public <T extends AWTEvent> void registerEventProcessor(Class<T> eventClass, IAWTEventProcessor<T> eventProcessor) {
        AssertUtilities.assertNotNull(eventClass, strings[0]);
        AssertUtilities.assertNotNull(eventProcessor, strings[1]);
        processors.put(eventClass, eventProcessor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean processAWTEventOnNonBlockedSession(final AWTEvent event) {
        // Example: a KeyEvent finds the default KeyEventProcessor and its result is returned,
        // while a FocusEvent has no entry and true is returned. A null event throws
        // NullPointerException at getClass.
        IAWTEventProcessor eventProcessor = processors.get(event.getClass());
        return eventProcessor == null ? true : eventProcessor.processAWTEventOnNonBlockedSession(event);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean processAWTEventOnBlockedSession(final AWTEvent event, final BlockedSession blockedSession) {
        IAWTEventProcessor eventProcessor = processors.get(event.getClass());
        return eventProcessor == null ? true : eventProcessor.processAWTEventOnBlockedSession(event, blockedSession);
    }
    /**
     * Messages for the two null checks in registerEventProcessor, built once at class load.
     */
    private static final String[] strings;
    static {
        // Fills two slots: the default branch stores slot 0 and moves to index 1, then case 0
        // stores slot 1 and ends the loop.
        String[] result = new String[2];
        String[] target = result;
        int index = 0;
        String chunk = "";
        int state = -1;
        while (true) {
            int prevState = state;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            char[] chars1 = chars;
            for (int k = 0; length>k; k++) {
                char[] chars2 = chars1;
                int k1 = k;
                char ch = chars2[k1];
                int key;
                switch (k%5) {
                    case 0:
                    key = 126;
                    break;
                    case 1:
                    key = 45;
                    break;
                    case 2:
                    key = 64;
                    break;
                    case 3:
                    key = 67;
                    break;
                    default:
                    key = 56;
                }
                chars2[k1] = (char) (ch^key);
            }
            String value = new String(chars1).intern();
            int tail = length;
            switch (prevState) {
                case 0:
                target[index] = value;
                break;
                default:
                state = 0;
                target[index] = value;
                target = result;
                index = 1;
                chunk = "";
                continue;
            }
            break;
        }
        strings = result;
    }

}
