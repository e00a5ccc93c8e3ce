/*
 * Client-side slider that reports its integer value to the server. Setters called for the server
 * briefly detach the change listener, so programmatic changes are not echoed back. Change events
 * are ignored while the session is handling a request. During a user interaction tracked by a
 * UserInteractionMonitor, a change is only flagged in pendingChange and reported once when the
 * interaction ends. Otherwise each change registers dirty data, notifies IChangedListeners through
 * ChangedSupport and fires a ULC value-changed event, and flushDirtyData sends the current value.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UISlider extends UIComponent implements ChangeListener, IDirtyDataOwner, IHasChangedSource, IUserInteractionListener {
    private static final String valueKey = decode("", new int[] {58, 4, 75, 69, 31});
    /**
     * Set when the value changes during user interaction; userInteractionEnded consumes it.
     */
    private boolean pendingChange = false;
    private boolean interacting = false;
    private final ChangedSupport changedSupport;
    
    public UISlider() {
        this.changedSupport = new ChangedSupport();
    }
    
    // strings are stored masked with a repeating five-value XOR key
    private static String decode(final String s, final int[] key) {
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            charArray[i] = (char) (charArray[i] ^ key[i % key.length]);
        }
        return new String(charArray).intern();
    }
    
    public void flushDirtyData() {
        // Sends the slider's value at flush time, not the value at the time of the change.
        updateStateULC(UISlider.valueKey, this.getBasicSlider().getValue());
    }
    
    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Removing first keeps the slider from holding this listener twice.
        this.getBasicSlider().removeChangeListener(this);
        this.getBasicSlider().addChangeListener(this);
        final UserInteractionMonitor userInteractionMonitor = new UserInteractionMonitor();
        userInteractionMonitor.addMonitoredComponent(this.getBasicSlider());
        userInteractionMonitor.addUserInteractionListener(this);
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Repaints so the slider's enabled or disabled look is redrawn.
        this.getBasicSlider().repaint();
    }
    
    public void setValue(final int val) {
        // Detaching around setValue keeps a server-set value from firing stateChanged and being
        // reported back; the same pattern guards the minimum and maximum setters.
        this.getBasicSlider().removeChangeListener(this);
        this.getBasicSlider().setValue(val);
        this.getBasicSlider().addChangeListener(this);
    }
    
    public void setMinimum(final int minimum) {
        this.getBasicSlider().removeChangeListener(this);
        this.getBasicSlider().setMinimum(minimum);
        this.getBasicSlider().addChangeListener(this);
    }
    
    public void setMaximum(final int maximum) {
        this.getBasicSlider().removeChangeListener(this);
        this.getBasicSlider().setMaximum(maximum);
        this.getBasicSlider().addChangeListener(this);
    }
    
    public void setLabelTable(final Map map) {
        this.getBasicSlider().setLabelTable(this.toDictionary(map));
    }
    
    /**
     * Keys are copied unchanged and each value must be a UIComponent, replaced by its basic
     * component; Hashtable rejects null keys or values with NullPointerException.
     */
    private Dictionary toDictionary(final Map map) {
        final Hashtable hashtable = new Hashtable();
        final Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            final Object key = iterator.next();
            hashtable.put(key, ((UIComponent)map.get(key)).getBasicComponent());
        }
        return hashtable;
    }
    
    public void userInteractionStarted() {
        this.interacting = true;
    }
    
    public void userInteractionEnded() {
        // Nothing is reported if the value did not change during the interaction.
        if (this.pendingChange) {
            this.pendingChange = false;
            this.getSession().addDirtyDataOwner(this);
            this.notifyChanged();
            this.fireValueChangedULC();
        }
        // Cleared after firing, so a change raised while firing sets pendingChange again instead
        // of being reported at once.
        this.interacting = false;
    }
    
    public void stateChanged(final ChangeEvent e) {
        // Changes made while the session processes a request are not reported back to the server.
        if (this.getSession().isHandlingRequest()) {
            return;
        }
        if (this.interacting) {
            this.pendingChange = true;
            return;
        }
        this.getSession().addDirtyDataOwner(this);
        this.notifyChanged();
        this.fireValueChangedULC();
    }
    
    public void addHasChangedListener(final IChangedListener listener) {
        this.changedSupport.addChangedListener(listener);
    }
    
    public void removeHasChangedListener(final IChangedListener listener) {
        this.changedSupport.removeChangedListener(listener);
    }
    
    private void notifyChanged() {
        this.changedSupport.fireChanged();
    }
    
    @Override
    protected Object createBasicObject(final Object[] array) {
        return new BasicSlider();
    }
    
    public BasicSlider getBasicSlider() {
        return (BasicSlider)this.getBasicObject();
    }
    
    public class BasicSlider extends JSlider {
    }
}
