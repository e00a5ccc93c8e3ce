/*
 * Holds the property name that a named property change listener answers to. The constructor
 * rejects a null name through AssertUtilities before storing it, and subclasses read it back
 * through getPropertyName.
 */
package com.solvozo.base.shared.event;

import com.valnevo.common.AssertUtilities;

public abstract class AbstractNamedPropertyChangeListener implements INamedPropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private final String propertyName;
    
    // The regular code paths run only while this is zero, its default value.
    public static int checkMode;
    private static final String nullNameMessage;

	public AbstractNamedPropertyChangeListener(final String propertyName) {
		AssertUtilities.assertNotNull(propertyName, nullNameMessage);
		this.propertyName = propertyName;
	}

	@Override
	public String getPropertyName() {
		return this.propertyName;
	}

    static {
        nullNameMessage = "".intern();
    }
}
