/*
 * Server-side password field: it adds only the echo character to the text field, kept in a field
 * that starts as '*' and is changed through setStateUI.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A single line text field that shows an echo character in place of each character typed.
 */
public class ULCPasswordField extends ULCTextField {
    /**
     * echoCharIsSet reports false only when this holds the zero character.
     */
    private char echoChar = '*';

    public ULCPasswordField() {
        // Null text and zero columns are passed on, as in the other short constructors.
        this(null, 0);
    }

    public ULCPasswordField(String text) {
        this(text, 0);
    }

    public ULCPasswordField(int columns) {
        this(null, columns);
    }

    public ULCPasswordField(String text, int columns) {
        super(text, columns);
    }

    public char getEchoChar() {
        return echoChar;
    }

    public void setEchoChar(char echoChar) {
        this.echoChar = setStateUI("echoChar", this.echoChar, echoChar);
    }

    public boolean echoCharIsSet() {
        return echoChar != 0;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // '*' is passed as the old value because it is the field's initial value.
        setStateUI("echoChar", '*', echoChar);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIPasswordField";
    }

    protected String getPropertyPrefix() {
        return "PasswordField";
    }

    protected IDispatcher createDispatcher() {
        return new ULCPasswordFieldDispatcher();
    }

    protected class ULCPasswordFieldDispatcher extends ULCTextFieldDispatcher {
        protected ULCPasswordFieldDispatcher() {
            super();
        }
    }
}
