package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

/**
 * Use this when a value entered by the user must match a specific regular expression.
 */

public class UIRegularExpressionDataType extends UIDataType {

	static private IRegularExpressionMatcher matcher;
	
	private static String strings[];

	static {
		strings = new String[] { decode(""), decode(""), decode("") };
		matcher = new JdkRegularExpressionMatcher();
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
				key = 33;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/* This string is checked by filterInput. If the input is not empty then
	 * it must match this expression, or else it will be filtered out. 
	 * 
	 * If this pattern is null then all non-empty input will be filtered out.
	 */
	private String inputFilterExpressionString = strings[2];
	
	 /* This string is checked when the value is converted. If the value does
	  * not match the pattern then a DataTypeConversionException is thrown.
	  */
	
	private String validateExpressionString = strings[2];

	private String valueDoesNotMatchErrorCode = strings[1];

	
	public UIRegularExpressionDataType() { 
	}
	
	public String getInputFilterExpressionString() {
		return inputFilterExpressionString;
	}

	public void setInputFilterExpressionString(
			String inputMatchExpressionString) {
		this.inputFilterExpressionString = inputMatchExpressionString;
	}

	public String getValidateExpressionString() {
		return validateExpressionString;
	}

	public void setValidateExpressionString(String valueMatchExpressionString) {
		this.validateExpressionString = valueMatchExpressionString;
	}
	
	public static void setRegularExpressionMatcher(IRegularExpressionMatcher matcher){
		UIRegularExpressionDataType.matcher = matcher;
	}

	protected Object doStringToObjectConversion(String aString,
			Object tableCellEditor) throws DataTypeConversionException {
		if (matchPattern(validateExpressionString, aString))
		    return aString;
		
		throw new DataTypeConversionException(strings[0], tableCellEditor, 
                null, new ErrorObject(getValueDoesNotMatchErrorCode(), aString, new Object[] {validateExpressionString}));
	}

	public String filterInput(String stringToFilter) {
		// if it's an empty string, don't do any filtering
	    if (stringToFilter.length() == 0) 
	    	return stringToFilter;
	    if (inputFilterExpressionString == null)
	    	return null;
	    if (matchPattern(inputFilterExpressionString, stringToFilter))
	        return stringToFilter;
	    else 
	    	return null;
	}
	
	
	public boolean matchPattern(String patternString, String value)
	{
	    return getMatcher().match(patternString, value);
	}

	
	private IRegularExpressionMatcher getMatcher() {
		return matcher;
	}

	protected String getValueDoesNotMatchErrorCode() {
		return valueDoesNotMatchErrorCode;
	}

	public void setValueDoesNotMatchErrorCode(String valueDoesNotMatchErrorCode) {
		this.valueDoesNotMatchErrorCode = valueDoesNotMatchErrorCode;
	}

	
}
