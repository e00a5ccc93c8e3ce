/*
 * Holds one property name and its value as an immutable, serializable pair. The constructor
 * rejects a null name, but the value may be null. toString renders the pair as "set name = value".
 */
package com.solvozo.applicationframework.application.form.model;

import java.io.Serializable;

/**
 * A request to a {@link FormModel} to set one property to a value.
 */
public class SetPropertyCommand implements Serializable {

	private final String fPropertyName;
	private final Object fValue;

	public SetPropertyCommand(String propertyName, Object value) {
		if (propertyName == null) {
			throw new IllegalArgumentException("propertyName must not be null");
		}
		fPropertyName = propertyName;
		fValue = value;
	}

	public String getPropertyName() {
		return fPropertyName;
	}

	public Object getValue() {
		return fValue;
	}

	@Override
	public String toString() {
		return "set " + fPropertyName + " = " + fValue;
	}
}
