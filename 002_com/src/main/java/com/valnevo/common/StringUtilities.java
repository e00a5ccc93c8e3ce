/*
 * Null-tolerant string helpers. isEmpty underlies isBlank and the nullIf methods, and replaceAll
 * does the work for remove. On null or empty input, most methods return null, false or the input
 * unchanged. The case converters and join instead reject null arguments through AssertUtilities,
 * using messages from strings.
 */
package com.valnevo.common;

public final class StringUtilities {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final String EMPTY_STRING = "";
    private static final String[] strings = {xorToString("".toCharArray()), xorToString("".toCharArray()), xorToString("".toCharArray())};

    private StringUtilities() {
        // do nothing
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * trim removes only characters at or below U+0020, so a string of such characters is blank,
     * but one holding a no-break space is not.
     */
    public static boolean isBlank(String str) {
        return isEmpty(str) || str.trim().length() == 0;
    }

    public static String nullIfBlank(String str) {
        return isBlank(str)? null: str;
    }

    public static String nullIfEmpty(String str) {
        return isEmpty(str)? null: str;
    }

    /**
     * Replacement is literal and non-overlapping, scanning left to right: replaceAll("aaa", "aa",
     * "b") returns "ba". An empty oldName must be rejected, because indexOf would keep matching at
     * lastIndex and the loop would never end. A null newName returns the source unchanged.
     */
    public static String replaceAll(String source, String oldName, String newName) {
        if (null == source) {
            return null;
        }
        if (isEmpty(oldName) || null == newName) {
            return source;
        }
        int lastIndex = 0;
        int index = source.indexOf(oldName);
        StringBuilder builder = new StringBuilder();
        while (-1 != index) {
            builder.append(source.substring(lastIndex, index)).append(newName);
            lastIndex = index + oldName.length();
            index = source.indexOf(oldName, lastIndex);
        }
        builder.append(source.substring(lastIndex));
        return builder.toString();
    }

    public static String remove(String str, String remove) {
        if (isEmpty(str) || isEmpty(remove)) {
            return str;
        }
        return replaceAll(str, remove, EMPTY_STRING);
    }

    /**
     * Non-whitespace characters are packed into chs and count tracks how many were kept. The
     * original instance is returned when nothing was removed, so callers can compare by identity
     * to tell whether anything changed.
     */
    public static String deleteWhitespace(String str) {
        if (isEmpty(str)) {
            return str;
        }
        int sz = str.length();
        char[] chs = new char[sz];
        int count = 0;
        for (int i = 0; i < sz; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                chs[count++] = str.charAt(i);
            }
        }
        if (count == sz) {
            return str;
        }
        return new String(chs, 0, count);
    }

    public static String capitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        // Only the first char is title-cased, and the rest of the string is kept as it is.
        return new StringBuilder(str.length()).append(Character.toTitleCase(str.charAt(0))).append(str.substring(1)).toString();
    }

    /**
     * Conversion goes through Character.toUpperCase one char at a time, so there is no locale
     * handling and no change in length; for example, 'ß' stays 'ß'.
     */
    public static String toUpperCaseByCharacter(String str) {
        AssertUtilities.assertNotNull(str, strings[0]);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < str.length(); index++) {
            builder.append(Character.toUpperCase(str.charAt(index)));
        }
        return builder.toString();
    }

    public static String toLowerCaseByCharacter(String str) {
        AssertUtilities.assertNotNull(str, strings[0]);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < str.length(); index++) {
            builder.append(Character.toLowerCase(str.charAt(index)));
        }
        return builder.toString();
    }

    /**
     * The token is appended after every part and the last one is then cut off, so {"a","b"} with
     * "," gives "a,b" and an empty array gives an empty string. A null part is appended as "null".
     */
    public static String join(String[] source, String token) {
        AssertUtilities.assertNotNull(source, strings[1]);
        AssertUtilities.assertNotNull(token, strings[2]);
        StringBuilder builder = new StringBuilder();
        for (String part: source) {
            builder.append(part).append(token);
        }
        // drop the trailing separator, if any part was appended
        if (source.length > 0) {
            builder.setLength(builder.length() - token.length());
        }
        return builder.toString();
    }

    /**
     * Either argument being null gives false; an empty seq with a non-null str gives true.
     */
    public static boolean contains(String str, String seq) {
        if (null == str) {
            return false;
        }
        if (null == seq) {
            return false;
        }
        return str.contains(seq);
    }

    private static String xorToString(final char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
