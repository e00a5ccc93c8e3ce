/*
 * Helpers for throwables: one renders a full stack trace as a string, the other rethrows what a
 * reflective invocation threw.
 */
package com.solvozo.base.shared.internal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

/**
 * @exclude
 */
public class ThrowableUtilities {

	private ThrowableUtilities() {
	}

	public static String toString(Throwable t) {	
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		t.printStackTrace(new PrintStream(bos));
		// Bytes are written and decoded with the platform default charset.
		return new String(bos.toByteArray());
	}

	/**
	 * Runtime exceptions and errors are rethrown unchanged. Checked ones are wrapped in
	 * IllegalStateException with the given message, keeping the invocation exception as the cause.
	 */
	public static void handleInvocationTargetException(String message, InvocationTargetException e) {
		if (e.getTargetException() instanceof RuntimeException) {
			throw (RuntimeException) e.getTargetException();
		}
		if (e.getTargetException() instanceof Error) {
			throw (Error) e.getTargetException();
		}
		throw new IllegalStateException(message, e);
	}

}
