/*
 * Validates strings of numeric segments that alternate with a separator, reformats them, and
 * adjusts paths relative to a root taken from system properties. isValidSegments gates both
 * formatDigits and joinTokens, which throw PathFormatException when it rejects the input, and
 * formatAndAppend builds on formatDigits. resolvePath supplies null root and home so
 * resolveRelative reads both from system properties. All messages, patterns and property keys come
 * from the private table read through s.
 */
package com.solvozo.base.server;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class FilePathUtils {

    private static final String PATH_SEPARATOR = "";

    /**
     * Each token is parsed as an int and formatted with the DecimalFormat pattern from the table;
     * the pieces are concatenated. Validating first means every token parseInt sees has already
     * been parsed successfully once, so it cannot throw here.
     */
    public static String formatDigits(String relativePath) throws PathFormatException {
        if (!isValidSegments(relativePath)) {
            throw new PathFormatException(s(2) + relativePath);
        }
        DecimalFormat decimalFormat;
        decimalFormat = new DecimalFormat(s(1));
        StringTokenizer directories = new StringTokenizer(relativePath, "");
        StringBuffer formatedPath = new StringBuffer();
        while (directories.hasMoreTokens()) {
            int directoryNumber = Integer.parseInt(directories.nextToken());
            String formattedDirectoryNumber = decimalFormat.format(directoryNumber);
            formatedPath.append(formattedDirectoryNumber);
        }
        // keep only the first four characters
        return formatedPath.toString().substring(0, 4);
    }

    /**
     * Joins the first two tokens of a valid segment string with a separator.
     */
    public static String joinTokens(String s) throws PathFormatException {
        if (!isValidSegments(s)) {
            throw new PathFormatException(s(2) + s);
        }
        StringTokenizer allTokens = new StringTokenizer(s, "");
        StringBuffer joined = new StringBuffer();
        // Exactly two nextToken calls are safe because validation requires at least two numbers;
        // any further segments are ignored.
        joined.append(allTokens.nextToken()).append("").append(allTokens.nextToken());
        return joined.toString();
    }

    /**
     * Delimiters are returned as tokens, so the counter brace is the token position: even
     * positions must be integers without a leading zero and odd positions must be the separator.
     * For example, number, separator, number gives a count of 3 and passes, while a lone number
     * (count 1) or a trailing separator (even count) fails.
     */
    protected static boolean isValidSegments(String s) {
        StringTokenizer allTokens = new StringTokenizer(s, "", true);
        int brace = 0;
        while (allTokens.hasMoreTokens()) {
            String nextToken = allTokens.nextToken();
            boolean isNumber = (brace % 2 == 0);
            if (isNumber) {
                try {
                    Integer.parseInt(nextToken);
                    if (nextToken.length() > 1) {
                        // no leading zeros
                        if (nextToken.charAt(0) == '0') {
                            return false;
                        }
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            } else {
                // numbers and separators must alternate
                if (!nextToken.equals("")) {
                    return false;
                }
            }
            brace++;
        }
        // at least two numbers, beginning and ending with a number
        if (brace <= 1) {
            return false;
        }
        // An odd count means the string both starts and ends with a number.
        int index = brace % 2;
        if (index == 1) {
            return true;
        }
        return false;
    }

    public static String resolvePath(String relativePath) {
        return resolveRelative(relativePath, null, null);
    }

    protected static String resolveRelative(String relativePath, String rootPath, String homePath) {

        if (rootPath == null) {
            rootPath = System.getProperty(s(5));
        }
        if (homePath == null) {
            homePath = System.getProperty(s(4));
        }
        // The separator is inserted after the root prefix only when the path starts with the root
        // and the home path starts with the table prefix; in every other case the input comes back
        // unchanged.
        if (relativePath.startsWith(rootPath)) {
            if (homePath.startsWith(s(3))) {
                String homeRoot = relativePath.substring(0, rootPath.length());
                String relativeHome = relativePath.substring(rootPath.length());
                return homeRoot + PATH_SEPARATOR + relativeHome;
            }
        }
        return relativePath;
    }

    public static String getFileName(String path) {
        // When the separator is absent, lastIndexOf returns -1, so the +1 below starts at 0 and
        // the whole path is returned.
        int lastIndexOfFileSeparator = path.lastIndexOf("");
        return path.substring(lastIndexOfFileSeparator + 1);
    }

    public static String formatAndAppend(String basePath, String relativePath) throws PathFormatException {
        // Any PathFormatException from formatDigits propagates before anything is concatenated.
        return basePath + "" + formatDigits(relativePath) + s(0);
    }

    private static String s(int n) {
        return stringTable[n];
    }

    private static String[] stringTable = new String[] { "", "", "", "", "",
            "" };
}
