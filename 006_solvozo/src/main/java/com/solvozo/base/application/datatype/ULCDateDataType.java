package com.solvozo.base.application.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A data type for dates in a date format pattern; two-digit years are read from a start date on.
 */
public class ULCDateDataType extends ULCAbstractDataType {
    private String formatString;
    private Date twoDigitYearStart;

    public ULCDateDataType() {
        this(null);
    }

    /**
     * Builds a throwaway SimpleDateFormat only so that a malformed pattern fails here with
     * IllegalArgumentException. Null skips the check because it stands for the locale default.
     */
    public ULCDateDataType(String formatString) {
        if (formatString != null) {
            new SimpleDateFormat(formatString);
        }
        this.formatString = formatString;
    }

    /** @return the pattern, or <code>null</code> for the client locale's default. */
    public String getFormatString() {
        return formatString;
    }

    public Date getTwoDigitYearStart() {
        return twoDigitYearStart;
    }

    public void setTwoDigitYearStart(Date twoDigitYearStart) {
        this.twoDigitYearStart = (Date) setStateUI("twoDigitYearStart", this.twoDigitYearStart, twoDigitYearStart);
    }

    /**
     * Sends every property. The null second arguments match the fields' initial values.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("formatString", null, formatString);
        setStateUI("twoDigitYearStart", null, twoDigitYearStart);
    }

    protected String typeString() {
        return "com.solvozo.base.client.datatype.UIDateDataType";
    }
}
