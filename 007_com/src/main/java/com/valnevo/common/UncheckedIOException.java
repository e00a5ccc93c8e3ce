package com.valnevo.common;

import java.io.IOException;

/**
 * This class is convenience for all callers that are draining checked {@link IOException}
 * through non-checked exception.
 */
public class UncheckedIOException extends RuntimeException {

	/**
	 * The ID is fixed so that serialized forms stay compatible while the fields remain unchanged.
	 */
	private static final long	serialVersionUID	= 1;

	public UncheckedIOException(final String msg) {
		super(msg);
	}

	/**
	 * The IOException becomes the cause, so its stack trace is kept.
	 */
	public UncheckedIOException(final IOException exception) {
		super(exception);
	}

}
