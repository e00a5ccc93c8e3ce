/*
 * Carries a remote failure's stack trace as its raw message. getMessage returns a prefix plus a
 * one-line summary cut from that trace.
 */
package com.solvozo.base.shared;

import com.valnevo.common.IOUtilities;
import com.valnevo.common.ThrowableUtilities;

/**
 * Thrown to indicate that a remote method call caused an exception on the other
 * side of the application.
 * 
 */
public class RemoteException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	static final String prefix = "";

	public RemoteException(String message) {
		super(message);
	}

	/**
	 * The message is the string form of t, as built by ThrowableUtilities.
	 */
	public RemoteException(Throwable t) {
		this(ThrowableUtilities.toString(t));
	}

	@Override
	public String getMessage() {
		return prefix + extractSummary();
	}

	public String getRemoteStackTrace() {
		// Uses super.getMessage because the overridden getMessage returns only the summary, not
		// the raw text.
		return super.getMessage().replaceAll("", IOUtilities.LINE_SEPARATOR);
	}

	private String extractSummary() {
		final String remoteStackTrace = getRemoteStackTrace();
		assert remoteStackTrace != null : "";
		int index = remoteStackTrace.indexOf(IOUtilities.LINE_SEPARATOR);
		if (index > -1) {
			String summary = remoteStackTrace.substring(0, index).trim();
			// Drops everything up to and including the first colon.
			// "java.lang.IllegalStateException: bad value" gives "bad value". With no colon,
			// indexOf gives -1, so substring(0) keeps the whole line.
			return summary.substring(summary.indexOf(':') + 1).trim();
		}
		return remoteStackTrace.trim();
	}

}
