package com.valnevo.common;

/**
 * A {@link String} utilities class.
 *
 */
public final class StringUtilities {

    private static final String[] messages;
    static {
        {
            char[] chars = ""
                    .toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char key = 0;
                switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 74;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            messages = new String[] { new String(chars).intern(), new String("").intern(),
                    new String("").intern() };
        }
    }

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * An empty immutable {@code String}.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Constructor declared private to prevent instantiation.
     */
    private StringUtilities() {
    }

    /**
     * Checks if a String is empty ("") or null.
     * 
     * <pre>
     * StringUtilities.isEmpty(null)      = true
     * StringUtilities.isEmpty("")        = true
     * StringUtilities.isEmpty(" ")       = false
     * StringUtilities.isEmpty("bob")     = false
     * StringUtilities.isEmpty("  bob  ") = false
     * </pre>
     * 
     * @param str The String to check, may be null
     * @return {code true} if the String is empty or null
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Checks is the specified string considered to be blank - empty after trimming out the white space
     * 
     * <pre>
     * StringUtilities.isBlank(null)      = true
     * StringUtilities.isBlank("")        = true
     * StringUtilities.isBlank(" ")       = true
     * StringUtilities.isBlank("bob")     = false
     * StringUtilities.isBlank("  bob  ") = false
     * </pre>
     * 
     * @param str The String to check or null
     * @return {code true} if the String is considered to be blank
     */
    public static boolean isBlank(String str) {
        return isEmpty(str) || str.trim().length() == 0;
    }

    /**
     * Returns {@code null} if the specified {@code str} is considered to be blank - empty after trimming out the white space ({@link #isBlank(String)}.
     * Otherwise it returns the specified {@code str}.
     * 
     * NOTE a counterpart to {@link #isBlank(String)} that is useful for inline defaulting to {@code null} e.g. {@code map.put(StringUtilities.nullIfBlank(str), "bla")}
     * 
     * @param str String to be evaluated
     * @return {code null} if the specified {@code str} is considered to be blank. The specified {@code str} otherwise.
     */
    public static String nullIfBlank(String str) {
        return isBlank(str) ? null : str;
    }

    /**
     * Returns {@code null} if the specified {@code str} is considered to be empty ({@link #isEmpty(String)}).
     * Otherwise it returns the specified {@code str}.
     * 
     * NOTE a counterpart to {@link #isEmpty(String)} that is useful for inline defaulting to {@code null}
     * 
     * @param str String to be evaluated
     * @return {code null} if the specified {@code str} is considered to be empty. The specified {@code str} otherwise.
     */
    public static String nullIfEmpty(String str) {
        return isEmpty(str) ? null : str;
    }

    /**
     * Replaces all occurrences of <code>toReplace</code> in <code>input</code> with <code>replacement</code>, similar to
     * {@link String#replace(CharSequence, CharSequence)}.
     * 
     * @param input String which will be scanned
     * @param toReplace Substring to replace in <code>input</code>
     * @param replacement New substring
     * @return New String with replaced substring. <code>null</code> if <code>input</code> is <code>null</code>; the
     *         <code>input</code> if <code>toReplace</code> is empty or <code>replacement</code> is <code>null</code>.
     */
    public static String replaceAll(String input, String toReplace, String replacement) {

        if (input == null) {
            return null;
        }
        if (isEmpty(toReplace) || replacement == null) {
            return input;
        }

        int beginIndex = 0;
        int nextBegin = input.indexOf(toReplace);
        StringBuilder sb = new StringBuilder();
        while (nextBegin != -1) {
            sb.append(input.substring(beginIndex, nextBegin)).append(replacement);
            beginIndex = nextBegin + toReplace.length();
            nextBegin = input.indexOf(toReplace, beginIndex);
        }
        sb.append(input.substring(beginIndex));
        return sb.toString();
    }

    /**
     * Remove all instances of the "pattern" in the "input".
     * <p>
     * 
     * @param input The input
     * @param pattern The pattern to remove
     * @return The string without the pattern. The input, if <code>pattern</code> is not present or <code>input</code> is <code>null</code>.
     */
    public static String remove(final String input, final String pattern) {
        if (isEmpty(input) || isEmpty(pattern)) {
            return input;
        }
        return replaceAll(input, pattern, "");
    }

    /**
     * Deletes all whitespaces from a String.
     * 
     * <pre>
     * StringUtilities.deleteWhitespace(null)         = null
     * StringUtilities.deleteWhitespace("")           = ""
     * StringUtilities.deleteWhitespace("abc")        = "abc"
     * StringUtilities.deleteWhitespace("   ab  c  ") = "abc"
     * </pre>
     * 
     * @param input the input
     * @return The characters not contained into whitespace inside <code>input</code>
     */
    public static String deleteWhitespace(String input) {
        if (isEmpty(input)) {
            return input;
        }
        int sz = input.length();
        char[] chars = new char[sz];
        int count = 0;
        for (int i = 0; i < sz; i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                chars[count++] = input.charAt(i);
            }
        }
        if (count == sz) {
            return input;
        }
        return new String(chars, 0, count);
    }

    /**
     * Convenience method to transform the first character of a word to title case. Basically <code>Character.toTitleCase</code>.
     * 
     * @param str The target string
     * @return The modified String ("mystring" becomes "Mystring")
     */
    public static String capitalize(final String str) {
        if (isEmpty(str)) {
            return str;
        }

        return new StringBuilder(str.length()).append(Character.toTitleCase(str.charAt(0))).append(str.substring(1)).toString();
    }

    /**
     * Converts all of the characters in this String to upper case, character by character with
     * {@link Character#toUpperCase(char)}, without using locale specific rules.
     * 
     * @param input This input, must not be null
     * @return The upper-cased input.
     */
    public static String toUpperCaseByCharacter(String input) {
        AssertUtilities.assertNotNull(input, messages[2]);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++)
            sb.append(Character.toUpperCase(input.charAt(i)));
        return sb.toString();
    }

    /**
     * Converts all of the characters in this String to lower case, character by character with
     * {@link Character#toLowerCase(char)}, without using locale specific rules.
     * 
     * @param input This input, must not be null
     * @return The lower-cased input.
     */
    public static String toLowerCaseByCharacter(String input) {
        AssertUtilities.assertNotNull(input, messages[2]);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++)
            sb.append(Character.toLowerCase(input.charAt(i)));
        return sb.toString();
    }

    /**
     * Joins the elements of the provided array into a single String, with the separator between the elements.
     * 
     * @param array The array of values to join together, may not be null
     * @param separator The separator to use, may not be null
     * @return The joined String, never null
     */
    public static String join(String[] array, String separator) {
        AssertUtilities.assertNotNull(array, messages[0]);
        AssertUtilities.assertNotNull(separator, messages[1]);
        StringBuilder buf = new StringBuilder();
        for (String item : array) {
            buf.append(item).append(separator);
        }
        // drop the trailing separator
        if (array.length > 0) {
            buf.setLength(buf.length() - separator.length());
        }
        return buf.toString();
    }
    
    /**
     * Checks if the provided string contains the specific substring.
     * 
     * @param str the string to check (may be null)
     * @param substring the sequence of characters to look for (may be null)
     * @return true if the string contains the sequence, otherwise false
     */
    public static boolean contains(final String str, final String substring) {
        if (str == null) {
            return false;
        }
        if (substring == null) {
            return false;
        }
        return str.contains(substring);
    }
    
    
}
