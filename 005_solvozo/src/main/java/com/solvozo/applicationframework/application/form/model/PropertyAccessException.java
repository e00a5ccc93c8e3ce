package com.solvozo.applicationframework.application.form.model;

/**
 * Thrown when a property of a bean held by a form model or a table binding can't be read or
 * written (unknown property, wrong value type, failing accessor).
 */
public class PropertyAccessException extends RuntimeException {

	/**
	 * This is unchecked, so callers of getProperty and setProperty need not catch it; the throws
	 * clauses only document it.
	 */
	public PropertyAccessException(String message) {
		super(message);
	}

	public PropertyAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
