/*
 * Configures a percent input for the client. The locale and the number of fraction digits are
 * fixed at construction and sent only by uploadStateUI. Grouping and rounding can change later and
 * are forwarded through setStateUI.
 */
package com.solvozo.base.application.datatype;

import java.util.Locale;

/**
 * A data type for percentages shown with a number of fraction digits in a locale's format.
 */
public class ULCPercentDataType extends ULCAbstractDataType {
    private Locale locale;
    private int fractionalDigits;
    private boolean groupingUsed = true;
    private int roundingMode = java.math.BigDecimal.ROUND_HALF_EVEN;

    /**
     * Chains to the full constructor with a null locale and 0 fraction digits, as the other short
     * constructors do for the part they omit.
     */
    public ULCPercentDataType() {
        this(null, 0);
    }

    public ULCPercentDataType(int fractionalDigits) {
        this(null, fractionalDigits);
    }

    public ULCPercentDataType(Locale locale) {
        this(locale, 0);
    }

    public ULCPercentDataType(Locale locale, int fractionalDigits) {
        // Rejects negative digit counts; zero is allowed and is what the shorter constructors
        // pass.
        if (fractionalDigits < 0) {
            throw new IllegalArgumentException("fractionalDigits must not be negative: " + fractionalDigits);
        }
        this.locale = locale;
        this.fractionalDigits = fractionalDigits;
    }

    /** @return the locale, or <code>null</code> for the client's locale. */
    public Locale getLocale() {
        return locale;
    }

    public int getFractionalDigits() {
        return fractionalDigits;
    }

    public boolean isGroupingUsed() {
        return groupingUsed;
    }

    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = setStateUI("groupingUsed", this.groupingUsed, groupingUsed);
    }

    public int getRoundingMode() {
        return roundingMode;
    }

    public void setRoundingMode(int roundingMode) {
        this.roundingMode = setStateUI("roundingMode", this.roundingMode, roundingMode);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("locale", null, locale);
        // Each call passes the field's initial value as the old value: 0 digits, grouping on,
        // ROUND_HALF_EVEN. locale and fractionalDigits have no setter, so this is the only place
        // they reach the client.
        setStateUI("fractionalDigits", 0, fractionalDigits);
        setStateUI("groupingUsed", true, groupingUsed);
        setStateUI("roundingMode", java.math.BigDecimal.ROUND_HALF_EVEN, roundingMode);
    }

    protected String typeString() {
        return "com.solvozo.base.client.datatype.UIPercentDataType";
    }
}
