package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A spinner model of numbers, stepped by one.
 */
public class ULCSpinnerNumberModel extends ULCAbstractSpinnerModel {
    private Number value = Integer.valueOf(0);

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("illegal value: " + value);
        }
        this.value = (Number) setStateUI("value", this.value, value);
    }

    public Object getNextValue() {
        return incrValue(+1);
    }

    public Object getPreviousValue() {
        return incrValue(-1);
    }

    private Number incrValue(int dir) {
        if (value instanceof Float || value instanceof Double) {
            double v = value.doubleValue() + dir;
            return value instanceof Double ? (Number) Double.valueOf(v) : Float.valueOf((float) v);
        } else {
            long v = value.longValue() + dir;
            if (value instanceof Long) {
                return Long.valueOf(v);
            } else if (value instanceof Short) {
                return Short.valueOf((short) v);
            } else if (value instanceof Byte) {
                return Byte.valueOf((byte) v);
            } else {
                return Integer.valueOf((int) v);
            }
        }
    }

    /** Called when the client reports the value the user chose. */
    protected void updateValue(Object value) {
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
