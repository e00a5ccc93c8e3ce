/*
 * Provides a percentage data type for UI cells that parses typed text into a Double and formats
 * stored numbers for display or editing. The locale, grouping, fraction-digit and rounding-mode
 * fields are read only in postInitializeState, which builds the formatters from them, so those
 * setters must be called before it runs. Display divides the stored number by 100 before percent
 * formatting, so a stored 12.5 is shown as about 12.5%. Edit text and parsing use the plain number
 * format, so the user types and sees the unscaled number.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class UIPercentDataType extends UIDataType {
	/**
	 * percentFormat is used only for display; numberFormat is used for parsing and edit text.
	 */
	private NumberFormat percentFormat, numberFormat;
	private Locale locale;
	private DecimalFormatSymbols formatSymbols;
	/**
	 * roundingMode is passed to BigDecimal.setScale(int, int), so it takes BigDecimal's int
	 * rounding constants.
	 */
	private int fractionalDigits, roundingMode;
	private boolean groupingUsed;
	/**
	 * This instance initializer runs after the static block, so strings is already filled here.
	 */
	protected String validChars = (String) strings[1];
	private static String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public int getFractionalDigits() {
		return fractionalDigits;
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		percentFormat = NumberFormat.getPercentInstance(locale);
		numberFormat = NumberFormat.getInstance(locale);
		formatSymbols = new DecimalFormatSymbols(locale);

		// Adds the locale's decimal, grouping, minus and percent symbols to the accepted
		// characters, so localized input passes hasValidCharacters.
		this.validChars = validChars + formatSymbols.getDecimalSeparator() 
			+ formatSymbols.getGroupingSeparator() + formatSymbols.getMinusSign()
			+ formatSymbols.getPercent();

		numberFormat.setGroupingUsed(groupingUsed);
		percentFormat.setGroupingUsed(groupingUsed);
		percentFormat.setMaximumFractionDigits(fractionalDigits);
		percentFormat.setMinimumFractionDigits(fractionalDigits);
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

	protected Object doStringToObjectConversion(String aString, Object tableCellEditor)
			throws DataTypeConversionException {
		int length;
		// null, empty and single non-digit input yield no value
		if (aString == null || (length = aString.length()) == 0 || length == 1 && !Character.isDigit(aString.charAt(0))) {
			return null;
		}		
		else {
			Number number = null;

			try {
				// NumberFormat.parse stops at the first character it cannot use, so "12%" parses
				// as 12 and "12abc" as 12. Only text with no leading number throws.
				number = numberFormat.parse(aString);
			}
			catch (ParseException e) {
				throw new DataTypeConversionException((String) strings[3], tableCellEditor, null, new ErrorObject(
						(String)strings[2], aString));
			}
			
			// Long and Double results from parse are both turned into a Double.
			return new Double(number.doubleValue());
		}
	}

	public String convertToString(Object value, boolean edit) {
		// String values are re-read through parse, and unparsable text becomes null, which gives
		// an empty string below.
		if(value instanceof String) {
			value = parse(value.toString());
		}
		
		if (value == null || !(value instanceof Number)) {
			return "";
		} else if (!edit) {
			// With value 12.345, fractionalDigits 2 and half-up rounding, setScale gives 12.35,
			// dividing by 100 gives 0.1235, and the percent format shows 12.35%.
			double valueAsPercent = (((BigDecimal) new BigDecimal(value.toString())
					.setScale(percentFormat.getMaximumFractionDigits(), roundingMode)).doubleValue()) / 100;
			return percentFormat.format(new Double(valueAsPercent));
		} else {
			return convertToEditString(value);
		}
	}

	public String convertToEditString(Object value) {
		if (value instanceof Double) {
			// Cloning keeps the shared numberFormat unchanged. Raising the maximum to 60 shows a
			// Double's digits beyond the format's default maximum of three.
			NumberFormat numberFormatCloned = (NumberFormat) numberFormat.clone();
			numberFormatCloned.setMaximumFractionDigits(60);
			
			return numberFormatCloned.format(value);
		} 
		else {
			return numberFormat.format(value);
		}
	}

	public String filterInput(String input) {
		if(hasValidCharacters(input))
			return input;
		else
			return null;
	}

	
	public boolean hasValidCharacters(String input) {
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);

			// Every character must appear in getValidChars, so empty input passes.
			if (getValidChars().indexOf(c) < 0) {
				return false;
			}
		}
		return true;
	}
	
	public String limitFractionDigits(String value) {
		throw new UnsupportedOperationException((String) strings[0]);
	}
	
	public Double parse(String value) {
		try {
			if (value.endsWith(""))
				value = value.substring(0, value.length() - 1);

			Double d = Double.valueOf(value);

			return d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String getValidChars() {
		return this.validChars;
	}

	/**
	 * Set the valid chars.
	 * @param validChars
	 */
	public void setValidChars(String validChars) {
		this.validChars = validChars;
	}
}
