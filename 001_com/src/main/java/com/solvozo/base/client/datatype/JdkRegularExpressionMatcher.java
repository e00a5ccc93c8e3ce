/*
 * Checks whether a whole string matches a regular expression using java.util.regex, compiling each
 * distinct pattern text only once and reusing the cached Pattern on later calls.
 */
package com.solvozo.base.client.datatype;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * default implementation of the matcher which uses the pattern classes from java.util.regex.
 *
 */
public class JdkRegularExpressionMatcher implements IRegularExpressionMatcher {

    private static final String ERROR_MESSAGE = decode("");

    /**
     * Keyed by pattern source text; entries are never removed, so it grows with each distinct
     * pattern used.
     */
    private Map patternCache = new HashMap();

    @Override
    public boolean match(String pattern, String matchee) {
        Pattern pat = (Pattern) patternCache.get(pattern);
        if (pat == null) {
            try {
                // An invalid pattern is not cached, so every call with it compiles again and
                // throws again.
                pat = Pattern.compile(pattern);
                patternCache.put(pattern, pat);
            } catch (PatternSyntaxException pse) {
                // Turns the checked-looking syntax error into an unchecked exception while keeping
                // it as the cause.
                throw new IllegalStateException(ERROR_MESSAGE, pse);
            }
        }
        // matches() needs the entire input to match, e.g. "\\d+" matches "123" but not "a123".
        return pat.matcher(matchee).matches();
    }

    /**
     * Decodes a string stored in XOR-encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
