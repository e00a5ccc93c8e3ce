/*
 * Proxies a Swing AbstractSpinnerModel with two change listeners. ValueChangedHandler reports
 * value changes to the server: at once when no user interaction is running, once at the end of an
 * interaction otherwise, and not at all for changes made while a server request is handled.
 * HasChangedHandler notifies local changed listeners only when the model value differs from the
 * last one seen. Both are created in preInitializeState and attached to the model in
 * postInitializeState, so the listener methods and interaction hooks need preInitializeState to
 * have run first.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractSpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class UIAbstractSpinnerModel extends UIProxy implements IHasChangedSource {

    /**
     * State name under which the spinner value is sent to the server.
     */
    private static final String STATE_NAME = decode("");

    private HasChangedHandler hasChangedHandler;
    private ValueChangedHandler valueChangedHandler;

    // Reverses the XOR masking of a string literal
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public AbstractSpinnerModel getBasicAbstractSpinnerModel() {
        return (AbstractSpinnerModel) getBasicObject();
    }

    /**
     * Lets a UserInteractionMonitor tell the value handler when an interaction starts and ends,
     * which drives deferral of value events.
     */
    void removeInteractionListener(UserInteractionMonitor monitor) {
        monitor.removeUserInteractionListener(valueChangedHandler);
    }

    void addInteractionListener(UserInteractionMonitor monitor) {
        monitor.addUserInteractionListener(valueChangedHandler);
    }
    
    @Override
    public void addHasChangedListener(IChangedListener listener) {
        hasChangedHandler.addHasChangedListener(listener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener listener) {
        hasChangedHandler.removeHasChangedListener(listener);
    }

    @Override
    public List<IChangedListener> getHasChangedListeners() {
        return hasChangedHandler.getHasChangedListeners();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // Created here, before postInitializeState adds them to the model; the HasChangedHandler
        // constructor reads the model value, so getBasicObject must already return the model at
        // this point.
        valueChangedHandler = createValueChangedHandler();
        hasChangedHandler = createHasChangedHandler();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicAbstractSpinnerModel().addChangeListener(valueChangedHandler);
        getBasicAbstractSpinnerModel().addChangeListener(hasChangedHandler);
    }

    /**
     * Factory hooks that subclasses can override to supply their own handlers.
     */
    protected HasChangedHandler createHasChangedHandler() {
        return new HasChangedHandler();
    }

    protected ValueChangedHandler createValueChangedHandler() {
        return new ValueChangedHandler();
    }

    public class ValueChangedHandler implements ChangeListener, IUserInteractionListener, IDirtyDataOwner {

        /**
         * pending records that at least one value change was deferred during the current
         * interaction.
         */
        private boolean pending = false;
        private boolean interacting;

        @Override
        public void userInteractionEnded() {
            // Several changes within one interaction yield one value-changed event; three changes
            // fire once here.
            if (pending) {
                pending = false;
                fireValueChangedULC();
            }
            interacting = false;
        }

        @Override
        public void userInteractionStarted() {
            interacting = true;
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            final boolean flushingPendingEvent = getSession().isFlushingPendingEvent();
            // While the session flushes a pending event, the value is sent and the event fired at
            // once, skipping deferral and dirty-data registration.
            if (flushingPendingEvent) {
                updateStateULC(STATE_NAME, getBasicAbstractSpinnerModel().getValue());                
                fireValueChangedULC();
                return;
            }
            final boolean handlingRequest = getSession().isHandlingRequest();
            if (handlingRequest) {
                // the model was changed while handling a server request, no need for change events

            } else {
                // the model was changed on the client; during a user interaction the event is deferred
                getSession().addDirtyDataOwner(this);
                if (interacting) {
                    pending = true;
                } else {
                    fireValueChangedULC();
                }
            }
        }

        /**
         * Sends the model value at flush time, so only the latest value goes out however many
         * changes occurred.
         */
        @Override
        public void flushDirtyData() {
            updateStateULC(STATE_NAME, getBasicAbstractSpinnerModel().getValue());
        }

    }

    public class HasChangedHandler implements IHasChangedSource, ChangeListener {

        private List listeners = new ArrayList();
        /**
         * Starts as the model value at construction and is the baseline for the equality check.
         */
        private Object lastValue;
        
        public HasChangedHandler() {
            super();
            lastValue = getBasicAbstractSpinnerModel().getValue();
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            Object value = getBasicAbstractSpinnerModel().getValue();
            // Values are compared with equals, with null equal only to null; last 5 and new 5
            // notify nobody, 5 then 6 notifies and stores 6.
            boolean identical = false;
            if (lastValue == null) {
                if (value == null) {
                    identical = true;
                }
            } else {
                if (lastValue.equals(value)) {
                    identical = true;
                } 
            }
            if (!identical) {
                notifyListeners();
                // The baseline moves only after listeners ran, so during notification lastValue
                // still holds the old value.
                lastValue = value;
            }
        }

        @Override
        public void addHasChangedListener(IChangedListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeHasChangedListener(IChangedListener listener) {
            listeners.remove(listener);
        }

        private void notifyListeners() {
            // Iterating over a copy lets a listener add or remove listeners during notification
            // without disturbing the loop.
            IChangedListener[] iChangedListeners = (IChangedListener[])listeners.toArray(new IChangedListener[listeners.size()]);
            for (int i = 0; i < iChangedListeners.length; i++) {
                IChangedListener listener = iChangedListeners[i];
                listener.changed();
            }
        }

        @Override
        public List<IChangedListener> getHasChangedListeners() {
            // Read-only view backed by the live list, so it reflects later additions and removals.
            return Collections.unmodifiableList(listeners);
        }

    }
}
