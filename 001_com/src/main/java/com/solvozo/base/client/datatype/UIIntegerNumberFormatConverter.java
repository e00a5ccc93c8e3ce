/*
 * Parses locale-formatted text through UINumberFormatConverter and narrows the result to an
 * Integer. A Long is taken as is and a Double is truncated, then the value must fit the int range.
 * Otherwise a DataTypeConversionException with an ErrorObject holding the input is thrown.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import java.util.Locale;

public class UIIntegerNumberFormatConverter extends UINumberFormatConverter {
	  

	private static String[] messages = { 
		decode(""), //0
		decode(""), //1
		decode(""), //2
		decode(""), //3
	};  

	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		int[] key = { 107, 22, 104, 74, 58 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	public UIIntegerNumberFormatConverter(Locale locale) {
		super(locale);
	}

	public Object convertToObject(String aString) throws DataTypeConversionException {
		Object api = super.convertToObject(aString);

		Long longValue = null;
		
		if (api instanceof Long) {
			longValue = (Long) api;
		} else if (api instanceof Double) {
			// longValue drops the fraction toward zero: 2.9 becomes 2 and -2.9 becomes -2; Doubles
			// beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE and then fail the
			// range check.
			longValue = new Long(((Double) api).longValue());
		} else {
			throw new DataTypeConversionException(messages[3], new ErrorObject(messages[1], aString));
		}
		
		// Example: 2147483647 passes, while 2147483648 is rejected.
		if (longValue.longValue() >= Integer.MIN_VALUE && longValue.longValue() <= Integer.MAX_VALUE) {
			return Integer.valueOf(longValue.intValue());
		}
		throw new DataTypeConversionException(messages[0], new ErrorObject(messages[2], aString));

	}

}
