package com.valnevo.common;

/**
 * <p>
 * This exception may be used to 'tunnel' any java.lang.Exception that is not
 * derived from java.lang.RuntimeException and that is not declared in the
 * signature of a method. A typical case, where this is useful, is the
 * processing of events where the signature of the event processing method is
 * predefined and can/may not declare any exceptions.
 * </p>
 * 
 * <p>
 * This is done by simply wrapping the exception into a RuntimeException
 * subclass.
 * </p>
 * 
 */

public class CheckedExceptionTunnel extends RuntimeException
{
	// Error messages, kept in encoded form
	private static final String[] MESSAGES = { decode(""), decode("") };

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 115;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A new CheckedExceptionTunnel is created with a given embedded exception
	 * instance.
	 * 
	 */
	public CheckedExceptionTunnel(Exception embeddedException)
	{
		super(embeddedException);

		if (embeddedException == null)
		{
			throw new IllegalArgumentException(MESSAGES[1]);
		}

		if (embeddedException instanceof RuntimeException)
		{
			throw new IllegalArgumentException(MESSAGES[0]);
		}

	}

	/**
	 * <p>
	 * Convenience method: If the given exception is an Error, it is thrown;
	 * if it is a RuntimeException, it is returned directly; otherwise it wraps
	 * an instance of CheckedExceptionTunnel around the given Exception and
	 * returns it.
	 * </p>
	 * 
	 */
	public static final RuntimeException wrapIfNecessary(Throwable t) throws Error
	{
		if (t instanceof Error)
		{
			throw (Error) t;
		}

		return wrapIfNecessary((Exception) t);
	}

	/**
	 * <p>
	 * Convenience method: If the given exception is a RuntimeException, it
	 * returns it directly; otherwise it wraps an instance of
	 * CheckedExceptionTunnel around the given Exception and returns it.
	 * </p>
	 * 
	 */
	public static final RuntimeException wrapIfNecessary(Exception ex)
	{
		if (ex instanceof RuntimeException)
		{
			// Runtime exceptions need not be wrapped:
			return (RuntimeException) ex;
		}
		else
		{
			return new CheckedExceptionTunnel(ex);
		}
	}

	/**
	 * <p>
	 * Convenience method: If the given exception is an instance of
	 * CheckedExceptionTunnel, it returns the embedded exception by using
	 * Throwable.getCause; otherwise it returns the given exception itself.
	 * </p>
	 * 
	 */
	public static final Exception unwrapIfNecessary(Exception ex)
	{
		if (ex instanceof CheckedExceptionTunnel)
		{
			return (Exception) ex.getCause();
		}
		else
		{
			return ex;
		}
	}

}
