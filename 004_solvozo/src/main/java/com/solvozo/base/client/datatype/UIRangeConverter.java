/*
 * Wraps another string converter and checks its numeric results against optional lower and upper
 * bounds. convertToObject delegates the conversion, then compares Integer results with the integer
 * bounds and Double results with the double bounds. A value outside the bounds throws
 * DataTypeConversionException with an ErrorObject holding the input and the bound or bounds.
 * Non-numeric results become null, and edit and display conversions pass straight through. A
 * converter must be supplied, because every method delegates to fConverter.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

/**
 * Utility class which allows wrapping another {@link IStringConverter} with predefined min and max values.
 * The conversion results are then checked whether they are falling into the min/max range and if not a {@link DataTypeConversionException}
 * is raised.
 */
public class UIRangeConverter implements IStringConverter {
	/**
	 * A null bound means that side is unchecked. setMin and setMax keep the integer and double
	 * copies of each bound in step.
	 */
	protected Integer fIntegerMin = null, fIntegerMax = null;
	protected Double fDoubleMax = null, fDoubleMin = null;
	protected IStringConverter fConverter = null;
	
	/**
	 * Constructs a new {@link UIRangeConverter} without a wrapped {@link IStringConverter}.
	 */
	public UIRangeConverter(){
		
	}
	
	/**
	 * Constructs a new {@link UIRangeConverter} with given converter
	 * @param converter
	 */
	public UIRangeConverter(IStringConverter converter){
		fConverter = converter;
	}
	
	public String convertToEditString(Object value) {
		return fConverter.convertToEditString(value);
	}

	public Object convertToObject(String str) throws DataTypeConversionException {
		Object result = fConverter.convertToObject(str);
		if(result instanceof Integer) {
			Integer intValue = (Integer)result;
			// Bounds are inclusive: with min 1 and max 10, 0 and 11 fail while 1 and 10 pass.
			if (fIntegerMin != null && fIntegerMin > intValue){
				ErrorObject error = null;
				// If only one bound is set, the error carries just that bound. If both are set,
				// the error carries the pair [min, max].
				if(fIntegerMax == null){
					error = new ErrorObject((String) strings[1],str, new Object[]{fIntegerMin});;
				}else{
					error = new ErrorObject((String) strings[4], str, new Object[]{fIntegerMin, fIntegerMax});
				}
				
				throw new DataTypeConversionException((String) strings[0], error);
			}
			if (fIntegerMax != null && fIntegerMax< intValue){
				ErrorObject error = null;
				if (fIntegerMin == null){
					error = new ErrorObject((String) strings[3],str, new Object[]{fIntegerMax});
				}
				else{
					error = new ErrorObject((String) strings[4], str, new Object[]{fIntegerMin, fIntegerMax});
				}
				
				
				throw new DataTypeConversionException((String) strings[2], error );
			}
			
		} else if (result instanceof Double) {
			Double doubleValue = (Double)result;
			// The comparisons auto-unbox both Doubles.
			if (fDoubleMin != null && fDoubleMin > doubleValue){
				ErrorObject error = null;
				if (fDoubleMax == null){
					error = new ErrorObject((String) strings[1],str, new Object[]{fDoubleMin});
				}
				else{
					error = new ErrorObject((String) strings[4], str, new Object[]{fDoubleMin, fDoubleMax});
				}

				throw new DataTypeConversionException((String) strings[0], error);
			}
			if (fDoubleMax != null && fDoubleMax.doubleValue() < doubleValue){
				ErrorObject error = null;
				if (fDoubleMin == null){
					error = new ErrorObject((String) strings[1],str, new Object[]{fDoubleMax});
				}
				else{
					error = new ErrorObject((String) strings[4], str, new Object[]{fDoubleMin, fDoubleMax});
				}
				
				
				throw new DataTypeConversionException((String) strings[2], error);
			}
		} else {
			// the value is not a number:-(
			return null;
		}
		
		return result;
	}

	public String convertToString(Object newValue) {
		return fConverter.convertToString(newValue);
	}

	/**
	 * Only Integer and Double arguments take effect; anything else, including null, leaves the
	 * current bound as it was. A Double is truncated for the integer copy, so setMax(9.7) stores
	 * 9, and an Integer result of 10 then fails.
	 */
	public void setMax(Object max) {
		if (max instanceof Integer) {
			fIntegerMax = (Integer)max;
			fDoubleMax = new Double(((Integer) max).intValue());
		}  
		if (max instanceof Double) {
			fDoubleMax = (Double)max;
			fIntegerMax = new Integer(((Double) max).intValue());
		}
	}

	public void setMin(Object min) {
		if (min instanceof Integer) {
			fIntegerMin = (Integer)min;
			fDoubleMin = new Double(((Integer) min).intValue());
		}  
		if (min instanceof Double) {
			fDoubleMin = (Double)min;
			// intValue truncates toward zero, so setMin(-2.5) stores -2 as the integer bound.
			fIntegerMin = new Integer(((Double) min).intValue());
		}
	}
	/**
	 * These are the message keys used for the exceptions and ErrorObjects in convertToObject.
	 */
	private static String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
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
				key = 36;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
