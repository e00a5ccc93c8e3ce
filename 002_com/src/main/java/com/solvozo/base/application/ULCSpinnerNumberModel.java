package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A spinner model of numbers between an optional minimum and maximum, stepped by a step size.
 */
public class ULCSpinnerNumberModel extends ULCAbstractSpinnerModel {
    private Number value;
    private Comparable minimum;
    private Comparable maximum;
    private Number stepSize;

    public ULCSpinnerNumberModel() {
        this(Integer.valueOf(0), null, null, Integer.valueOf(1));
    }

    public ULCSpinnerNumberModel(int value, int minimum, int maximum, int stepSize) {
        this(Integer.valueOf(value), Integer.valueOf(minimum), Integer.valueOf(maximum), Integer.valueOf(stepSize));
    }

    public ULCSpinnerNumberModel(double value, double minimum, double maximum, double stepSize) {
        this(Double.valueOf(value), Double.valueOf(minimum), Double.valueOf(maximum), Double.valueOf(stepSize));
    }

    public ULCSpinnerNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize) {
        if (value == null || stepSize == null) {
            throw new IllegalArgumentException("value and stepSize must be non-null");
        }
        if (minimum != null && minimum.compareTo(value) > 0 || maximum != null && maximum.compareTo(value) < 0) {
            throw new IllegalArgumentException("(minimum <= value <= maximum) is false");
        }
        this.value = value;
        this.minimum = minimum;
        this.maximum = maximum;
        this.stepSize = stepSize;
    }

    public Object getValue() {
        return value;
    }

    public Number getNumber() {
        return value;
    }

    public void setValue(Object value) {
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("illegal value: " + value);
        }
        this.value = (Number) setStateUI("value", this.value, value);
    }

    public Comparable getMinimum() {
        return minimum;
    }

    public void setMinimum(Comparable minimum) {
        this.minimum = (Comparable) setStateUI("minimum", this.minimum, minimum);
    }

    public Comparable getMaximum() {
        return maximum;
    }

    public void setMaximum(Comparable maximum) {
        this.maximum = (Comparable) setStateUI("maximum", this.maximum, maximum);
    }

    public Number getStepSize() {
        return stepSize;
    }

    public void setStepSize(Number stepSize) {
        if (stepSize == null) {
            throw new IllegalArgumentException("null stepSize");
        }
        this.stepSize = (Number) setStateUI("stepSize", this.stepSize, stepSize);
    }

    public Object getNextValue() {
        return incrValue(+1);
    }

    public Object getPreviousValue() {
        return incrValue(-1);
    }

    private Number incrValue(int dir) {
        Number newValue;
        if (value instanceof Float || value instanceof Double) {
            double v = value.doubleValue() + stepSize.doubleValue() * dir;
            newValue = value instanceof Double ? (Number) Double.valueOf(v) : Float.valueOf((float) v);
        } else {
            long v = value.longValue() + stepSize.longValue() * dir;
            if (value instanceof Long) {
                newValue = Long.valueOf(v);
            } else if (value instanceof Short) {
                newValue = Short.valueOf((short) v);
            } else if (value instanceof Byte) {
                newValue = Byte.valueOf((byte) v);
            } else {
                newValue = Integer.valueOf((int) v);
            }
        }
        if (maximum != null && maximum.compareTo(newValue) < 0 || minimum != null && minimum.compareTo(newValue) > 0) {
            return null;
        }
        return newValue;
    }

    /** Called when the client reports the value the user chose. */
    protected void updateValue(Object value) {
        this.value = (Number) value;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("minimum", null, minimum);
        setStateUI("maximum", null, maximum);
        setStateUI("stepSize", null, stepSize);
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
