/*
 * Converts between text typed in a field and Number values, and decides which typed characters are
 * accepted. postInitializeState first builds the accepted-character set from the current symbols
 * and pattern, then builds a converter chain: the style picks a base converter, and a range
 * converter wraps it when min or max is set. Locale, symbols, class type, pattern and digit
 * settings are read only at that point, so they must be set beforehand, or initConverter must be
 * called again. With displayAllLeadingZeros on, each parse records leading zeros in prefixBuffer,
 * and the next formatting call puts them back in front.
 */
package com.solvozo.base.client.datatype;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.text.AttributeSet;

public class UINumberDataType extends UIDataType {
	/**
	 * Converts numbers with a UIFloatingDecimalConverter.
	 */
	public static final int JAVA_LANG_STYLE = 0;

	/**
	 * Converts numbers with a UINumberFormatConverter.
	 */
	public static final int JAVA_TEXT_STYLE = 1;

	/**
	 * Characters accepted by hasValidCharacters; buildValidChars fills it during
	 * postInitializeState, so it is null before then.
	 */
	protected String fValidChars;

	/**
	 * Active converter chain set by initConverter; every parse and format call goes through it.
	 */
	protected IStringConverter<Number> fConverter;

	/**
	 * Shared between parsing and formatting: collectLeadingZeros refills it on each non-empty
	 * parse while displayAllLeadingZeros is on, and applyBufferedPrefix reads whatever the latest
	 * parse left.
	 */
	private StringBuilder prefixBuffer = new StringBuilder();

	private boolean displayAllLeadingZeros = false;

	/**
	 * Read only in initConverter, so a change takes effect once the converter is rebuilt.
	 */
	private int style = JAVA_LANG_STYLE; 

	private Locale locale;

	/**
	 * Per-instance default; setLocale replaces it, and the separator and currency setters change
	 * whichever instance is current.
	 */
	private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());

	private int minFractionDigits;

	private int maxFractionDigits;

	private boolean groupingUsed;

	private String pattern;

	private Number min;

	private Number max;

	private int roundingMode;
	
	private String classType;

	private static final String[] STRINGS;

	// decodes the obfuscated string table
	static {
		// Each entry becomes a string by XORing character i with key[i % 5] and interning the
		// result; the table feeds isInteger and the base set of valid characters.
		String[] encoded = { "", "", "", "", "", "" };
		char[] key = { 78, 96, 46, 114, 10 };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Tests whether the class type is one of the integer class names.
	 * 
	 * @return {@code true} if the type is an integer type
	 * 
	 * @see #getClassType()
	 */
	@Deprecated
	public boolean isInteger() {
		// Compares against five table entries; classType must be set before this runs, including
		// during postInitializeState, because equals is called on it.
		final String classType = getClassType();
		return classType.equals(STRINGS[1]) || classType.equals(STRINGS[3]) || classType.equals(STRINGS[4]) || classType.equals(STRINGS[2]) || classType.equals(STRINGS[0]);
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Builds fresh symbols for the locale, or default-locale ones for null, discarding earlier
	 * separator or currency changes, so call it before those setters.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		if (locale != null) {
			setSymbols(new DecimalFormatSymbols(locale));
		} else {
			setSymbols(new DecimalFormatSymbols());
		}
	}

	public DecimalFormatSymbols getSymbols() {
		return symbols;
	}

	/**
	 * Stores the given instance itself, so the separator and currency setters below also change
	 * the caller's object.
	 */
	public void setSymbols(DecimalFormatSymbols symbols) {
		this.symbols = symbols;
	}

	public void setCurrencySymbol(String symbol) {
		symbols.setCurrencySymbol(symbol);
	}

	public String getCurrencySymbol() {
		return symbols.getCurrencySymbol();
	}

	public char getDecimalSeparator() {
		return symbols.getDecimalSeparator();
	}

	public void setDecimalSeparator(char decimalSeparator) {
		symbols.setDecimalSeparator(decimalSeparator);
	}

	public char getGroupingSeparator() {
		return symbols.getGroupingSeparator();
	}

	public void setGroupingSeparator(char groupingSeparator) {
		symbols.setGroupingSeparator(groupingSeparator);
	}

	public boolean isDisplayAllLeadingZeros() {
		return displayAllLeadingZeros;
	}

	public void setDisplayAllLeadingZeros(boolean displayAllLeadingZeros) {
		this.displayAllLeadingZeros = displayAllLeadingZeros;
	}

	public int getMaxFractionDigits() {
		return maxFractionDigits;
	}

	public void setMaxFractionDigits(int maxFractionDigits) {
		this.maxFractionDigits = maxFractionDigits;
	}

	public int getMinFractionDigits() {
		return minFractionDigits;
	}

	public void setMinFractionDigits(int minFractionDigits) {
		this.minFractionDigits = minFractionDigits;
	}

	public boolean isGroupingUsed() {
		return groupingUsed;
	}

	public void setGroupingUsed(boolean groupingUsed) {
		this.groupingUsed = groupingUsed;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public Number getMax() {
		return max;
	}

	public void setMax(Number max) {
		this.max = max;
	}

	public Number getMin() {
		return min;
	}

	public void setMin(Number min) {
		this.min = min;
	}

	public int getRoundingMode() {
		return roundingMode;
	}

	public void setRoundingMode(int roundingMode) {
		this.roundingMode = roundingMode;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getClassType() {
		return classType;
	}

	@Override
	protected Object doStringToObjectConversion(String value, Object source) throws DataTypeConversionException {
		// Null or zero-length text maps to null without touching the converter or the leading-zero
		// buffer.
		if (value == null || value.length() <= 0)
			return null; // convert an empty String to a null value

		if (displayAllLeadingZeros) {
			// Runs before conversion, so the buffer is updated even when the converter then
			// rejects the value.
			collectLeadingZeros(value);
		}

		return fConverter.convertToObject(value);
	}

	private void collectLeadingZeros(String value) {
		value = value.trim();
		prefixBuffer.setLength(0); // reset the buffer

		// A leading minus is skipped so zeros after it still count; for "-007" the scan starts at
		// index 1, appends twice for the two zeros and stops at '7'.
		int index = (value.charAt(0) == '-') ? 1 : 0; // handles negative numbers

		// get leading zeros
		boolean complete = false;
		// The loop ends at the first non-zero character or at the end; "000" appends three times.
		while (!complete && index < value.length()) {
			if (value.charAt(index) == '0') {
				prefixBuffer.append("");
			} else {
				complete = true;
			}
			index++;
		}
	}

	@Override
	public String convertToString(Object data, boolean editing) {
		if (data == null)
			return "";

		String stringValue;

		// Numbers go through the converter in edit or display form according to the editing flag;
		// any other object falls back to toString.
		if (data instanceof Number) {
			final Number numberValue = (Number) data;
			if (editing) {
				stringValue = fConverter.convertToEditString(numberValue);
			} else {
				stringValue = fConverter.convertToString(numberValue);
			}
		} else {
			// try regular objects
			stringValue = data.toString();
		}

		if (displayAllLeadingZeros) {
			// Uses the prefix left by the most recent parse, not one derived from data.
			stringValue = applyBufferedPrefix(stringValue);
		}

		return stringValue;
	}

	private String applyBufferedPrefix(String value) {
		String prefix = prefixBuffer.toString();
		// When the value begins with the checked text, its first character stays in front and the
		// buffered prefix is placed after it.
		if (value != null && value.startsWith("")) {
			final String remainder = value.substring(1);
			// If the rest already begins with the checked text and the buffer is not empty, one
			// character is cut from the prefix, so the joined result carries one fewer.
			if (remainder.startsWith("") && prefixBuffer.length() > 0) {
				prefix = prefix.substring(1);
			}
			return "" + prefix + remainder;
		}
		if (value != null) {
			// The same trimming applies to values without the leading text; here the prefix goes
			// at the very front.
			if (value.startsWith("") && prefixBuffer.length() > 0) {
				prefix = prefix.substring(1);
			}
			value = prefix + value;
		}
		return value;
	}

	@Override
	public String filterInput(int offset, String newValue, String currentValue, AttributeSet set) {
		// Returning null refuses the whole insertion; a single invalid character rejects it.
		if (hasValidCharacters(newValue))
			return newValue;
		return null;
	}

	/**
	 * Determines whether the string contains valid characters
	 * 
	 * @param input the text to check
	 * @return {@code true} if every character of the text is valid
	 */
	public boolean hasValidCharacters(String input) {
		// first check empty String
		if (input.length() == 0) {
			return true;
		}

		// second check range
		for (int i = 0; i < input.length(); i++) {
			// Each character is looked up in fValidChars, which buildValidChars fills during
			// postInitializeState.
			if (fValidChars.indexOf(input.charAt(i)) < 0) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Valid characters are built first, then the converter; both read isInteger and the
		// current symbols or pattern.
		buildValidChars();

		initConverter();
	}

	/**
	 * Public so it can be re-run after setters change; each call replaces fConverter with a new
	 * chain.
	 */
	public void initConverter() {
		IStringConverter<Number> converter = null;
		final boolean integer= isInteger();
		
		if (style == JAVA_LANG_STYLE) {
			// The floating-decimal converter is chosen by class type alone; locale, pattern and
			// fraction settings are not passed to it.
			converter = UIFloatingDecimalConverter.getInstance(classType);
		} else if (style == JAVA_TEXT_STYLE) {
			UINumberFormatConverter formatConverter = UINumberFormatConverter.getInstance(integer, locale);
			formatConverter.setGroupingUsed(groupingUsed);
			// Integer types get zero fraction digits whatever the fraction fields hold, and the
			// rounding mode is passed only for non-integer types.
			if (integer) {
				formatConverter.setMaximumFractionDigits(0);
				formatConverter.setMinimumFractionDigits(0);
			} else {
				formatConverter.setMaximumFractionDigits(maxFractionDigits);
				formatConverter.setMinimumFractionDigits(minFractionDigits);
				formatConverter.setRoundingMode(roundingMode);
				
			}

			// The pattern is applied after the digit settings, and only when both pattern and
			// symbols are non-null.
			if (pattern != null && symbols != null) {
				formatConverter.applyPattern(pattern, symbols);
			}
			converter = formatConverter;
		}

		// Either bound alone is enough to wrap the base converter; an unset bound is passed on as
		// null.
		if (min != null || max != null) {
			UIRangeConverter rangeConverter = UIRangeConverter.getInstance(classType, converter);
			rangeConverter.setMin(min);
			rangeConverter.setMax(max);
			converter = rangeConverter;
		}

		fConverter = converter;
	}

	private void buildValidChars() {
		// Starts from a fixed table entry and adds locale characters taken from the current
		// symbols.
		final StringBuilder result = new StringBuilder(STRINGS[5]);

		DecimalFormatSymbols fSymbols = getSymbols();
		// Integer types leave out the decimal separator, so typing it is rejected.
		if (!this.isInteger()) {
			result.append(getDecimalSeparator());
		}
		result.append(getGroupingSeparator());
		result.append(fSymbols.getMinusSign());
		result.append("");

		if (pattern != null) {
			if (pattern.indexOf('%') != -1) {
				result.append('%');
			}
			if (pattern.indexOf('\u2030') != -1) {
				result.append(fSymbols.getPerMill());
			}
			if (pattern.indexOf('\u00A4') != -1) {
				result.append(getCurrencySymbol());
			}
		}
		// Stays fixed until postInitializeState runs again, even if symbols change later.
		fValidChars = result.toString();
	}
}
