/*
 * Parses and formats percentage values for Swing text fields. Typed text is read as a plain locale
 * number and returned as a Double. Display text goes through a percent format after BigDecimal
 * rounding, and edit text goes through the plain number format. postInitializeState builds both
 * formats and the symbol set from locale, groupingUsed and fractionalDigits, so those setters must
 * be called before it, because later changes never reach the existing formats. filterInput accepts
 * the whole field text only when every character is in validChars, which postInitializeState
 * extends with the locale's number symbols.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.text.AttributeSet;

public class UIPercentDataType extends UIDataType {
    private static final String DEFAULT_VALID_CHARS = decode("");
    private static final String PARSE_ERROR_MESSAGE_PREFIX = decode("");
    private static final String PARSE_ERROR_CODE = decode("");
    private static final String PARSE_ERROR_MESSAGE_SUFFIX = decode("");
    private static final String LIMIT_FRACTION_DIGITS_MESSAGE = decode("");

    private NumberFormat percentFormat;
    private NumberFormat numberFormat;
    private Locale locale;

    private DecimalFormatSymbols decimalFormatSymbols;
    private int fractionalDigits;
    private int roundingMode;
    private boolean groupingUsed;

    @Deprecated
    protected String validChars = DEFAULT_VALID_CHARS;

    // Strings are stored XOR-encoded with a five-step key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        this.percentFormat = NumberFormat.getPercentInstance(this.locale);
        this.numberFormat = NumberFormat.getInstance(this.locale);
        this.decimalFormatSymbols = new DecimalFormatSymbols(this.locale);
        // Appends the locale's decimal separator, grouping separator, minus sign and percent sign
        // so that formatted text passes hasValidCharacters; each further call appends them again.
        this.validChars = String.valueOf(this.validChars) + this.decimalFormatSymbols.getDecimalSeparator() + this.decimalFormatSymbols.getGroupingSeparator()
                + this.decimalFormatSymbols.getMinusSign() + this.decimalFormatSymbols.getPercent();
        this.numberFormat.setGroupingUsed(this.groupingUsed);
        this.percentFormat.setGroupingUsed(this.groupingUsed);
        // Equal minimum and maximum fraction digits give a fixed scale, so with fractionalDigits 2
        // a value of 12.5 is shown as 12.50 percent rather than 12.5.
        this.percentFormat.setMaximumFractionDigits(this.fractionalDigits);
        this.percentFormat.setMinimumFractionDigits(this.fractionalDigits);
    }

    public int getFractionalDigits() {
        return this.fractionalDigits;
    }

    public void setFractionalDigits(int fractionalDigits) {
        this.fractionalDigits = fractionalDigits;
    }

    public boolean isGroupingUsed() {
        return this.groupingUsed;
    }

    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = groupingUsed;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public int getRoundingMode() {
        return this.roundingMode;
    }

    public void setRoundingMode(int roundingMode) {
        this.roundingMode = roundingMode;
    }

    @Override
    protected Object doStringToObjectConversion(String value, Object previousValue) throws DataTypeConversionException {
        if (value == null) {
            return null;
        }
        int length = value.length();
        if (length == 0) {
            return null;
        }
        // Trimming happens after the empty check, so text made only of spaces is not returned as
        // null but goes on to parsing.
        value = value.trim();

        boolean endsWithPercent = value.endsWith("");
        if (endsWithPercent && value.length() > 1) {
            value = value.substring(0, value.length() - 1).trim();
        }

        ParsePosition parsePosition = new ParsePosition(0);
        Number number = this.numberFormat.parse(value, parsePosition);
        // The whole string must be consumed, so for "12abc" parsing stops at index 2, which is
        // less than the length of 5, and the text is rejected instead of being read as 12.
        if (parsePosition.getErrorIndex() > -1 || parsePosition.getIndex() < value.length()) {
            throw new DataTypeConversionException(PARSE_ERROR_MESSAGE_PREFIX + value + PARSE_ERROR_MESSAGE_SUFFIX, new ErrorObject(PARSE_ERROR_CODE, value));
        }

        // The stored value is the number as typed, not a fraction: "12.5" yields 12.5, which is
        // why convertToString divides by 100 before the percent format multiplies by 100.
        return Double.valueOf(number.doubleValue());
    }

    @Override
    public String convertToString(Object obj, boolean modifying) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Number) {
            if (modifying) {
                return convertToEditString(obj);
            } else {
                // Building from toString uses the decimal text, so Double 0.1 becomes exactly 0.1
                // rather than its binary expansion; a non-numeric text such as "NaN" makes the
                // BigDecimal constructor throw NumberFormatException.
                BigDecimal d = new BigDecimal(obj.toString());
                // roundingMode is passed as a legacy BigDecimal int constant. For example, 12.345
                // with 2 digits and ROUND_HALF_UP gives 12.35, then 0.1235 after division, and the
                // percent format shows 12.35 percent.
                d = d.setScale(this.percentFormat.getMaximumFractionDigits(), this.roundingMode);
                double value = ((Number) d).doubleValue();
                return this.percentFormat.format(Double.valueOf(value / 100.));
            }
        }
        return obj.toString();
    }

    public String convertToEditString(Object obj) {
        if (obj instanceof Double) {
            // A clone is used so that the shared numberFormat keeps its settings, and the 60-digit
            // limit lets a Double be edited at full precision instead of being cut to the format's
            // usual fraction digits.
            NumberFormat f = (NumberFormat)this.numberFormat.clone();
            f.setMaximumFractionDigits(60);
            return f.format(obj);
        }
        return this.numberFormat.format(obj);
    }

    @Override
    public String filterInput(int cursorPosition, String currentValue, String changedPart, AttributeSet attributeSet) {
        // Cursor position and changed part are ignored; the entire current text is checked, and
        // null tells the caller to reject the edit.
        if (hasValidCharacters(currentValue)) {
            return currentValue;
        } else {
            return null;
        }
    }

    public boolean hasValidCharacters(String str) {
        // An empty string has no characters to fail on and is accepted.
        for (int i = 0; i < str.length(); ++i) {
            char c = str.charAt(i);
            if (this.getValidChars().indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    @Deprecated
    public String limitFractionDigits(String previousValue) {
        throw new UnsupportedOperationException(LIMIT_FRACTION_DIGITS_MESSAGE);
    }

    public String getValidChars() {
        return validChars;
    }

    public void setValidChars(String validChars) {
        this.validChars = validChars;
    }
}
