package com.solvozo.base.shared.internal;

public class StringUtilities
{
    private StringUtilities()
    {
    }
    
    public static final boolean isEmpty(final String str) {
        return str == null || str.length() == 0;
    }
    
    public static final boolean isBlank(final String str) {
        return isEmpty(str) || str.trim().length() == 0;
    }
    
    public static final String nullIfBlank(final String str) {
        return isBlank(str) ? null : str;
    }
    
    public static final String nullIfEmpty(final String str) {
        return isEmpty(str) ? null : str;
    }
    
    public static final String replaceAll(final String str, final String replaced, final String replacement) {
        if (str == null) {
            return null;
        }
        if (isEmpty(replaced) || replacement == null) {
            return str;
        }
        int start = 0;
        final StringBuffer buffer = new StringBuffer();
        for (int end = str.indexOf(replaced); end != -1; end = str.indexOf(replaced, start)) {
            buffer.append(str.substring(start, end)).append(replacement);
            start = end + replaced.length();
        }
        buffer.append(str.substring(start));
        return buffer.toString();
    }
    
    public static final String capitalize(final String str) {
        return isEmpty(str) ? str : new StringBuffer(str.length()).append(Character.toTitleCase(str.charAt(0))).append(str.substring(1)).toString();
    }
    
    public static final String toUpperCaseByCharacter(final String str) {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < str.length(); ++i) {
            buffer.append(Character.toUpperCase(str.charAt(i)));
        }
        return buffer.toString();
    }
    
    public static final String toLowerCaseByCharacter(final String str) {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < str.length(); ++i) {
            buffer.append(Character.toLowerCase(str.charAt(i)));
        }
        return buffer.toString();
    }
    
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
