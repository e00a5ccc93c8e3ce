package com.solvozo.applicationframework.application.form.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The model of a form: holds a bean and reads and writes its properties by name, and keeps the
 * state of each property (illegal input, error, mandatory, enabled, read-only) under a derived
 * state property name. Every change is announced to the property change listeners, through which
 * the widget binders follow the model.
 * 
 * @param <T>
 *            the bean type.
 */
public class FormModel<T> implements Serializable {

	/**
	 * '#' separates a property name from its state, as in "name#enabled". Any name containing '#'
	 * goes to the state map, so bean property names must not contain one.
	 */
	private static final char STATE_SEPARATOR = '#';
	private static final String ILLEGAL_INPUT = "illegalInput";
	private static final String ERROR = "error";
	private static final String MANDATORY = "mandatory";
	private static final String ENABLED = "enabled";
	private static final String READONLY = "readonly";

	public static String getIllegalInputPropertyName(String propertyName) {
		return statePropertyName(propertyName, ILLEGAL_INPUT);
	}

	public static String getErrorStatePropertyName(String propertyName) {
		return statePropertyName(propertyName, ERROR);
	}

	public static String getMandatoryStatePropertyName(String propertyName) {
		return statePropertyName(propertyName, MANDATORY);
	}

	public static String getEnabledStatePropertyName(String propertyName) {
		return statePropertyName(propertyName, ENABLED);
	}

	public static String getReadonlyStatePropertyName(String propertyName) {
		return statePropertyName(propertyName, READONLY);
	}

	private static String statePropertyName(String propertyName, String state) {
		if (propertyName == null) {
			throw new IllegalArgumentException("propertyName must not be null");
		}
		// For example, "address.city" with ERROR gives "address.city#error".
		return propertyName + STATE_SEPARATOR + state;
	}

	private T fBean;
	/**
	 * Holds only non-null state values, keyed by the full state property name.
	 */
	private final Map<String, Object> fStates = new HashMap<String, Object>();
	private final PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Returns the value of a bean property (nested paths like "address.city" allowed) or of a
	 * state property.
	 * 
	 * @throws PropertyAccessException
	 *             if the bean has no such readable property.
	 */
	public Object getProperty(String propertyName) throws PropertyAccessException {
		final int separator = propertyName.lastIndexOf(STATE_SEPARATOR);
		if (separator >= 0) {
			// The text after the last '#' picks the state. State properties never touch the bean.
			return getState(propertyName, propertyName.substring(separator + 1));
		}
		try {
			// PropertyUtils resolves nested paths. Any failure, including a null bean, is wrapped.
			return PropertyUtils.getProperty(fBean, propertyName);
		} catch (Exception e) {
			throw new PropertyAccessException("Can't get property " + propertyName + " of " + fBean, e);
		}
	}

	private Object getState(String statePropertyName, String state) {
		final Object value = fStates.get(statePropertyName);
		// A stored value always takes precedence over the defaults below.
		if (value != null) {
			return value;
		}
		// "name#error" with no stored error: dropping "error" (5 characters) leaves "name#", so
		// "name#illegalInput" is read.
		if (ERROR.equals(state)) {
			// the error of a property is its illegal input
			return fStates.get(statePropertyName.substring(0, statePropertyName.length() - ERROR.length()) + ILLEGAL_INPUT);
		}
		// Defaults: enabled is true, mandatory and read-only are false, and any other state is
		// null.
		if (ENABLED.equals(state)) {
			return Boolean.TRUE;
		}
		if (MANDATORY.equals(state) || READONLY.equals(state)) {
			return Boolean.FALSE;
		}
		return null;
	}

	/**
	 * Returns the illegal input recorded for a property, <code>null</code> if there is none.
	 */
	public Object getIllegalInput(String propertyName) {
		return fStates.get(getIllegalInputPropertyName(propertyName));
	}

	/**
	 * Sets a bean property or a state property. Setting a bean property clears its illegal input;
	 * setting an illegal input also changes the error state of the property.
	 * 
	 * @throws PropertyAccessException
	 *             if the bean has no such writable property or the value doesn't fit its type.
	 */
	public void setProperty(SetPropertyCommand command) throws PropertyAccessException {
		final String propertyName = command.getPropertyName();
		final Object value = command.getValue();
		final int separator = propertyName.lastIndexOf(STATE_SEPARATOR);
		// oldError is read before setState, so the error event carries the value from before the
		// change.
		if (separator >= 0) {
			final String baseName = propertyName.substring(0, separator);
			final String errorName = getErrorStatePropertyName(baseName);
			final Object oldError = getProperty(errorName);
			setState(propertyName, value);
			// Only an illegal input also changes the error it derives. Setting "#error" directly
			// fires just its own event, from setState.
			if (propertyName.endsWith(STATE_SEPARATOR + ILLEGAL_INPUT)) {
				fChangeSupport.firePropertyChange(errorName, oldError, getProperty(errorName));
			}
			return;
		}
		// The old value is read first so the change event carries it. This also makes a write-only
		// property fail here.
		final Object oldValue = getProperty(propertyName);
		try {
			PropertyUtils.setProperty(fBean, propertyName, value);
		} catch (Exception e) {
			throw new PropertyAccessException("Can't set property " + propertyName + " of " + fBean + " to " + value, e);
		}
		final String illegalInputName = getIllegalInputPropertyName(propertyName);
		// The clearing and its error event happen only if an illegal input was stored. That event
		// fires before the value's own event.
		if (fStates.containsKey(illegalInputName)) {
			final String errorName = getErrorStatePropertyName(propertyName);
			final Object oldError = getProperty(errorName);
			setState(illegalInputName, null);
			fChangeSupport.firePropertyChange(errorName, oldError, getProperty(errorName));
		}
		// PropertyChangeSupport drops an event whose old and new values are equal and non-null, so
		// setting the same value notifies nobody.
		fChangeSupport.firePropertyChange(propertyName, oldValue, value);
	}

	private void setState(String statePropertyName, Object value) {
		final Object oldValue = fStates.get(statePropertyName);
		// Null removes the entry, so the state reverts to its default in getState.
		if (value == null) {
			fStates.remove(statePropertyName);
		} else {
			fStates.put(statePropertyName, value);
		}
		fChangeSupport.firePropertyChange(statePropertyName, oldValue, value);
	}

	/**
	 * Adds a listener for all changes; an event without property name means the whole bean changed.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		fChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		fChangeSupport.removePropertyChangeListener(listener);
	}
}
