/*
 * Describes a number input for the client. The constructor checks the pattern by building a
 * throwaway DecimalFormat. Each setter records its value and forwards it with setStateUI, and
 * uploadStateUI resends the whole configuration. The integer flag is not sent as itself but as a
 * classType: the name of Long for whole numbers, otherwise the name of Double.
 */
package com.solvozo.base.application.datatype;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A data type for numbers in a decimal format pattern, optionally whole numbers only and within a
 * minimum and a maximum.
 */
public class ULCNumberDataType extends ULCAbstractDataType {
    private String pattern;
    private DecimalFormatSymbols symbols;
    private boolean integer = false;
    private boolean groupingUsed = true;
    private Number min;
    private Number max;
    /**
     * The same ROUND_HALF_EVEN that uploadStateUI passes as the old value for roundingMode.
     */
    private int roundingMode = java.math.BigDecimal.ROUND_HALF_EVEN;

    public ULCNumberDataType() {
        this(null, new DecimalFormatSymbols());
    }

    public ULCNumberDataType(String pattern, DecimalFormatSymbols symbols) {
        if (pattern != null) {
            // Built only so that an invalid pattern fails here with IllegalArgumentException; the
            // instance is discarded, and a null pattern skips the check.
            new DecimalFormat(pattern, symbols);
        }
        this.pattern = pattern;
        this.symbols = symbols;
    }

    public String getPattern() {
        return pattern;
    }

    public DecimalFormatSymbols getSymbols() {
        return symbols;
    }

    public boolean isInteger() {
        return integer;
    }

    /** Whether only whole numbers are accepted. */
    public void setInteger(boolean integer) {
        this.integer = integer;
        // Uses the two-argument setStateUI with a class name instead of an old and a new value.
        // For example, true sends java.lang.Long and false sends java.lang.Double.
        setStateUI("classType", integer ? Long.class.getName() : Double.class.getName());
    }

    public boolean isGroupingUsed() {
        return groupingUsed;
    }

    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = setStateUI("groupingUsed", this.groupingUsed, groupingUsed);
    }

    public Number getMin() {
        return min;
    }

    public void setMin(double min) {
        // Wraps the primitive as a Double, so getMin then returns a Double; setMin(0) stores 0.0.
        setMin(Double.valueOf(min));
    }

    public void setMin(Number min) {
        this.min = (Number) setStateUI("min", this.min, min);
    }

    public Number getMax() {
        return max;
    }

    public void setMax(double max) {
        setMax(Double.valueOf(max));
    }

    public void setMax(Number max) {
        this.max = (Number) setStateUI("max", this.max, max);
    }

    public int getRoundingMode() {
        return roundingMode;
    }

    public void setRoundingMode(int roundingMode) {
        this.roundingMode = setStateUI("roundingMode", this.roundingMode, roundingMode);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("pattern", null, pattern);
        setStateUI("symbols", null, symbols);
        setStateUI("classType", integer ? Long.class.getName() : Double.class.getName());
        // In each call, the second argument is the value the field starts with (true, null,
        // ROUND_HALF_EVEN), passed as the old value.
        setStateUI("groupingUsed", true, groupingUsed);
        setStateUI("min", null, min);
        setStateUI("max", null, max);
        setStateUI("roundingMode", java.math.BigDecimal.ROUND_HALF_EVEN, roundingMode);
    }

    protected String typeString() {
        return "com.solvozo.base.client.datatype.UINumberDataType";
    }
}
