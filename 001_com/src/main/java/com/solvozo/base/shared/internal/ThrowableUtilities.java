/*
 * Converts a throwable's stack trace to text, and rethrows the exception that a reflectively
 * invoked member threw, keeping unchecked throwables unchanged.
 */
package com.solvozo.base.shared.internal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

public class ThrowableUtilities {
	private ThrowableUtilities() {
	}

	public static String toString(Throwable t) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		t.printStackTrace(ps);
		// The print stream and this string both use the platform default charset, so the bytes
		// decode back to the printed text.
		return new String(baos.toByteArray());
	}

	public static void handleInvocationTargetException(String exceptionMsgText, InvocationTargetException ite) {
		if (ite.getTargetException() instanceof RuntimeException) {
			throw (RuntimeException) ite.getTargetException();
		}
		if (ite.getTargetException() instanceof Error) {
			throw (Error) ite.getTargetException();
		}
		// A checked target exception cannot be rethrown as is, so it is wrapped with the given
		// message.
		throw new IllegalStateException(exceptionMsgText, ite);
	}

}
