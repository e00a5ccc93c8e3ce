package com.valnevo.common;

/**
 * Useful methods for working with {@link String}s.
 * Where the methods are similar to those in Jakarta commons-lang when the methods do not cause dependencies on commons lang 
 * we try to give them the same names as the commons lang methods to make it easier to for users who are already 
 * used to commons lang.
 */
public final class StringUtilities {
	public static final String[] EMPTY_STRING_ARRAY = new String[] {};
	
	public static final String EMPTY_STRING = "";

	/**
	 * Private constructor to prevent instantiation.
	 */
	private StringUtilities() {
		// Nothing to do.
	}
	
	/**
	 * This method answers true if and only if the input string is null or zero length.
	 * This agrees with the similar method in {@link org.apache.commons.lang.StringUtils}.
	 * 
	 * @param text may be null.
	 * @return true if and only if the input string is null or zero length.
	 */
	public static boolean isEmpty(final String text) {
		return text == null || text.length() == 0;
	}
	
	/**
	 * This method answers true if and only if the input string is null, zero length or only contains whitespace.
	 * This agrees with the similar method in {@link org.apache.commons.lang.StringUtils}.
	 * 
	 * @param text may be null.
	 * @return true if and only if the input string is null, zero length or only contains whitespace.
	 */
	public static boolean isBlank(final String text) {
		// isEmpty runs first, so trim() is never called on null.
		return isEmpty(text) || text.trim().length() == 0;
	}
	
	/**
	 * Answer a blank string as null. This simplifies code in that it means we only have to save out null strings.
	 * 
	 * @param text may be null.
	 * @return null if the input text is null or blank else return the original string.
	 */
	public static String nullIfBlank(final String text) {
		return (isBlank(text))?null:text;
	}

	/**
	 * Answer an empty string as null. This simplifies code in that it means we only have to save out null strings.
	 * 
	 * @param text may be null.
	 * @return null if the input text is null or empty else return the original string.
	 */
	public static String nullIfEmpty(final String text) {
		return (isEmpty(text))?null:text;
	}
	
	/**
	 * This method replaces all occurrences of search in the input string by replace.
	 * The method does not use regular expressions.
	 * 
	 * @param inString The string to search and replace in.
	 * @param search The string to search for. Both null and empty strings are treated as non matching strings.
	 * @param replace The replacement string, may be null, in which case the input string is returned unchanged.
	 * @return The modified string.
	 */
	public static String replaceAll(final String inString, final String search, final String replace) {
		if (inString == null)
			return null;
		
		// An empty search string would match at every position and never move pos forward, so it
		// is rejected here.
		if (isEmpty(search) || replace == null)
			return inString;

		int pos = 0;
		// The search resumes after the end of each match, so matches never overlap: replacing "aa"
		// in "aaa" with "b" gives "ba".
		int offset = inString.indexOf(search);
		StringBuffer strBuf = new StringBuffer();
		while (offset != -1) {
			strBuf.append(inString.substring(pos, offset)).append(replace);
			pos = offset + search.length();
			offset = inString.indexOf(search, pos);
		}
		
		strBuf.append(inString.substring(pos));
		return strBuf.toString(); 
	}
	
	/**
	 * Remove all occurrences of a substring from within the source string.
	 *
	 * A <code>null</code> source string will return <code>null</code>.
	 * An empty ("") source string will return the empty string.
	 * Null substrings will be treated as empty strings i.e. make no modification to the source string.
	 *
	 * This method does not use regular expressions.
	 * 
	 * @param str  the source String to search, may be null
	 * @param remove  the String to search for and remove, may be null
	 * @return the substring with all the strings removed, <code>null</code> if the <code>str</code> String is null
	 */
	public static String remove(final String str, final String remove) {
		// An empty remove is already handled by replaceAll; this check only skips that call.
		if (isEmpty(str) || isEmpty(remove))
			return str;
		
		return replaceAll(str, remove, EMPTY_STRING);
	}
	
	/**
	 * Deletes all whitespaces from a String as defined by {@link Character#isWhitespace(char)}.
	 * 
	 * <pre>
	 * StringUtilities.deleteWhitespace(null)         = null
	 * StringUtilities.deleteWhitespace("")           = ""
	 * StringUtilities.deleteWhitespace("abc")        = "abc"
	 * StringUtilities.deleteWhitespace("   ab  c  ") = "abc"
	 * </pre>
	 *
	 * @param str the String to delete whitespace from, may be null
	 * @return the String without whitespaces, <code>null</code> if null String input
	 */
	public static String deleteWhitespace(final String str) {
		if (isEmpty(str)) {
			return str;
		}
		
		// Worked example: "  ab c " has length 7 and keeps 3 characters, so count is 3 and the
		// result is new String(chs, 0, 3) = "abc".
		int sz = str.length();
		char[] chs = new char[sz];
		int count = 0;
		for (int i = 0; i < sz; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				chs[count++] = str.charAt(i);
			}
		}
		// When nothing was removed the original instance is returned rather than a copy.
		if (count == sz) {
			return str;
		}
		return new String(chs, 0, count);
	}
	
	/**
	 * Answer a string with the first character as title case.
	 * 
	 * @param text can be null.
	 * @return the text with the first character in title case.
	 */
	public static String capitalize(String text) {
		if (StringUtilities.isEmpty(text))
			return text;
		
		// Only the first char is converted with toTitleCase; a first character made of a surrogate
		// pair is not converted as a whole.
		return new StringBuffer(text.length())
				.append(Character.toTitleCase(text.charAt(0)))
				.append(text.substring(1))
				.toString();
	}

	/**
	 * Create a string where every character is converted to upper case on its own using
	 * {@link Character#toUpperCase(char)}, independent of any locale. Unlike <code>String#toUpperCase()</code>,
	 * the result always has the same length as the input.
	 *
	 * @param input must not be null.
	 * @return the upper case string.
	 */
	public static String toUpperCaseByCharacter(final String input)
	{
        AssertUtilities.assertNotNull(input, "input");
		// Converting one char at a time keeps the output length equal to the input length, which
		// String.toUpperCase does not promise (for example "ß" becomes "SS").
		final StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < input.length(); i++)
			buffer.append(Character.toUpperCase(input.charAt(i)));
		return buffer.toString();
	}

	/**
	 * Create a string where every character is converted to lower case on its own using
	 * {@link Character#toLowerCase(char)}, independent of any locale.
	 * See also {@link StringUtilities#toUpperCaseByCharacter(String)}.
	 * 
	 * @param input must not be null.
	 * @return an lowercase string.
	 */
	public static String toLowerCaseByCharacter(final String input)
	{
        AssertUtilities.assertNotNull(input, "input");
		// As with the upper case version, each char is mapped on its own, so the length is kept
		// and no locale is used.
		final StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < input.length(); i++)
			buffer.append(Character.toLowerCase(input.charAt(i)));
		return buffer.toString();
	}
	
	/**
	 * This method is like the javascript string join method, but for arrays instead of lists.
	 * 
	 * @param items must not be null.
	 * @param glue must not be null.
	 * @return the result of joining.
	 */
	public static String join(String[] items, String glue) {
		AssertUtilities.assertNotNull(items, "items");
		AssertUtilities.assertNotNull(glue, "glue");
		
		// A null item is appended as the text "null". Example: {"a","b"} with glue ", " gives "a,
		// b, " and is then cut by 2 to "a, b".
		StringBuilder builder = new StringBuilder();
		for(String item : items)
			builder.append(item).append(glue);
		
		// drop the trailing glue
		if (items.length > 0)
			builder.setLength(builder.length() - glue.length());
		
		return builder.toString();
	}
}
