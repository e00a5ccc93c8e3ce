package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.UlcEventCategories;

/**
 * A timer that runs on the client and notifies its action listeners on the server each time it fires.
 * While it runs it is kept from collection; the client marks it collectable when it stopped.
 */
public class ULCPollingTimer extends ULCProxy {
    private int delay;
    private int initialDelay;
    private boolean repeats = true;
    private boolean coalesce = true;
    private boolean syncClientState = true;
    private boolean running = false;

    public ULCPollingTimer(int delay, IActionListener listener) {
        this.delay = delay;
        this.initialDelay = delay;
        if (listener != null) {
            addActionListener(listener);
        }
    }

    public void addActionListener(IActionListener listener) {
        addListener(UlcEventCategories.ACTION_EVENT_CATEGORY, listener);
    }

    public void removeActionListener(IActionListener listener) {
        removeListener(UlcEventCategories.ACTION_EVENT_CATEGORY, listener);
    }

    public IActionListener[] getActionListeners() {
        return (IActionListener[]) getListeners(UlcEventCategories.ACTION_EVENT_CATEGORY, IActionListener.class);
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        if (delay < 0) {
            throw new IllegalArgumentException("Invalid delay: " + delay);
        }
        this.delay = setStateUI("delay", this.delay, delay);
    }

    public int getInitialDelay() {
        return initialDelay;
    }

    public void setInitialDelay(int initialDelay) {
        if (initialDelay < 0) {
            throw new IllegalArgumentException("Invalid initial delay: " + initialDelay);
        }
        this.initialDelay = setStateUI("initialDelay", this.initialDelay, initialDelay);
    }

    public boolean isRepeats() {
        return repeats;
    }

    public void setRepeats(boolean repeats) {
        this.repeats = setStateUI("repeats", this.repeats, repeats);
    }

    public boolean isCoalesce() {
        return coalesce;
    }

    public void setCoalesce(boolean coalesce) {
        this.coalesce = setStateUI("coalesce", this.coalesce, coalesce);
    }

    public boolean isSyncClientState() {
        return syncClientState;
    }

    public void setSyncClientState(boolean syncClientState) {
        this.syncClientState = setStateUI("syncClientState", this.syncClientState, syncClientState);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Starts the timer on the client.
     */
    public void start() {
        running = true;
        markUncollectable();
        upload();
        invokeUI("setRunning", new Object[] { Boolean.TRUE });
    }

    /**
     * Stops the timer on the client.
     */
    public void stop() {
        running = false;
        invokeUI("stop");
    }

    /**
     * Restarts the timer with its initial delay.
     */
    public void restart() {
        stop();
        start();
    }

    protected void processActionEvent(String eventCategory, String eventType, ActionEvent event) {
        try {
            super.processActionEvent(eventCategory, eventType, event);
        } finally {
            if (!repeats) {
                running = false;
            }
            invokeUI("setDispatchingComplete");
        }
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("delay", 0, delay);
        setStateUI("initialDelay", 0, initialDelay);
        setStateUI("repeats", true, repeats);
        setStateUI("coalesce", true, coalesce);
        setStateUI("syncClientState", false, syncClientState);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIPollingTimer";
    }

    protected IDispatcher createDispatcher() {
        return new ULCPollingTimerDispatcher();
    }

    protected class ULCPollingTimerDispatcher extends ULCProxyDispatcher {
        protected ULCPollingTimerDispatcher() {
            super();
        }
    }
}
