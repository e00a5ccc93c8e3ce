/*
 * Parses edit text into a Double with Double.valueOf and turns a parse failure into a
 * DataTypeConversionException carrying the cause and an ErrorObject with the rejected input.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

public class UIDoubleFloatingDecimalConverter extends UIFloatingDecimalConverter implements IStringConverter {

	private static String[] messages = { 
		decode(""), //0
		decode(""), //1
	};  

	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		int[] key = { 62, 61, 117, 41, 121 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	  
	public Object convertToObject(String aString) throws DataTypeConversionException {
		try {
			// Double.valueOf also accepts forms like "1e3", "NaN" and surrounding whitespace; a
			// null input throws NullPointerException, which is not caught.
			return Double.valueOf(aString);
		} catch (NumberFormatException e) {
			throw new DataTypeConversionException(messages[0], e, new ErrorObject(messages[1], aString));
		}
	}

}
