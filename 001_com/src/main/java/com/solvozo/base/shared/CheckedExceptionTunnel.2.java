package com.solvozo.base.shared;

/**
 * A RuntimeException used to tunnel a checked Exception through code that is executed
 * in a context where there is no legal way to throw an exception.
 *
 */
public class CheckedExceptionTunnel extends RuntimeException
{
	/**
	 * Create a RuntimeException wrapping a checked exception to be thrown later
	 * @param cause The wrapped checked exception
	 */
	public CheckedExceptionTunnel(Exception cause)
	{
		super(cause);
		if(cause == null)
			throw new IllegalArgumentException(strings[0]);
		if(cause instanceof RuntimeException)
			throw new IllegalArgumentException(strings[1]);
	}
    
    public static final RuntimeException wrapIfNecessary(Throwable e) throws Error
    {
        if(e instanceof Error)
            throw (Error)e;
        return wrapIfNecessary((Exception)e);
    }

	/**
	 * Wrap a checked exception in a CheckedExceptionTunnel RuntimeException, if necessary.
	 * If the input parameter is not a checked Exception, then cast and return it.
	 * If the input parameter is an already wrapped CheckedExceptionTunnel, return it.
	 * In all other cases, wrap the input parameter in a new CheckedExceptionTunnel and return that.
	 *
	 * @param e The exception, which might be checked
	 * @return The maybe wrapped cause
	 */
	public static final RuntimeException wrapIfNecessary(Exception e)
	{
		if( ! (e instanceof RuntimeException) )
			e = new CheckedExceptionTunnel(e);
		return (RuntimeException)e;
	}

	/**
	 * Unwrap a CheckedExceptionTunnel to get back to the original Exception, if necessary.
	 * If the input is not a CheckedExceptionTunnel, then return the input unmodified.
	 * In all other cases, return the contained cause of the CheckedExceptionTunnel
	 * wrapper.
	 *
	 * @param e The maybe wrapped cause
	 * @return The exception, which might now be unwrapped
	 */
	public static final Exception unwrapIfNecessary(Exception e)
	{
		if(e instanceof CheckedExceptionTunnel)
			return (Exception)(e.getCause());
		return e;
	}
	
	    
    static private final String[] strings;
    static 
    {
        strings = new String[2];
        {
            final String end_str = "";
            char[] s1 = end_str.toCharArray();
            for( int i = 0; i < s1.length; i++)
                switch(i%5)
                {
                    case 0 : s1[i] = (char)(s1[i] ^ 56); break;
                    case 1 : s1[i] = (char)(s1[i] ^ 36); break;
                    case 2 : s1[i] = (char)(s1[i] ^ 6); break;
                    case 3 : s1[i] = (char)(s1[i] ^ 118); break;
                    default : s1[i] = (char)(s1[i] ^ 89); break;
                }
            strings[0] = new String(s1).intern();
            
            {
                final String end_str1 = "";
                char[] s = end_str1.toCharArray();
                for( int i = 0; i < s.length; i++)
                    switch(i%5)
                    {
                        case 0 : s[i] = (char)(s[i] ^ 56); break;
                        case 1 : s[i] = (char)(s[i] ^ 36); break;
                        case 2 : s[i] = (char)(s[i] ^ 6); break;
                        case 3 : s[i] = (char)(s[i] ^ 118); break;
                        default : s[i] = (char)(s[i] ^ 89); break;
                    }
                strings[1] = new String(s).intern();
            }
        }
}
}
