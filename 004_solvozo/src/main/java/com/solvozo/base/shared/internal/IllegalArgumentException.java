package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.NestedRuntimeException;

/**
 * This class is a subclass of {@link NestedRuntimeException}. It should get
 * thrown when an illegal or inappropriate argument is passed to a method.
 * 
 * @see NestedRuntimeException
 */

public class IllegalArgumentException extends NestedRuntimeException {

	public static boolean controlFlag;

	/**
	 * Creates an IllegalArgumentException class where the reason for the
	 * exception is not known ...
	 */

	public IllegalArgumentException() {

	}

	/**
	 * Creates a IllegalArgumentException class and passes a message text to the
	 * class.
	 * 
	 * @param message
	 *            A string with an error message.
	 */

	public IllegalArgumentException(String message) {

		this(message, null);

	}

	/**
	 * Creates a IllegalArgumentException class and passes a Throwable class
	 * 
	 * @param cause
	 *            The Throwable error class causing the exception.
	 */

	public IllegalArgumentException(Throwable cause) {
		this(null, cause);
	}

	/**
	 * Creates an IllegalArgumentException class and passes a message string,
	 * along with a Throwable class to the class.
	 * 
	 * @param message
	 *            The attached message describing the reason for the exception.
	 * @param cause
	 *            The causing Throwable error class.
	 */

	public IllegalArgumentException(String message, Throwable cause) {
		super(message, cause);
	}

}
