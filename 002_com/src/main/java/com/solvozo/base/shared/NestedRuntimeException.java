package com.solvozo.base.shared;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Base class for exceptions nested to any Throwable object.
 */
public abstract class NestedRuntimeException extends RuntimeException
{
	private Throwable cause;

	/** Constructs a NestedRuntimeException with no detailed message. */
	public NestedRuntimeException()
	{
		this(null, null);
	}

	/**
	 * Constructs a NestedRuntimeException with the specified detailed message.
	 * @param msg the detailed message.
	 */
	public NestedRuntimeException(String msg)
	{
		this(msg, null);
	}

	/**
	 * Constructs a NestedRuntimeException with the specified cause.
	 * @param cause nested throwable object.
	 */
	public NestedRuntimeException(Throwable cause)
	{
		this(null, cause);
	}

	/**
	 * Constructs a NestedRuntimeException with the specified detailed message and cause.
	 * @param msg the detailed message.
	 * @param cause the Throwable to be nested.
	 */
	public NestedRuntimeException(String msg, Throwable cause)
	{
		super(msg);
		this.cause = cause;
	}

	/**
	 * Returns the nested Throwable.
	 * @return the Throwable
	 */
	public Throwable getNestedThrowable()
	{
		return cause;
	}

	/** Prints a stack trace to stderr. */
	public void printStackTrace()
	{
		super.printStackTrace(System.err);
		if (cause == null)
		{
			return;
		}
		System.err.print(NESTED_TRACE_PREFIX);
		cause.printStackTrace();
	}

	/**
	 * Prints a stack trace to the given PrintStream.
	 * @param s the PrintStream to use for output.
	 */
	public void printStackTrace(PrintStream s)
	{
		super.printStackTrace(s);
		if (cause == null)
		{
			return;
		}
		s.print(NESTED_TRACE_PREFIX);
		cause.printStackTrace(s);
	}

	/**
	 * Prints a stack trace to the given PrintWriter.
	 * @param pw the PrintWriter to use for output.
	 */
	public void printStackTrace(PrintWriter pw)
	{
		super.printStackTrace(pw);
		if (cause == null)
		{
			return;
		}
		pw.print(NESTED_TRACE_PREFIX);
		cause.printStackTrace(pw);
	}

	// Printed before the nested stack trace, kept in encoded form
	private static final String NESTED_TRACE_PREFIX = decode("");

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 62;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
