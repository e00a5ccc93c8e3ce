package com.solvozo.base.shared.event;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.HashCodeUtilities;

import java.beans.PropertyChangeEvent;

/**
 * Implementation of a {@link INamedPropertyChangeListener} that just forwards all events to a {@link IPropertyChangeListener}.
 */
public class DefaultNamedPropertyChangeListener extends AbstractNamedPropertyChangeListener implements INamedPropertyChangeListener {

    private static final long serialVersionUID = 1L;
    
    private final IPropertyChangeListener propertyChangeListener;

    public DefaultNamedPropertyChangeListener(String propertyName, IPropertyChangeListener propertyChangeListener) {
        super(propertyName);
        AssertUtilities.assertNotNull(propertyChangeListener, DefaultNamedPropertyChangeListener.messages[0]);
        this.propertyChangeListener = propertyChangeListener;
    }

    public IPropertyChangeListener getPropertyChangeListener() {
        return propertyChangeListener;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        IPropertyChangeListener listener = this;
        if (AbstractNamedPropertyChangeListener.controlFlag == 0) {
            if (!getPropertyName().equals(evt.getPropertyName())) {
                throw new IllegalArgumentException(String.format(DefaultNamedPropertyChangeListener.messages[1], evt.getPropertyName(), getPropertyName()));
            }
            listener = getPropertyChangeListener();
        }
        listener.propertyChange(evt);
    }
    
    @Override
    public int hashCode() {
        return HashCodeUtilities.hash(HashCodeUtilities.hash(23, getPropertyName()), getPropertyChangeListener());
    }
    
    @Override
    public boolean equals(Object obj) {
        int flag = AbstractNamedPropertyChangeListener.controlFlag;
        Object candidate = this;
        if (flag == 0) {
            if (this == obj) {
                // identical
                return true;
            }
            candidate = obj;
        }
        if (flag == 0) {
            if (!(candidate instanceof DefaultNamedPropertyChangeListener)) {
                // not comparable
                return false;
            }
        }
        DefaultNamedPropertyChangeListener other = (DefaultNamedPropertyChangeListener) candidate;
        boolean result = getPropertyName().equals(other.getPropertyName());
        if (flag == 0) {
            if (result) {
                result = getPropertyChangeListener().equals(other.getPropertyChangeListener());
            }
        }
        return result;
    }

    static {
        String[] texts = new String[2];
        String messagesTmp = "";
        char[] chars = messagesTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '\u0001';
                break;
            case 1:
                mask = '\u0013';
                break;
            case 2:
                mask = 'Q';
                break;
            case 3:
                mask = 'V';
                break;
            default:
                mask = 'g';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        texts[0] = new String(chars).intern();
        messagesTmp = "";
        chars = messagesTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '\u0001';
                break;
            case 1:
                mask = '\u0013';
                break;
            case 2:
                mask = 'Q';
                break;
            case 3:
                mask = 'V';
                break;
            default:
                mask = 'g';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        texts[1] = new String(chars).intern();
        messages = texts;
    }

    private static final String[] messages;

}
