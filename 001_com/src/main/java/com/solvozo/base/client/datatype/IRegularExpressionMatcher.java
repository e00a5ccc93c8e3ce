package com.solvozo.base.client.datatype;

/**
 * Matches values against regular expressions.
 */
public interface IRegularExpressionMatcher {
    /**
     * Checks whether the value matches the given regular expression.
     * @param pattern Pattern to use when matching the input.
     * @param value Text to validate.
     * @return true if value matched pattern, false otherwise.
     */
    boolean match(String pattern, String value);
}
