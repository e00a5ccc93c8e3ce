package com.valnevo.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

public final class ThrowableUtilities {

	/**
	 * Private constructor to prevent class instantiation. 
	 */
	private ThrowableUtilities() {
		// never to be used.
	}
	
	/**
	 * Answer the message of the supplied <code> throwable </code> or the simple name of the throwable's class if 
	 * no message is available. This removes the need for callers to null check the message.
	 * 
	 * @param throwable must not be null.
	 * @return the same value as <code> throwable.getMessage() </code> if the message is not blank, otherwise the simple name of the throwable's class.
	 */
	public static String getMessage(final Throwable throwable) {
		AssertUtilities.assertNotNull(throwable, "throwable");

		final String message = throwable.getMessage();
		// A message made only of whitespace is treated as missing, so callers always get some
		// text.
		return (StringUtilities.isBlank(message))? throwable.getClass().getSimpleName() : message;
	}

	/**
	 * Answer the stack trace of the supplied throwable as a String.  
	 * 
	 * @param throwable must not be null.
	 * @return the stack trace of the throwable as a string.
	 */
	public static String toString(final Throwable throwable) {
		AssertUtilities.assertNotNull(throwable, "throwable");
		assert throwable != null : "Unspecifid throwable.";
		
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		// The flush is needed before reading the StringWriter, or buffered stack trace text could
		// be left out.
		printWriter.flush();
		
		return stringWriter.toString();
	}	
	
	/**
	 * This is a convenience method for exception handling logic common to invoking targets
	 * from a <code>java.lang.reflect.Method</code>.
	 * 
	 * @param invocationTargetException must NOT be <code>null</code>.
	 * @param message may be <code>null</code>. Currently not used.
	 * @throws RuntimeException iff the given <code>invocationTargetException</code> contains a <code>java.lang.Exception</code>,
	 * wrapped by {@link CheckedExceptionTunnel#wrapIfNecessary} if necessary.
	 * @throws Error iff the given <code>invocationTargetException</code> contains a <code>java.lang.Error</code>, which is rethrown.
	 * 
	 * @see java.lang.reflect.Method#invoke(Object, Object...)  
	 * @see java.lang.reflect.InvocationTargetException
	 */
	public static void handleInvocationTargetException(final String message, final InvocationTargetException invocationTargetException) {
		AssertUtilities.assertNotNull(invocationTargetException, "Invocation target exception");
		// Only the wrapped cause is thrown on; the InvocationTargetException itself is dropped.
		final Throwable targetException = invocationTargetException.getTargetException();
		
		// The throw statements are what this method always ends in, so callers can write "throw"
		// after it in their code path if needed.
		if (targetException instanceof Exception) throw CheckedExceptionTunnel.wrapIfNecessary((Exception) targetException);
		if (targetException instanceof Error) throw (Error) targetException;
		// A Throwable that is neither an Exception nor an Error, or a null target, reaches this
		// line.
		throw new AssertionError("Should never happen.");
	}	
}
