package com.solvozo.base.shared;

public class ErrorCodes {
	
	 private ErrorCodes() {
	 }
	 
	 /**
	 * Prefix of the standard error codes.
	 */
	public final static String ERROR_CODE_PREFIX;
	 
	/**
	 * Error code for invalid calendar dates. 
	 */
	public static final String ERROR_CODE_BAD_DATE_FORMAT;
	/**
	 * Error codes for invalid numeric input (long values).
	 */
	public static final String ERROR_CODE_BAD_LONG_FORMAT;
	/**
	 * Error code for overflow of long values (e. g.: 9223372036854775808 )
	 */
	public static final String  ERROR_CODE_LONG_OVERFLOW_FORMAT;
	public static final String  ERROR_CODE_BAD_BIG_INTEGER_FORMAT;
	/**
	 * Error code for invalid characters in input fields.
	 */
	public static final String ERROR_CODE_BAD_FORMAT;
	/**
	 * Error code for invalid numeric input (double values).
	 */
	public static final String ERROR_CODE_BAD_DOUBLE_FORMAT;
	/**
	 * Error code for values smaller than the lower limit of the value range.
	 */
	public static final String ERROR_CODE_VALUE_TOO_SMALL;
	/**
	 * Error code for values greater than the upper limit of the value range. 
	 */
	public static final String ERROR_CODE_VALUE_TOO_BIG;
	public static final String ERROR_CODE_MANDATORY_FIELD_NOT_FILLED;
	public static final String ERROR_CODE_VALUE_DOES_NOT_MATCH; 
	public static final String ERROR_CODE_VALUE_NOT_IN_RANGE;
	public static final String ERROR_CODE_BAD_NUMBER_FORMAT;
	public static final String ERROR_CODE_BAD_BIG_DECIMAL_FORMAT;
	/**
	 * Error code for overflow of float values (e. g.: 2*(Float.MAX_VALUE + 1) )
	 */
	public static final String ERROR_CODE_FLOAT_OVERFLOW_FORMAT;
	/**
	 * Error code for invalid character representation of an float value.
	 */
	public static final String ERROR_CODE_BAD_FLOAT_FORMAT;
	public static final String ERROR_CODE_BAD_BYTE_FORMAT;
	public static final String ERROR_CODE_BYTE_OVERFLOW_FORMAT;
	/**
	 * Error code for invalid numeric input (double or long values).
	 */
	public static final String ERROR_CODE_BAD_DOUBLE_OR_LONG_FORMAT;
	/**
	 * Error code for invalid integer representation of a number
	 */
	public static final String ERROR_CODE_BAD_INTEGER_FORMAT;
	/**
	 * Error code for integer values that are too big for the integer type (e. g.: 2147483648 ).
	 */
	public static final String ERROR_CODE_INTEGER_OVERFLOW_FORMAT;
	
	/**
	 * Error code for invalid short representation of a number
	 */
	public static final String ERROR_CODE_BAD_SHORT_FORMAT;
	/**
	 * Error code for integer values that are too big for the short type (e. g.: 32768 ).
	 */
	public static final String ERROR_CODE_SHORT_OVERFLOW_FORMAT;

	static {
		ERROR_CODE_BAD_DATE_FORMAT = decode("");
		ERROR_CODE_BAD_NUMBER_FORMAT = decode("");
		ERROR_CODE_BAD_DOUBLE_OR_LONG_FORMAT = decode("");
		ERROR_CODE_BAD_BYTE_FORMAT = decode("");
		ERROR_CODE_MANDATORY_FIELD_NOT_FILLED = decode("");
		ERROR_CODE_BAD_BIG_DECIMAL_FORMAT = decode("");
		ERROR_CODE_BAD_DOUBLE_FORMAT = decode("");
		ERROR_CODE_SHORT_OVERFLOW_FORMAT = decode("");
		ERROR_CODE_FLOAT_OVERFLOW_FORMAT = decode("");
		ERROR_CODE_VALUE_TOO_BIG = decode("");
		ERROR_CODE_PREFIX = decode("");
		ERROR_CODE_BAD_FLOAT_FORMAT = decode("");
		ERROR_CODE_VALUE_DOES_NOT_MATCH = decode("");
		ERROR_CODE_BAD_LONG_FORMAT = decode("");
		ERROR_CODE_INTEGER_OVERFLOW_FORMAT = decode("");
		ERROR_CODE_BAD_SHORT_FORMAT = decode("");
		ERROR_CODE_VALUE_NOT_IN_RANGE = decode("");
		ERROR_CODE_BAD_FORMAT = decode("");
		ERROR_CODE_VALUE_TOO_SMALL = decode("");
		ERROR_CODE_BYTE_OVERFLOW_FORMAT = decode("");
		ERROR_CODE_BAD_INTEGER_FORMAT = decode("");
		ERROR_CODE_LONG_OVERFLOW_FORMAT = decode("");
		ERROR_CODE_BAD_BIG_INTEGER_FORMAT = decode("");
	}

	/**
	 * Restores an encoded string literal.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
