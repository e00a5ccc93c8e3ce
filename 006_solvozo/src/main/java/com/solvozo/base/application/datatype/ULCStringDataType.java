/*
 * Configures a string input for the client with a maximum length and a case conversion mode. Both
 * are checked once in the constructor, can later be changed through setters and setStateUI, and
 * are resent by uploadStateUI. A third flag decides how a string longer than the maximum is
 * handled.
 */
package com.solvozo.base.application.datatype;

/**
 * A data type for strings of a maximum length, optionally turned to upper or lower case as typed.
 */
public class ULCStringDataType extends ULCAbstractDataType {
    /**
     * Mode values 0 to 4; the constructor accepts exactly the range from NO_CONVERSION to
     * LOWER_CASE_BY_CHARACTER.
     */
    public static final int NO_CONVERSION = 0;
    public static final int UPPER_CASE = 1;
    public static final int LOWER_CASE = 2;
    public static final int UPPER_CASE_BY_CHARACTER = 3;
    public static final int LOWER_CASE_BY_CHARACTER = 4;

    private int maxLength;
    private int mode;
    private boolean ignoreLongStringCompletely = false;

    public ULCStringDataType() {
        // Integer.MAX_VALUE is the default maximum length and is also the old value uploadStateUI
        // passes for maxLength.
        this(Integer.MAX_VALUE, NO_CONVERSION);
    }

    public ULCStringDataType(int maxLength) {
        this(maxLength, NO_CONVERSION);
    }

    public ULCStringDataType(int maxLength, int mode) {
        // A maxLength of 0 is accepted, while a mode of -1 or 5 is rejected. setMaxLength and
        // setMode don't repeat these checks.
        if (maxLength < 0) {
            throw new IllegalArgumentException("maxLength must not be negative: " + maxLength);
        }
        if (mode < NO_CONVERSION || mode > LOWER_CASE_BY_CHARACTER) {
            throw new IllegalArgumentException("invalid mode: " + mode);
        }
        this.maxLength = maxLength;
        this.mode = mode;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = setStateUI("maxLength", this.maxLength, maxLength);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = setStateUI("mode", this.mode, mode);
    }

    public boolean getIgnoreLongStringCompeletely() {
        return ignoreLongStringCompletely;
    }

    /** Whether a pasted string longer than the maximum length is dropped whole instead of cut. */
    public void setIgnoreLongStringCompeletely(boolean ignore) {
        // The key sent is ignoreLongStringCompeletely, spelled as in the accessor names, and
        // uploadStateUI uses the same key.
        this.ignoreLongStringCompletely = setStateUI("ignoreLongStringCompeletely", this.ignoreLongStringCompletely, ignore);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("maxLength", Integer.MAX_VALUE, maxLength);
        setStateUI("mode", NO_CONVERSION, mode);
        setStateUI("ignoreLongStringCompeletely", false, ignoreLongStringCompletely);
    }

    protected String typeString() {
        return "com.solvozo.base.client.datatype.UIStringDataType";
    }
}
