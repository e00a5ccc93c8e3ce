package com.solvozo.base.shared;

public class CheckedExceptionTunnel extends RuntimeException
{
    private static final String[] MESSAGES = { decode( "" ), decode( "" ) };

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
