/*
 * Wraps a Swing JSlider (the BasicSlider built in createBasicObject) as a UIComponent and reports
 * value changes made by the user to the session. stateChanged listens to the slider. Outside a
 * session request, it registers this as a dirty data owner, fires the changed listeners and calls
 * fireValueChangedULC. While a UserInteractionMonitor reports an interaction in progress, that
 * work waits until userInteractionEnded. The session later calls flushDirtyData, which sends the
 * current value under updateStateKey. The setters detach the listener around their own update so
 * that a value set by code is not reported back.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UISlider extends UIComponent implements ChangeListener, IDirtyDataOwner, IHasChangedSource, IUserInteractionListener {
    
    /**
     * Key passed to updateStateULC when the slider value is flushed; it is assigned once, in the
     * static block below.
     */
    private final static String updateStateKey;

    static {
        // Decodes the state key with a repeating five-value XOR mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 26;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        updateStateKey = new String(chars).intern();
    }
    
    /**
     * Set by stateChanged during an interaction and consumed by userInteractionEnded, so a long
     * drag produces one report instead of one per step.
     */
    private boolean valueChangedWhileBlocked = false;
    /**
     * True between userInteractionStarted and userInteractionEnded; while it is set, stateChanged
     * only records that the value moved.
     */
    private boolean userInteracting = false;
    /**
     * Holds the listeners added through addHasChangedListener; notifyChanged fires them.
     */
    private final ChangedSupport changedSupport = new ChangedSupport();

    @Override
    public void flushDirtyData() {
        // Reads the value at flush time, not when the change happened, so several changes before
        // one flush send only the latest value.
        updateStateULC(updateStateKey, getBasicSlider().getValue());
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Removing before adding keeps a repeated postInitializeState from registering this
        // listener twice and reporting each change twice.
        getBasicSlider().removeChangeListener(this);
        getBasicSlider().addChangeListener(this);
        
        // The monitor watches the slider and calls userInteractionStarted and userInteractionEnded
        // on this component.
        final UserInteractionMonitor userInteractionMonitor = new UserInteractionMonitor();
        userInteractionMonitor.addMonitoredComponent(getBasicSlider());
        userInteractionMonitor.addUserInteractionListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getBasicSlider().repaint();
    }

    public void setValue(int value) {
        // Detaching the listener keeps a value set by code from reaching stateChanged and being
        // sent back as a user change.
        getBasicSlider().removeChangeListener(this);
        getBasicSlider().setValue(value);
        getBasicSlider().addChangeListener(this);
    }
    
    public void setMinimum(int minimum) {
        // A new minimum can move the current value, which would fire a change event, so the
        // listener is detached here as well.
        getBasicSlider().removeChangeListener(this);
        getBasicSlider().setMinimum(minimum);
        getBasicSlider().addChangeListener(this);
    }
    
    public void setMaximum(int maximum) {
        // A new maximum can also clamp the current value, so the listener is detached for the same
        // reason as in setValue.
        getBasicSlider().removeChangeListener(this);
        getBasicSlider().setMaximum(maximum);
        getBasicSlider().addChangeListener(this);
    }
    
    /**
     * Transforms the UIComponents in the supplied table to BasicComponents.
     * This is needed because JSlider only works with Dictionary<Integer, Component>.
     */
    public void setLabelTable(Map labels) {
        getBasicSlider().setLabelTable(toBasicLabelTable(labels));
    }

    /**
     * Transforms the UIComponents in the supplied table to BasicComponents.
     * This is needed because JSlider only works with Dictionary<Integer, Component>.
     */
    private Dictionary toBasicLabelTable(Map map) {
        // Every map value must be a UIComponent, or the cast fails. A Hashtable also rejects null
        // keys and values, and an empty map gives an empty table.
        Dictionary basicLabelTable = new Hashtable();
        for (Object position : map.keySet()) {
            UIComponent uiLabel = (UIComponent) map.get(position);
            basicLabelTable.put(position, uiLabel.getBasicComponent());
        }
        return basicLabelTable;
    }
    
    @Override
    public void userInteractionStarted() {
        userInteracting = true;
    }

    @Override
    public void userInteractionEnded() {
        // Example: a drag from 10 to 15 fires five stateChanged calls that only set the flag; on
        // release, this branch registers once, fires once and sends 15 at the next flush.
        if (valueChangedWhileBlocked) {
            valueChangedWhileBlocked = false;
            getSession().addDirtyDataOwner(this);
            notifyChanged();
            fireValueChangedULC();
        }
        userInteracting = false;
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        // Changes that happen while the session applies a request are not echoed back as dirty
        // data or events.
        if (getSession().isHandlingRequest()) {
            return;
        }
        if (userInteracting) {
            valueChangedWhileBlocked = true;
        } else {
            getSession().addDirtyDataOwner(this);
            notifyChanged();
            fireValueChangedULC();
        }
    }
 
    @Override
    public void addHasChangedListener(IChangedListener changedListener) {
        changedSupport.addChangedListener(changedListener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener changedListener) {
        changedSupport.removeChangedListener(changedListener);
    }

    @Override
    public List<IChangedListener> getHasChangedListeners() {
        return changedSupport.getChangedListeners();
    }

    private void notifyChanged() {
        changedSupport.fireChanged();
    }

    @Override
    protected Object createBasicObject(Object[] params) {
        return new BasicSlider();
    }

    public BasicSlider getBasicSlider() {
        return (BasicSlider) getBasicObject();
    }

    public class BasicSlider extends JSlider {
        private static final long serialVersionUID = 1L;
    }

}
