/*
 * Holds a spinner's number on the server: setValue checks and records a change through setStateUI,
 * the dispatcher passes values from the client to updateValue, and uploadStateUI sends the current
 * value on upload.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A spinner model of numbers.
 */
public class ULCSpinnerNumberModel extends ULCAbstractSpinnerModel {
    /**
     * Starts at Integer 0 before any value is set.
     */
    private Number value = Integer.valueOf(0);

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        // null also fails the instanceof test, so it is rejected like any non-Number.
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("illegal value: " + value);
        }
        this.value = (Number) setStateUI("value", this.value, value);
    }

    /** Called when the client reports the value the user chose. */
    protected void updateValue(Object value) {
        // Assigns the field directly instead of going through setStateUI.
        this.value = (Number) value;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("value", null, value);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UISpinnerNumberModel";
    }

    protected IDispatcher createDispatcher() {
        return new ULCSpinnerNumberModelDispatcher();
    }

    protected class ULCSpinnerNumberModelDispatcher extends ULCAbstractSpinnerModelDispatcher {
        protected ULCSpinnerNumberModelDispatcher() {
            super();
        }

        public final void updateValue(Object value) {
            ULCSpinnerNumberModel.this.updateValue(value);
        }
    }
}
