package com.solvozo.container.servlet.server;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * Provides static helpers for strings made of numbers joined by a separator token. isValidDigits
 * gates the formatting and extraction methods: formatPrefix runs each number through a
 * DecimalFormat pattern, joins them and keeps four characters, while firstTwoTokens rebuilds the
 * first two numbers. resolvePath inserts a separator after a prefix taken from system properties,
 * depending on another property's value. All the literal strings come from a static array filled
 * at class load by decode.
 */
public class ParamEncoder {
    /**
     * Index 0 is the number pattern, 1 the error message prefix, 2 the property value prefix
     * tested in resolvePath, 3 and 4 property names, and 5 the suffix added by appendFormatted.
     */
    private static final String[] strings;
    private static final String separator;

    static {
        separator = decode("");
        String[] stringArray = new String[6];
        stringArray[0] = decode("");
        stringArray[1] = decode("");
        stringArray[2] = decode("");
        stringArray[3] = decode("");
        stringArray[4] = decode("");
        stringArray[5] = decode("");
        strings = stringArray;
    }

    public ParamEncoder() {
        super();
    }

    /**
     * XOR with a five-value key cycling by position, so running it twice returns the input.
     */
    private static String decode(String encoded) {
        char[] cArray = encoded.toCharArray();
        for (int i3 = 0; i3 < cArray.length; ++i3) {
            int n = i3 % 5;
            cArray[i3] = (char)(cArray[i3] ^ (n != 0 ? (n != 1 ? (n != 2 ? (n != 3 ? 95 : 69) : 23) : 121) : 46));
        }
        return new String(cArray).intern();
    }

    public static String formatPrefix(String string) throws EncodingException {
        if (!ParamEncoder.isValidDigits(string)) {
            throw new EncodingException(strings[1] + string);
        }
        DecimalFormat decimalFormat = new DecimalFormat(strings[0]);
        StringTokenizer stringTokenizer = new StringTokenizer(string, "");
        StringBuffer stringBuffer = new StringBuffer();
        while (stringTokenizer.hasMoreTokens()) {
            stringBuffer.append(decimalFormat.format(Integer.parseInt(stringTokenizer.nextToken())));
        }
        // Keeps the first four characters of the joined result; if the result is shorter than
        // four, substring throws StringIndexOutOfBoundsException.
        return stringBuffer.toString().substring(0, 4);
    }

    public static String firstTwoTokens(String string) throws EncodingException {
        if (!ParamEncoder.isValidDigits(string)) {
            throw new EncodingException(strings[1] + string);
        }
        // Validation guarantees an odd token count of at least three, which means at least two
        // numbers, so both nextToken calls succeed.
        StringTokenizer stringTokenizer = new StringTokenizer(string, "");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(stringTokenizer.nextToken()).append("").append(stringTokenizer.nextToken());
        return stringBuffer.toString();
    }

    // Even tokens must be numbers without a leading zero, odd tokens must be separators;
    // the whole string must start and end with a number and contain at least one separator.
    protected static boolean isValidDigits(String string) {
        StringTokenizer stringTokenizer = new StringTokenizer(string, "", true);
        int n = 0;
        while (stringTokenizer.hasMoreTokens()) {
            String string2 = stringTokenizer.nextToken();
            if (n % 2 == 0) {
                try {
                    Integer.parseInt(string2);
                    // A lone "0" is accepted, but a token such as "07" is rejected.
                    if (string2.length() > 1 && string2.charAt(0) == '0') {
                        return false;
                    }
                } catch (NumberFormatException numberFormatException) {
                    return false;
                }
            } else if (!string2.equals("")) {
                return false;
            }
            ++n;
        }
        // n counts numbers and separators together: "number sep number" gives 3 and passes, a lone
        // number gives 1 and an empty string 0, and a trailing separator makes n even.
        if (n <= 1) {
            return false;
        }
        return n % 2 == 1;
    }

    public static String lastSegment(String string) {
        // When the separator is absent, lastIndexOf gives -1, so the whole string is returned.
        int n = string.lastIndexOf("");
        return string.substring(n + 1);
    }

    public static String appendFormatted(String string, String string2) throws EncodingException {
        // Propagates EncodingException from formatPrefix when the second argument fails
        // validation.
        return string + "" + ParamEncoder.formatPrefix(string2) + strings[5];
    }

    public static String resolve(String string) {
        return ParamEncoder.resolvePath(string, null, null);
    }

    /**
     * Null arguments are replaced by system properties. For example, with prefix "ab" and input
     * "abcd", a matching second value yields "ab" + separator + "cd"; otherwise the input is
     * returned unchanged.
     */
    protected static String resolvePath(String string, String string2, String string3) {
        if (string2 == null) {
            string2 = System.getProperty(strings[4]);
        }
        if (string3 == null) {
            string3 = System.getProperty(strings[3]);
        }
        if (!string.startsWith(string2)) return string;
        if (string3.startsWith(strings[2])) {
            String string4 = string.substring(0, string2.length());
            String string5 = string.substring(string2.length());
            return string4 + separator + string5;
        }
        return string;
    }
}
