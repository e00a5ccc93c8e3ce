/*
 * Binds a Swing button to its ULC proxy: action events go to the server with the current
 * modifiers, while selection changes register the proxy as a dirty data owner so the selected
 * state is sent later by flushDirtyData, notify local changed listeners, fire a value-changed
 * event and update enabling targets. postInitializeState wires the listeners, and enabling targets
 * follow the selected state, staying disabled when no basic component exists.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

public abstract class UIAbstractButton extends UIComponent implements ActionListener, ItemListener, IEnablingSource, IDirtyDataOwner, IHasChangedSource {

    private final ChangedSupport changedSupport = new ChangedSupport();

    /**
     * NAMES[0] is the state name used when flushing the selected state; NAMES[1] is the message
     * for the null checks on enabling targets.
     */
    private static final String[] NAMES = {decode(""), decode("")};

    // Reverses the XOR masking of a string literal
    private static String decode(String text) {
        // Each character is XORed with one of five masks picked by its position modulo 5, and the
        // result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    public AbstractButton getBasicAbstractButton() {
        return (AbstractButton) getBasicObject();
    }

    public void setText(String text) {
        applyLabel(text);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        fireActionPerformedULC(e.getActionCommand(), getCurrentModifiers());
    }

    protected void markDirtyData() {
        getSession().addDirtyDataOwner(this);
    }

    @Override
    public void flushDirtyData() {
        updateStateULC(NAMES[0], getBasicAbstractButton().isSelected());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Order: queue the selected state for the next flush, notify local listeners, send the
        // value-changed event, then push the new state to enabling targets.
        markDirtyData();
        fireChanged();
        fireValueChangedULC();
        enableListeners();
    }

    protected void fireChanged() {
        changedSupport.fireChanged();
    }

    /**
     * Stays null until the first addTarget, so getEnablingTargets can return null and
     * enableListeners then does nothing.
     */
    private List<IEnablingTarget> enablingTargets = null;
    
    public List<IEnablingTarget> getEnablingTargets() {
        return enablingTargets;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabling() {
        // Same rule enableListeners applies, used here to sync a single target when it is added.
        return getBasicComponent() != null && getBasicAbstractButton().isSelected();
    }

    protected void enableListeners() {
        if (enablingTargets != null) {
            boolean isEnabling = false;   // targets are disabled when no basic component exists
            if (getBasicComponent() != null) {
                isEnabling = getBasicAbstractButton().isSelected();
            }
            for (IEnablingTarget target : enablingTargets) {
                target.setEnabled(isEnabling);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addTarget(IEnablingTarget target) {
        AssertUtilities.assertNotNull(target, NAMES[1]);
        if (enablingTargets == null) {
            enablingTargets = new ArrayList<IEnablingTarget>();
        }
        enablingTargets.add(target);
        // A new target is synced at once instead of waiting for the next selection change; adding
        // one to a selected button enables it.
        target.setEnabled(isEnabling());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeTarget(IEnablingTarget target) {
        AssertUtilities.assertNotNull(target, NAMES[1]);
        // Removing before any target was added does nothing.
        if (enablingTargets == null) {
            return;
        }
        enablingTargets.remove(target);
    }

    @Override
    public void addHasChangedListener(IChangedListener listener) {
        changedSupport.addChangedListener(listener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener listener) {
        changedSupport.removeChangedListener(listener);
    }

    @Override
    public List<IChangedListener> getHasChangedListeners() {
        return changedSupport.getChangedListeners();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicAbstractButton().addActionListener(this);
        // Removing first keeps a repeated postInitializeState from registering this item listener
        // twice.
        getBasicAbstractButton().removeItemListener(this);
        getBasicAbstractButton().addItemListener(this);
    }
    
    /**
     * Mouse events on buttons are never queued.
     */
    @Override
    public boolean supportsMouseEventQueuing(MouseEvent event) {
        return false;
    }

    private void applyLabel(String label) {
        final UiLabelAndMnemonic parsedLabel = internalParseLabelForMnemonic(label);
        getBasicAbstractButton().setText(parsedLabel.getLabel());
        // A '\0' mnemonic means the label has none, so the button's existing mnemonic is left
        // unchanged.
        if (parsedLabel.getMnemonic() != '\0') {
            getBasicAbstractButton().setMnemonic(parsedLabel.getMnemonic());
        }
    }

}
