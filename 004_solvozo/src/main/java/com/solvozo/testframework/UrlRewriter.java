package com.solvozo.testframework;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class UrlRewriter
{
	/**
	 * Separator placed between key parts
	 */
	private static final String separator = "".intern();

    private static String[] messages = new String[6];
    static {
    messages[0] = "".intern();
    messages[1] = "".intern();
    messages[2] = "".intern();
    messages[3] = "".intern();
    messages[4] = "".intern();
    messages[5] = "".intern();
}
	/**
	 * Formats every numeric token and returns the first 4 characters of the concatenated result.
	 * 
	 * @param string the string to format. It must consist of valid numeric tokens, separated by
	 *            {@link #separator}.
	 * @return the first 4 characters of the formatted tokens
	 * @throws TestAbort if the input string is not a valid sequence of numeric tokens.
	 */
	public static String formatTokens(final String string) throws TestAbort
	{
		if (!isNumericSequence(string))
		{
			throw new TestAbort(messages[4] + string);
		}

		final DecimalFormat df = new DecimalFormat(messages[5]);
		final StringTokenizer stringTokenizer = new StringTokenizer(string,separator);
		final StringBuffer result = new StringBuffer();
		while (stringTokenizer.hasMoreTokens())
		{
			result.append(df.format(Integer.parseInt(stringTokenizer.nextToken())));
		}

		return result.toString().substring(0,4);
	}

	/**
	 * Joins the first 2 numeric tokens of a string with the separator.
	 * 
	 * @param string the string to format. It must consist of valid numeric tokens, separated by
	 *            {@link #separator}.
	 * @return the first 2 numeric tokens joined by the separator
	 * @throws TestAbort if the input string is not a valid sequence of numeric tokens.
	 */
	public static String combineFirstTwo(final String string) throws TestAbort
	{
		if (!isNumericSequence(string))
		{
			throw new TestAbort(messages[4] + string);
		}

		final StringTokenizer stringTokenizer = new StringTokenizer(string,separator);
		final StringBuffer buffer = new StringBuffer();
		buffer.append(stringTokenizer.nextToken()).append(separator).append(stringTokenizer.nextToken());
		return buffer.toString();
	}

	/**
	 * Checks if the given string is a sequence of at least 2 numeric tokens, separated by
	 * {@link #separator}. Tokens longer than one character must not start with {@code '0'}.
	 * 
	 * @param string the string to check
	 * @return {@code true} if the given string is a sequence of numeric tokens, or {@code false}
	 *         otherwise
	 */
	protected static boolean isNumericSequence(final String string)
	{
		final StringTokenizer stringTokenizer = new StringTokenizer(string,separator,true);
		int count = 0;
		while (stringTokenizer.hasMoreTokens())
		{
			final String token = stringTokenizer.nextToken();
			if (count % 2 == 0)
			{
				try
				{
					Integer.parseInt(token);
				}
				catch (final NumberFormatException e)
				{
					return false;
				}
				// Leading zeros are not accepted
				if (token.length() > 1 && token.charAt(0) == '0')
				{
					return false;
				}
			}
			else
			{
				if (!token.equals(""))
				{
					return false;
				}
			}
			count++;
		}
		return count > 1 && count % 2 == 1;
	}

	/**
	 * Returns the part of the provided {@code path} after the last separator character.
	 * 
	 * @param path a path
	 * @return the last segment in the provided {@code path}
	 */
	public static String lastSegment(final String path)
	{
		return path.substring(path.lastIndexOf("") + 1);
	}
	
	/**
	 * Builds a key from the given base, the separator, the formatted tokens of {@code urlCode}
	 * and a fixed suffix.
	 * 
	 * @param base the start of the key
	 * @param urlCode a sequence of numeric tokens, formatted by {@link #formatTokens(String)}
	 * @return the built key
	 * @throws TestAbort if {@code urlCode} is not a valid sequence of numeric tokens
	 */
	public static String buildKey(final String base, final String urlCode) throws TestAbort
	{
		return base + separator + formatTokens(urlCode) + messages[0];
	}
	
	/**
	 * Rewrites the given value using the prefix and replacement taken from the system properties.
	 * 
	 * @param fullBaseUrl the value to rewrite
	 * @return the rewritten value
	 */
    public static String rewriteWithDefaults(final String fullBaseUrl)
    {
        return rewritePrefix(fullBaseUrl,null,null);
    }

	/**
	 * Inserts the separator after {@code prefix} if {@code fullBaseUrl} starts with
	 * {@code prefix} and {@code replacement} starts with a fixed marker; otherwise returns
	 * {@code fullBaseUrl} unchanged.
	 * 
	 * @param fullBaseUrl a full URL
	 * @param prefix the expected prefix of fullBaseUrl, read from a system property if {@code null}
	 * @param replacement the value checked for the marker, read from a system property if {@code null}
	 * @return the rewritten URL
	 */
	protected static String rewritePrefix(final String fullBaseUrl, String prefix, String replacement) 
    {
        //If prefix is null, assign the default property
        if (prefix == null) prefix = System.getProperty(messages[2]);
        
        //If replacement is null, assign the default property
        if (replacement == null) replacement = System.getProperty(messages[1]); 
        
        String rewrittenKey = fullBaseUrl;
        if (prefix != null && fullBaseUrl.startsWith(prefix))
        {
            if (replacement != null && replacement.startsWith(messages[3]))
            {
                String base = fullBaseUrl.substring(0, prefix.length());
                String suffix = fullBaseUrl.substring(prefix.length());
                
                rewrittenKey = base + separator + suffix;
            }
        }
        return rewrittenKey;
    }
}
