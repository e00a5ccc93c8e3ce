/*
 * A data type whose values stay plain strings, accepted only when they match a validation pattern,
 * while edit text can be checked against a second, filter pattern. Both checks go through
 * matchPattern, which uses one matcher held in a static field and shared by every instance.
 * Conversion returns the input string itself, or throws DataTypeConversionException with an
 * ErrorObject built from the error code and the validation pattern.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

public class UIRegularExpressionDataType extends UIDataType {
	// string table, stored XOR-encoded
	private static final String[] strings = decodeAll(new String[] { "", "", "" });
	/**
	 * Static, so setRegularExpressionMatcher changes matching for every instance, including ones
	 * already created.
	 */
	private static IRegularExpressionMatcher matcher = new JdkRegularExpressionMatcher();
	private String validateExpressionString = strings[1];
	private String inputFilterExpressionString = strings[1];
	/**
	 * Protected getter below lets subclasses supply a different code for the ErrorObject.
	 */
	private String valueDoesNotMatchErrorCode = strings[0];

	private static String[] decodeAll(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ decodeKey(j));
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	private static int decodeKey(int index) {
		switch (index % 5) {
		case 0:
			return 31;
		case 1:
			return 118;
		case 2:
			return 86;
		case 3:
			return 53;
		default:
			return 89;
		}
	}

	public String getInputFilterExpressionString() {
		return inputFilterExpressionString;
	}

	public void setInputFilterExpressionString(String inputFilterExpressionString) {
		this.inputFilterExpressionString = inputFilterExpressionString;
	}

	public String getValidateExpressionString() {
		return validateExpressionString;
	}

	public void setValidateExpressionString(String validateExpressionString) {
		this.validateExpressionString = validateExpressionString;
	}

	public static void setRegularExpressionMatcher(IRegularExpressionMatcher newMatcher) {
		matcher = newMatcher;
	}


	@Override
	protected Object doStringToObjectConversion(String inputString, Object currentObject)
			throws DataTypeConversionException {
		// A match returns the input unchanged, so the converted object is always the same String.
		if (matchPattern(validateExpressionString, inputString))
			return inputString;
		else
			throw new DataTypeConversionException(strings[2],
					new ErrorObject(getValueDoesNotMatchErrorCode(), inputString, new Object[] { validateExpressionString }));
	}

	@Override
	public String filterInput(int offset, String currentEditText, String insertString, javax.swing.text.AttributeSet atts) {
		// Empty edit text is returned without matching, so clearing the field is never blocked by
		// the filter pattern.
		if (currentEditText.length() == 0)
			return currentEditText;
		// With no filter pattern, any non-empty text gets null, the same result as a failed match.
		if (inputFilterExpressionString == null)
			return null;
		if (matchPattern(inputFilterExpressionString, currentEditText))
			return currentEditText;
		else
			return null;
	}

	/**
	 * Public, so callers can test other patterns with the same shared matcher.
	 */
	public boolean matchPattern(String pattern, String test) {
		return getRegularExpressionMatcher().match(pattern, test);
	}

	private IRegularExpressionMatcher getRegularExpressionMatcher() {
		return matcher;
	}

	protected String getValueDoesNotMatchErrorCode() {
		return valueDoesNotMatchErrorCode;
	}

	public void setValueDoesNotMatchErrorCode(String valueDoesNotMatchErrorCode) {
		this.valueDoesNotMatchErrorCode = valueDoesNotMatchErrorCode;
	}
}
