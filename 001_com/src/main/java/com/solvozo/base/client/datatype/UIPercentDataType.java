/*
 * Handles percent values stored as plain percent numbers, so 12.5 means 12.5 percent. Parsing
 * trims the text, strips an optional trailing suffix character and requires the plain number
 * format to consume the whole rest. Display rounds to the configured fraction digits, divides by
 * 100 and lets the percent format scale it back up. Edit strings use the plain format without
 * scaling. postInitializeState builds both formats, the symbols and the extended valid-character
 * set from the locale and the grouping and digit settings, so those setters must be called before
 * it.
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

	/**
	 * Display format; its maximum fraction digits also set the scale used for rounding in
	 * convertToString.
	 */
	private NumberFormat percentFormat;

	/**
	 * Plain number format used for parsing and for edit strings, so both work on the value without
	 * percent scaling.
	 */
	private NumberFormat numberFormat;
	
	private Locale locale;

	private DecimalFormatSymbols symbols;
	
	/**
	 * Applied as both the minimum and maximum fraction digits of percentFormat, so the display
	 * always shows exactly this many digits.
	 */
	private int fractionalDigits;
	
	/**
	 * Legacy BigDecimal rounding constant passed to setScale; the default 0 is
	 * BigDecimal.ROUND_UP.
	 */
	private int roundingMode;

	private boolean groupingUsed;

	/**
	 * Base set from the table; postInitializeState appends the locale's separators, minus and
	 * percent signs to whatever it holds at that time.
	 */
	@Deprecated
	protected String validChars = UIPercentDataType.STRINGS[1];

	private static final String[] STRINGS;

	// decodes the obfuscated string table
	static {
		// Same scheme as the number type: character i of each entry is XORed with key[i % 5] and
		// the result is interned.
		String[] encoded = { "", "", "", "", "" };
		char[] key = { 37, 53, 17, 17, 40 };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		
		// Both formats and the symbols are built from locale, so setLocale, setGroupingUsed and
		// setFractionalDigits must come before this.
		percentFormat = NumberFormat.getPercentInstance(locale);
		numberFormat = NumberFormat.getInstance(locale);

		symbols= new DecimalFormatSymbols(locale);
		// Appends to the current value, so characters set through setValidChars before
		// initialization are kept and extended.
		validChars = validChars + symbols.getDecimalSeparator() + symbols.getGroupingSeparator() + symbols.getMinusSign() + symbols.getPercent();

		numberFormat.setGroupingUsed(groupingUsed);
		percentFormat.setGroupingUsed(groupingUsed);

		percentFormat.setMaximumFractionDigits(fractionalDigits);
		percentFormat.setMinimumFractionDigits(fractionalDigits);
	}

	public int getFractionalDigits() {
		return fractionalDigits;
	}

	public void setFractionalDigits(int fractionalDigits) {
		this.fractionalDigits = fractionalDigits;
	}

	public boolean isGroupingUsed() {
		return groupingUsed;
	}

	public void setGroupingUsed(boolean groupingUsed) {
		this.groupingUsed = groupingUsed;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public int getRoundingMode() {
		return roundingMode;
	}

	public void setRoundingMode(int roundingMode) {
		this.roundingMode = roundingMode;
	}

	@Override
	protected Object doStringToObjectConversion(String value, Object source) throws DataTypeConversionException {
		if (value == null) {
			return null;
		}

		if (value.length() == 0) {
			return null;
		}

		value = value.trim();
		// One trailing suffix character is stripped together with the spaces before it; text made
		// up of only that character is passed on to parsing unchanged.
		boolean hasSuffix = value.endsWith("");

		if (hasSuffix) {
			if (value.length() > 1) {
				value = value.substring(0, value.length() - 1).trim();
			}
		}

		ParsePosition parsePosition = new ParsePosition(0);

		Number value2 = numberFormat.parse(value, parsePosition);

		// Both a set error index and a stop index short of the length reject the text, so trailing
		// characters after a valid number fail instead of being ignored.
		if (parsePosition.getErrorIndex() > -1 || parsePosition.getIndex() < value.length()) {
			throw new DataTypeConversionException(STRINGS[2] + value + STRINGS[3], new ErrorObject(STRINGS[4], value));
		}

		// The result is a Double whatever Number subclass the format returned.
		return new Double(value2.doubleValue());
	}

	@Override
	public String convertToString(Object value, boolean editing) {
		if (value == null) {
			return "";
		}

		if (value instanceof Number) {
			if (!editing) {
				// Example: 12.345 with 2 fraction digits and ROUND_HALF_UP scales to 12.35, is
				// divided by 100 to 0.1235, and the percent format, which multiplies by 100, shows
				// 12.35% in a US locale.
				Number value2 = new BigDecimal(value.toString()).setScale(percentFormat.getMaximumFractionDigits(), roundingMode);
				return percentFormat.format(new Double(value2.doubleValue() / 100d));
			} else {
				return convertToEditString(value);
			}
		}

		return value.toString();
	}

	public String convertToEditString(Object value) {
		if (!(value instanceof Double)) {
			// Numbers other than Double use the shared format with its own fraction-digit
			// settings.
			return this.numberFormat.format(value);
		}

		// A clone is widened so the shared numberFormat keeps its settings for other calls.
		NumberFormat newFormat = (NumberFormat) this.numberFormat.clone();
		// set max fraction digits to maximal value because we do not want to lose any precision
		// during the edit.
		newFormat.setMaximumFractionDigits(60);
		return newFormat.format(value);
	}

	@Override
	public String filterInput(int offset, String newValue, String currentValue, AttributeSet set) {
		if (hasValidCharacters(newValue)) {
			return newValue;
		}
		return null;
	}

	/**
	 * Determines whether the string contains valid characters
	 * 
	 * @param input the text to check
	 * @return {@code true} if every character of the text is valid
	 */
	public boolean hasValidCharacters(String input) {
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Reads through getValidChars, so a set from setValidChars applies; empty input passes
			// because the loop never runs.
			if (getValidChars().indexOf(c) < 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @deprecated not supported
	 * @throws UnsupportedOperationException always
	 */
	@Deprecated
	public String limitFractionDigits(String value) {
		throw new UnsupportedOperationException(STRINGS[0]);
	}

	public String getValidChars() {
		return validChars;
	}

	/**
	 * Replaces the whole set; used after postInitializeState, it drops the locale characters
	 * appended there.
	 */
	public void setValidChars(String validChars) {
		this.validChars = validChars;
	}

}
