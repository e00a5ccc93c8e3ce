/*
 * Client side of a Swing timer whose ticks are sent to the session as action events. A dispatching
 * flag lets only one tick be forwarded until setDispatchingComplete clears it, so ticks in between
 * are dropped. When a one-shot timer has fired, or stop is called, the timer queues its dirty-data
 * owner, which sends a mark-collectable message once the timer is no longer running.
 */
package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class UIPollingTimer extends UIProxy {
    
    private class TimerActionHandler implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (!dispatching) {
                dispatching = true;
                getSession().run(isSyncClientState(), new Runnable() {
                    public void run() {
                        fireActionPerformedULC(null, 0);
                    }
                });
            }

            if (getBasicPollingTimer().isRepeats()) {
                return;
            }

            UIPollingTimer.this.getSession().addDirtyDataOwner(UIPollingTimer.this.dirtyDataOwner);            
        }
    }

    private class TimerDirtyDataOwner implements IDirtyDataOwner {

        public void flushDirtyData() {
            if (getBasicPollingTimer().isRunning()) {
                return;
            }
            UIPollingTimer.this.sendMarkCollectableULC();
        }
    }

    public class BasicPollingTimer extends Timer {

        public BasicPollingTimer() {
            // Starts with a delay of 0; the handler is bound to the enclosing UIPollingTimer.
            super(0, new TimerActionHandler());
        }
    }

    private boolean dispatching = false;
    private boolean syncClientState = true;
    private TimerDirtyDataOwner dirtyDataOwner = null;
    
    protected void preInitializeState() {
        super.preInitializeState();
        // Must run before any tick or stop, since both hand this owner to the session.
        this.dirtyDataOwner = new TimerDirtyDataOwner();
    }

    public void dispose() {
        getBasicPollingTimer().stop();
    }

    public void stop() {
        getBasicPollingTimer().stop();
        getSession().addDirtyDataOwner(dirtyDataOwner);
    }

    public void setRunning(boolean autoStart) {
        // false leaves a running timer running; only stop halts it.
        if (autoStart) {
            getBasicPollingTimer().start();
        }
    }
    
    public boolean isSyncClientState() {
        return syncClientState;
    }

    public void setSyncClientState(boolean syncClientState) {
        this.syncClientState = syncClientState;
    }

    protected Object createBasicObject(Object[] params) {
        return new BasicPollingTimer();
    }

    public void setDispatchingComplete() {
        dispatching = false;
    }

    public BasicPollingTimer getBasicPollingTimer() {
        return (BasicPollingTimer)getBasicObject();
    }

}
