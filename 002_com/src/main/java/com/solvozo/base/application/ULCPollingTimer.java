package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.shared.UlcEventCategories;

/**
 * A timer that runs on the client and notifies its action listeners on the server each time it fires.
 * While it runs it is kept from collection; the client marks it collectable when it stopped.
 */
public class ULCPollingTimer extends ULCProxy {
    private int delay;
    private boolean repeats = true;

    public ULCPollingTimer(int delay, IActionListener listener) {
        this.delay = delay;
        // A null listener is allowed and simply not added.
        if (listener != null) {
            addActionListener(listener);
        }
    }

    public void addActionListener(IActionListener listener) {
        addListener(UlcEventCategories.ACTION_EVENT_CATEGORY, listener);
    }

    public void setRepeats(boolean repeats) {
        this.repeats = setStateUI("repeats", this.repeats, repeats);
    }

    /**
     * Starts the timer on the client.
     */
    public void start() {
        // The timer is kept from collection before the client starts it, so it cannot be collected
        // while it fires.
        markUncollectable();
        // Uploading first sends delay and repeats before the client is told to run.
        upload();
        invokeUI("setRunning", new Object[] { Boolean.TRUE });
    }

    protected void processActionEvent(String eventCategory, String eventType, ActionEvent event) {
        try {
            super.processActionEvent(eventCategory, eventType, event);
        } finally {
            // This runs in finally, so the client is told dispatching is complete even when a
            // listener throws.
            invokeUI("setDispatchingComplete");
        }
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("delay", 0, delay);
        // The same delay fills both delay and initialDelay.
        setStateUI("initialDelay", 0, delay);
        setStateUI("repeats", true, repeats);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIPollingTimer";
    }
}
