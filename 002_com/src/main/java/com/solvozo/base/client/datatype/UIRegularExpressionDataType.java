/*
 * Validates and filters text input against regular expressions. Conversion returns the text
 * unchanged when it matches validateExpression. Otherwise it throws a conversion exception whose
 * ErrorObject carries the error code, the rejected text and the expression. filterInput applies
 * inputFilterExpression to the whole current text on each edit. All matching goes through one
 * static matcher that is shared by every instance, defaults to JdkRegularExpressionMatcher and can
 * be swapped with setRegularExpressionMatcher.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import javax.swing.text.AttributeSet;

public class UIRegularExpressionDataType extends UIDataType {
    private static final String VALUE_DOES_NOT_MATCH_MESSAGE = decode("");
    private static final String DEFAULT_ERROR_CODE = decode("");
    private static final String DEFAULT_EXPRESSION = decode("");

    private String validateExpression = DEFAULT_EXPRESSION;
    private String inputFilterExpression = DEFAULT_EXPRESSION;
    /**
     * Static, so replacing it changes matching for all instances at once, existing ones included,
     * because each match reads the field afresh.
     */
    private static IRegularExpressionMatcher matcher;

    static {
        matcher = new JdkRegularExpressionMatcher();
    }

    // Strings are stored XOR-encoded with a five-step key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getInputFilterExpressionString() {
        return this.inputFilterExpression;
    }

    public void setInputFilterExpressionString(String s) {
        this.inputFilterExpression = s;
    }

    public String getValidateExpressionString() {
        return this.validateExpression;
    }

    public void setValidateExpressionString(String s) {
        this.validateExpression = s;
    }

    public static void setRegularExpressionMatcher(IRegularExpressionMatcher m) {
        matcher = m;
    }

    @Override
    protected Object doStringToObjectConversion(String value, Object previousValue) throws DataTypeConversionException {
        // No conversion takes place; the accepted object is the same String that was passed in.
        if (matchPattern(this.validateExpression, value)) {
            return value;
        }
        // The expression is passed as a message argument so that the error can show which pattern
        // was not met.
        throw new DataTypeConversionException(VALUE_DOES_NOT_MATCH_MESSAGE,
                new ErrorObject(getValueDoesNotMatchErrorCode(), value,
                        new Object[] {
                        this.validateExpression
                }));
    }

    @Override
    public String filterInput(int cursorPosition, String currentValue, String changedPart, AttributeSet attributeSet) {
        // Empty text is always allowed, so the user can clear the field even when the filter
        // pattern would not match it.
        if (currentValue.length() == 0) {
            return currentValue;
        }
        // With no filter expression, every non-empty edit is rejected.
        if (this.inputFilterExpression == null) {
            return null;
        }
        if (matchPattern(this.inputFilterExpression, currentValue)) {
            return currentValue;
        }
        return null;
    }

    public boolean matchPattern(String expression, String value) {
        return this.getRegularExpressionMatcher().match(expression, value);
    }

    private IRegularExpressionMatcher getRegularExpressionMatcher() {
        return matcher;
    }

    /**
     * Instance field placed among the methods; subclasses can override
     * getValueDoesNotMatchErrorCode instead of setting it.
     */
    private String valueDoesNotMatchErrorCode = DEFAULT_ERROR_CODE;

    protected String getValueDoesNotMatchErrorCode() {
        return this.valueDoesNotMatchErrorCode;
    }

    public void setValueDoesNotMatchErrorCode(String code) {
        this.valueDoesNotMatchErrorCode = code;
    }
}
