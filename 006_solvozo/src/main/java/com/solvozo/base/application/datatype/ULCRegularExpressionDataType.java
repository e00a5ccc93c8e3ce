package com.solvozo.base.application.datatype;

import java.util.regex.Pattern;

/**
 * A data type that accepts input matching a regular expression; an optional second expression
 * filters the characters while typing.
 */
public class ULCRegularExpressionDataType extends ULCAbstractDataType {
    private String validateExpression;
    private String inputFilterExpression;

    public ULCRegularExpressionDataType() {
        // ".*" accepts every string, the empty one included.
        this(".*", null);
    }

    public ULCRegularExpressionDataType(String validateExpression) {
        this(validateExpression, null);
    }

    public ULCRegularExpressionDataType(String validateExpression, String inputFilterExpression) {
        // Compiled only so that a bad expression fails early with PatternSyntaxException. A null
        // validate expression throws NullPointerException here.
        Pattern.compile(validateExpression);
        if (inputFilterExpression != null) {
            Pattern.compile(inputFilterExpression);
        }
        this.validateExpression = validateExpression;
        this.inputFilterExpression = inputFilterExpression;
    }

    public String getValidateExpressionString() {
        return validateExpression;
    }

    public String getInputFilterExpressionString() {
        return inputFilterExpression;
    }

    /** @return whether the value matches the validate expression, as the client checks it. */
    public boolean matches(String value) {
        // Null never matches. The whole value must match, so "[0-9]+" accepts "12" but not "12a".
        // The expression is compiled again on each call.
        return value != null && Pattern.matches(validateExpression, value);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("validateExpressionString", null, validateExpression);
        setStateUI("inputFilterExpressionString", null, inputFilterExpression);
    }

    protected String typeString() {
        return "com.solvozo.base.client.datatype.UIRegularExpressionDataType";
    }
}
