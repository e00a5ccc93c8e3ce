package com.solvozo.base.shared.internal;

public class StringUtilities
{

    /** An empty String array */
    public static final String[] EMPTY_STRING_ARRAY = new String[] {};

    private StringUtilities()
    {
        super();
    }

    /**
     * Checks if a String is empty ("") or null.
     * 
     * <pre>
     * StringUtilities.isEmpty(null)      = true
     * StringUtilities.isEmpty(&quot;&quot;)        = true
     * StringUtilities.isEmpty(&quot; &quot;)       = false
     * StringUtilities.isEmpty(&quot;bob&quot;)     = false
     * StringUtilities.isEmpty(&quot;  bob  &quot;) = false
     * </pre>
     * 
     * It does not trim the String. That functionality is available in isBlank().
     * 
     * @param str
     *            the String to check, may be null
     * @return <code>true</code> if the String is empty or null
     */
    public static final boolean isEmpty( String str )
    {
        return str == null || str.length() == 0;
    }
    
    /**
     * Checks if a String is whitespace, empty ("") or null.
     * 
     * <pre>
     * StringUtilities.isBlank(null)      = true
     * StringUtilities.isBlank(&quot;&quot;)        = true
     * StringUtilities.isBlank(&quot; &quot;)       = true
     * StringUtilities.isBlank(&quot;bob&quot;)     = false
     * StringUtilities.isBlank(&quot;  bob  &quot;) = false
     * </pre>
     * 
     * @param str
     *            the String to check, may be null
     * @return <code>true</code> if the String is null, empty or whitespace
     */
    public static final boolean isBlank( String str )
    {
        return isEmpty( str ) || str.trim().length() == 0;
    }
    
    /**
     * Returns <code>null</code> if the String {@link #isBlank(String)}.
     * 
     * <pre>
     * StringUtilities.nullIfBlank(null)      = null
     * StringUtilities.nullIfBlank(&quot;&quot;)        = null
     * StringUtilities.nullIfBlank(&quot; &quot;)       = null
     * StringUtilities.nullIfBlank(&quot;bob&quot;)     = &quot;bob&quot;
     * StringUtilities.nullIfBlank(&quot;  bob  &quot;) = &quot;  bob  &quot;
     * </pre>
     * 
     * @param str
     *            the String to check, may be null
     * @return the given String or null if it was blank or null
     * @see #isBlank(String)
     */
    public static final String nullIfBlank( String str )
    {
        return isBlank( str ) ? null : str;
    }

    /**
     * Returns <code>null</code> if the String {@link #isEmpty(String)}.
     * 
     * <pre>
     * StringUtilities.nullIfEmpty(null)      = null
     * StringUtilities.nullIfEmpty(&quot;&quot;)        = null
     * StringUtilities.nullIfEmpty(&quot; &quot;)       = &quot; &quot;
     * StringUtilities.nullIfEmpty(&quot;bob&quot;)     = &quot;bob&quot;
     * StringUtilities.nullIfEmpty(&quot;  bob  &quot;) = &quot;  bob  &quot;
     * </pre>
     * 
     * @param str
     *            the String to check, may be null
     * @return the given String or null if it was empty or null
     * @see #isEmpty(String)
     */
    public static final String nullIfEmpty( String str )
    {
        return isEmpty( str ) ? null : str;
    }

    /**
     * Replaces all occurrences of a String within another String.
     * <p/>
     * A <code>null</code> reference passed to this method is a no-op.
     * <p/>
     * 
     * <pre>
     * StringUtilities.replaceAll(null, *, *)        = null
     * StringUtilities.replaceAll(&quot;any&quot;, null, *)    = any
     * StringUtilities.replaceAll(&quot;any&quot;, *, null)    = any
     * StringUtilities.replaceAll(&quot;any&quot;, &quot;&quot;, *)      = any
     * StringUtilities.replaceAll(&quot;aba&quot;, &quot;a&quot;, null)  = aba
     * StringUtilities.replaceAll(&quot;aba&quot;, &quot;a&quot;, &quot;&quot;)    = b
     * StringUtilities.replaceAll(&quot;aba&quot;, &quot;a&quot;, &quot;z&quot;)   = zbz
     * </pre>
     * 
     * @param text
     *            text to search and replace in, may be null
     * @param searchString
     *            the String to search for, may be null
     * @param replacement
     *            the String to replace it with, may be null
     * @return the text with any replacements processed, <code>null</code> if null String input
     */
    public static final String replaceAll( String text, String searchString, String replacement )
    {
        if( text == null )
        {
            return null;
        }
        if( isEmpty( searchString ) )
        {
            return text;
        }
        if( replacement == null )
        {
            return text;
        }
        int end = 0;
        int start = text.indexOf( searchString );
        if( start != -1 )
        {
            StringBuffer replaced = new StringBuffer();
            do
            {
                replaced.append( text.substring( end, start ) );
                replaced.append( replacement );
                end = start + searchString.length();
                start = text.indexOf( searchString, end );
            }
            while( start != -1 );
            
            replaced.append( text.substring( end ) );
            return replaced.toString();
        }
        return text;
    }

    /**
     * Capitalizes a string changing the first Character to title case as per
     * {@link Character#toTitleCase(char)}. The other Characters remain unchanged.
     * 
     * @param str
     *            the String to capitalize, may be null
     * @return the capitalized String, <code>null</code> if null String input
     */
    public static final String capitalize( String str )
    {
        if( isEmpty( str ) )
        {
            return str;
        }
        str = new StringBuffer( str.length() ).append( Character.toTitleCase( str.charAt( 0 ) ) ).append(
                str.substring( 1 ) ).toString();
        return str;
    }

    /**
     * <p>
     * Converts all of the Characters in a String to upper case using Character#toUpperCase.
     * </p>
     * 
     * @param str
     *            the String to upper case
     * @return the upper cased String
     */
    public static final String toUpperCaseByCharacter( String str )
    {
        StringBuffer buf = new StringBuffer();
        for( int i = 0; i < str.length(); i++ )
        {
            buf.append( Character.toUpperCase( str.charAt( i ) ) );
        }
        return buf.toString();
    }

    /**
     * <p>
     * Converts all of the Characters in a String to lower case using Character#toLowerCase.
     * </p>
     * 
     * @param str
     *            the String to lower case
     * @return the lower cased String
     */
    public static final String toLowerCaseByCharacter( String str )
    {
        StringBuffer buf = new StringBuffer();
        for( int i = 0; i < str.length(); i++ )
        {
            buf.append( Character.toLowerCase( str.charAt( i ) ) );
        }
        return buf.toString();
    }

}
