/*
 * Adapts an IPropertyChangeListener to one named property: each event is checked against the
 * stored name and then forwarded to the wrapped listener. Equality and hashing both use the name
 * and the wrapped listener, so two adapters built from the same pair behave as the same key or set
 * member.
 */
package com.solvozo.base.shared.event;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.HashCodeUtilities;

import java.beans.PropertyChangeEvent;

public class DefaultNamedPropertyChangeListener extends AbstractNamedPropertyChangeListener implements INamedPropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private final IPropertyChangeListener listener;

    private static final String[] messages;

	/**
	 * The superclass constructor checks the name before this one checks the listener, so a null
	 * name is reported first.
	 */
	public DefaultNamedPropertyChangeListener(final String name, final IPropertyChangeListener listener) {
		super(name);
		AssertUtilities.assertNotNull(listener, messages[0]);
		this.listener = listener;
	}

	public IPropertyChangeListener getPropertyChangeListener() {
		return this.listener;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
	    Object thisObject = this;
	    
        if (checkMode == 0) {
            // An event for any other property is treated as misuse rather than ignored; the
            // message is formatted with the event's name first and this listener's name second.
            if (!this.getPropertyName().equals(evt.getPropertyName())) {
                throw new IllegalArgumentException(String.format(messages[1], evt.getPropertyName(), this.getPropertyName()));
            }
            thisObject = this.getPropertyChangeListener();
        }

        ((IPropertyChangeListener)thisObject).propertyChange(evt);
	}

	@Override
	public int hashCode() {
		return HashCodeUtilities.hash(HashCodeUtilities.hash(23, this.getPropertyName()), this.getPropertyChangeListener());
	}

	@Override
	public boolean equals(final Object obj) {
	    boolean result;
	    Object thisObject = this;
        
        if (checkMode == 0) {
            if (thisObject == obj) {
                return true;
            }
            thisObject = obj;
        }
        
        if (checkMode == 0) {
            if (!(thisObject instanceof DefaultNamedPropertyChangeListener)) {
                return false;
            }
            thisObject = obj;
        }
        
        final DefaultNamedPropertyChangeListener other = (DefaultNamedPropertyChangeListener)thisObject;
        // Names are compared first, and the listeners are compared only when the names match;
        // otherwise the result stays false.
        result = this.getPropertyName().equals(other.getPropertyName());
        
        if (checkMode == 0) {
            if (result) {
                result = this.getPropertyChangeListener().equals(other.getPropertyChangeListener());
            }
            else {
                result = false;
            }
        }
        return result;
	}

    static {
        (messages = new String[2])[0] = "".intern();
        DefaultNamedPropertyChangeListener.messages[1] = "".intern();
    }
}
