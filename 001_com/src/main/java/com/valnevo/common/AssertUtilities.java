package com.valnevo.common;

public final class AssertUtilities
{
    private static final String[] MESSAGES = { decode( "" ), decode( "" ), decode( "" ), decode( "" ),
            decode( "" ), decode( "" ), decode( "" ) };

    private AssertUtilities()
    {
        super();
    }

    /**
     * assert that from is greater or equal to 0 and that diff = to - from is greater or equal to
     * 0.
     * 
     * @param from
     *            the start number
     * @param to
     *            the end number
     */
    public static void assertPositiveIntRange( int from, int to )
    {
        if( from < 0 || to < 0 )
        {
            throw new IllegalArgumentException( MESSAGES[0] );
        }
        if( to - from < 0 )
        {
            throw new IllegalArgumentException( to + MESSAGES[1] + from + "" );
        }
    }

    /**
     * assert that the range from - to contains number
     * 
     * @param number
     *            the number
     * @param from
     *            the start of the range
     * @param to
     *            the end of the range
     */
    public static void assertInRange( int number, int from, int to )
    {
        if( to - from < 0 )
        {
            throw new IllegalArgumentException( to + MESSAGES[1] + from + "" );
        }
        else if( from > number || to < number )
        {
            throw new IllegalArgumentException( number + MESSAGES[6] + from + "" + to + "" );
        }
    }

    /**
     * assert that obj is not null.
     * 
     * @param obj
     *            the object to be checked
     * @param name
     *            the name used in the error message
     */
    public static void assertNotNull( Object obj, String name )
    {
        if( obj == null )
        {
            throw new IllegalArgumentException( StringUtilities.capitalize( name ) + MESSAGES[3] );
        }
    }

    /**
     * assert that number is greater or equal to 0.
     * 
     * @param number
     */
    public static void assertPositiveInt( int number )
    {
        if( number < 0 )
        {
            throw new IllegalArgumentException( number + MESSAGES[2] );
        }
    }

    /**
     * assert that number is greater or equal to 0.
     * 
     * @param number
     */
    public static void assertPositiveLong( long number )
    {
        if( number < 0 )
        {
            throw new IllegalArgumentException( number + MESSAGES[2] );
        }
    }

    /**
     * Assert that the trimmed {@code argument} is not null or blank (empty).
     * 
     * @param argument
     *            the string to be checked
     */
    public static final void assertNotBlank( String argument, String argumentName )
    {
        assertNotNull( argument, argumentName );
        if( argument.trim().length() == 0 )
        {
            throw new IllegalArgumentException( MESSAGES[5] + argumentName + MESSAGES[4] );
        }
    }

    private static String decode( String s )
    {
        char[] c = s.toCharArray();
        for( int i = 0; i < c.length; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    c[i] ^= 19;
                    break;
                case 1:
                    c[i] ^= 23;
                    break;
                case 2:
                    c[i] ^= 2;
                    break;
                case 3:
                    c[i] ^= 39;
                    break;
                default:
                    c[i] ^= 74;
                    break;
            }
        }
        return new String( c ).intern();
    }

    public static boolean enabled;
}
