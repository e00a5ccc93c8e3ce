/*
 * Static helpers that validate delimited numeric version codes, reshape them, take the tail of a
 * URL, build a key from a package and version, and rewrite a URL prefix from system properties. A
 * static initializer builds all the text constants before any method runs. formatCode,
 * combineFirstTwo and buildKey each go through isValidVersion and throw StateException before they
 * touch the tokens.
 */
package com.solvozo.container.local.server;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CodebaseUtil {

    /**
     * Inserted by rewritePrefix between the matched socket base and the rest of the URL.
     */
    private final static String separator;

    /**
     * Six constants set by the static initializer. Index 0 is the number pattern, 1 the
     * error-message prefix, 2 and 4 system property names, 3 the prefix tested on the protocol
     * base, and 5 the suffix appended by buildKey.
     */
    private static String[] strings;

    static {
        // Each constant is built the same way: every character is XOR-ed with one of five key
        // values, chosen by its position modulo 5, and the resulting string is interned.
        String[] values = new String[6];

        char[] data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 68;
            case 1 -> 35;
            case 2 -> 38;
            case 3 -> 14;
            default -> 26;
            };
        }

        separator = new String(data).intern();

        data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 68;
            case 1 -> 35;
            case 2 -> 38;
            case 3 -> 14;
            default -> 26;
            };
        }

        values[0] = (new String(data)).intern();

        data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 68;
            case 1 -> 35;
            case 2 -> 38;
            case 3 -> 14;
            default -> 26;
            };
        }

        values[1] = (new String(data)).intern();

        data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 68;
            case 1 -> 35;
            case 2 -> 38;
            case 3 -> 14;
            default -> 26;
            };
        }

        values[2] = (new String(data)).intern();

        data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 68;
            case 1 -> 35;
            case 2 -> 38;
            case 3 -> 14;
            default -> 26;
            };
        }

        values[3] = (new String(data)).intern();

        data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 68;
            case 1 -> 35;
            case 2 -> 38;
            case 3 -> 14;
            default -> 26;
            };
        }

        values[4] = (new String(data)).intern();

        data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 68;
            case 1 -> 35;
            case 2 -> 38;
            case 3 -> 14;
            default -> 26;
            };
        }

        values[5] = (new String(data)).intern();

        strings = values;
    }

    static public String formatCode(String code) throws StateException {
        if (!isValidVersion(code))
            throw new StateException(strings[1] + code);

        // Each numeric token is formatted with this pattern, and the pieces are appended in token
        // order.
        DecimalFormat formatter = new DecimalFormat(strings[0]);
        // Delimiters are not returned here, so the tokenizer yields only the number tokens, which
        // isValidVersion has already checked to parse as int.
        StringTokenizer s = new StringTokenizer(code, "");
        StringBuffer formatted = new StringBuffer();

        while (s.hasMoreTokens()) {
            formatted.append(formatter.format(Integer.parseInt(s.nextToken())));
        }

        // Only the first four characters are kept, so the formatted tokens together must give at
        // least four or substring throws StringIndexOutOfBoundsException.
        return formatted.toString().substring(0, 4);
    }

    static public String combineFirstTwo(String code) throws StateException {
        if (!isValidVersion(code))
            throw new StateException(strings[1] + code);

        StringTokenizer s = new StringTokenizer(code, "");
        StringBuffer combined = new StringBuffer();

        // Validation guarantees at least two number tokens, so both nextToken calls succeed; any
        // further tokens are dropped.
        combined.append(s.nextToken()).append("").append(s.nextToken());

        return combined.toString();
    }

    // tokens must alternate between numbers without leading zeros and delimiters
    static protected boolean isValidVersion(String t) {
        // Delimiters come back as tokens here, so even positions must hold numbers and odd
        // positions delimiters.
        StringTokenizer s = new StringTokenizer(t, "", true);
        int i = 0;
        for (; s.hasMoreTokens(); i++) {
            String token = s.nextToken();

            if (i % 2 == 0) {
                try {
                    Integer.parseInt(token);

                    if (token.length() > 1 && token.charAt(0) == '0')
                        return false;
                } catch (NumberFormatException e) {
                    return false;
                }
            } else {
                if (!token.equals(""))
                    return false;
            }
        }

        // The token count must be odd and at least 3, so the code ends on a number. Number,
        // delimiter, number gives 3 and passes. A lone number gives 1 and a trailing delimiter
        // gives an even count, and both are rejected.
        if (i <= 1 || i % 2 == 0)
            return false;

        return true;
    }

    static public String lastSegment(String url) {
        // When the marker is absent, lastIndexOf gives -1, so the whole string is returned.
        int position = url.lastIndexOf("");
        return url.substring(position + 1);
    }

    static public String buildKey(String pkg, String version) throws StateException {
        // Throws StateException through formatCode when version is not a valid code.
        return pkg + "" + formatCode(version) + strings[5];
    }

    static public String resolveBase(String url) {
        // Passing null for both bases makes rewritePrefix read them from system properties.
        return rewritePrefix(url, null, null);
    }

    static protected String rewritePrefix(String ret, String socketBase, String protocolBase) {
        // A null argument falls back to a system property; if that property is unset too,
        // startsWith below throws NullPointerException.
        if (socketBase == null)
            socketBase = System.getProperty(strings[4]);

        if (protocolBase == null)
            protocolBase = System.getProperty(strings[2]);

        // The separator goes in only when the URL begins with the socket base and the protocol
        // base begins with strings[3]. For base B and URL B followed by R, the result is B, then
        // the separator, then R; otherwise the URL is returned unchanged.
        if (ret.startsWith(socketBase) && protocolBase.startsWith(strings[3])) {
            String firstPart = ret.substring(0, socketBase.length());
            String secondPart = ret.substring(socketBase.length());

            ret = firstPart + separator + secondPart;
        }

        return ret;
    }

}
