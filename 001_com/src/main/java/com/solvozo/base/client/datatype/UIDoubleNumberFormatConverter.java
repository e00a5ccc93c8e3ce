/*
 * Converts between Double values and locale-formatted text using the NumberFormat fFormat of
 * UINumberFormatConverter. Formatting a Double uses a copy allowing up to 60 fraction digits, and
 * parsing widens a Long result to Double.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import java.text.NumberFormat;
import java.util.Locale;

public class UIDoubleNumberFormatConverter extends UINumberFormatConverter {
	 
	private static String[] messages = { 
		decode(""), //0
		decode(""), //1
	};  

	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		int[] key = { 58, 96, 58, 14, 13 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	public UIDoubleNumberFormatConverter(Locale locale) {
		super(locale);
	}

	public String convertToEditString(Object value) {
		if (!(value instanceof Double)) {
			return fFormat.format(value);
		}
		
		// Cloning leaves the shared fFormat untouched; for example 0.125 keeps all three decimals
		// even if fFormat shows two.
		NumberFormat nformat = (NumberFormat) fFormat.clone();
		
		nformat.setMaximumFractionDigits(60);
		return nformat.format(value);
	}

	public Object convertToObject(String aString) throws DataTypeConversionException {
		Object api = super.convertToObject(aString);

		if (api instanceof Double) {
			return (Double) api;
		} else if (api instanceof Long) {
			return Double.valueOf(((Long) api).doubleValue());
		} else {
			// Any other parse result, including null, ends in a conversion exception.
			throw new DataTypeConversionException(messages[0], new ErrorObject(messages[1], aString));
		}
	}

}
