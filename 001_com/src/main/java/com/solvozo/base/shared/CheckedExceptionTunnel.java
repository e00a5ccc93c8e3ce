package com.solvozo.base.shared;

/**
 * A RuntimeException used to tunnel a checked Exception through code that is executed
 * in a context where there is no legal way to throw an exception.
 *
 */
public class CheckedExceptionTunnel extends RuntimeException
{
    private static final String[] MESSAGES = { decode( "" ), decode( "" ) };

    /**
     * Create a RuntimeException wrapping a checked exception to be thrown later
     * @param cause The wrapped checked exception
     */
    public CheckedExceptionTunnel(Exception cause)
    {
        super(cause);
        if( cause == null )
        {
            throw new IllegalArgumentException( MESSAGES[0] );
        }
        if( cause instanceof RuntimeException )
        {
            throw new IllegalArgumentException( MESSAGES[1] );
        }
    }
    
    public static final RuntimeException wrapIfNecessary( Throwable throwable ) throws Error
    {
        if( throwable instanceof Error )
        {
            // ensure errors are not masked 
            throw (Error)throwable;
        }
        return wrapIfNecessary( (Exception)throwable );
    }

    /**
     * Wrap a checked exception in a CheckedExceptionTunnel RuntimeException, if necessary.
     * If the input parameter is not a checked Exception, then cast and return it.
     * If the input parameter is an already wrapped CheckedExceptionTunnel, return it.
     * In all other cases, wrap the input parameter in a new CheckedExceptionTunnel and return that.
     *
     * @param exception The exception, which might be checked
     * @return The maybe wrapped cause
     */
    public static final RuntimeException wrapIfNecessary( Exception exception )
    {
        if( exception instanceof RuntimeException )
        {
            return (RuntimeException)exception;
        }
        else
        {
            return new CheckedExceptionTunnel( exception );
        }
    }

    /**
     * Unwrap a CheckedExceptionTunnel to get back to the original Exception, if necessary.
     * If the input is not a CheckedExceptionTunnel, then return the input unmodified.
     * In all other cases, return the contained cause of the CheckedExceptionTunnel
     * wrapper.
     *
     * @param exception The maybe wrapped cause
     * @return The exception, which might now be unwrapped
     */
    public static final Exception unwrapIfNecessary( Exception exception )
    {
        if( exception instanceof CheckedExceptionTunnel )
        {
            return (Exception)exception.getCause();
        }
        return exception;
    }

    private static String decode( String s )
    {
        char[] c = s.toCharArray();
        for( int i = 0; i < c.length; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    c[i] ^= 56;
                    break;
                case 1:
                    c[i] ^= 36;
                    break;
                case 2:
                    c[i] ^= 6;
                    break;
                case 3:
                    c[i] ^= 118;
                    break;
                default:
                    c[i] ^= 89;
                    break;
            }
        }
        return new String( c ).intern();
    }
}
