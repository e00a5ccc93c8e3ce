package com.solvozo.testframework;

/**
 * <p>
 * Wraps a throwable raised while running a {@link TestCommand}.
 * </p>
 *
 */ 
public class ProceedException extends RuntimeException {
	public ProceedException(Throwable cause) {
		super(cause);
	}
}
