/*
 * Wraps another string converter so that numbers parsed from text are also checked against
 * optional lower and upper bounds. Parsing and formatting go to the delegate, and convertToObject
 * then runs checkRange, which asks the subclass's isTooSmall and isTooBig and throws
 * DataTypeConversionException carrying an ErrorObject when a bound is broken. A static map from a
 * data type key to one of the eight nested subclasses lets getInstance build the matching
 * converter by reflection. addRangeConverter can add or replace entries in that map.
 */
package com.solvozo.base.client.datatype;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.ErrorObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public abstract class UIRangeConverter<T extends Number> implements IStringConverter<T> {
	/**
	 * Does all the parsing and formatting; this class only adds the bounds check after parsing.
	 */
	private IStringConverter<T> delegate;
	/**
	 * Null means no lower bound. Bounds are inclusive: with min 5, a parsed 5 gives 5 > 5 false in
	 * isTooSmall and is accepted.
	 */
	private T min;
	private T max;
	// string table, stored XOR-encoded
	private static final String[] strings = decodeAll(new String[] { "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "" });
	/**
	 * Declared after strings on purpose: static initializers run top to bottom, and
	 * createConverterClassMap reads keys from the already decoded string table.
	 */
	private static final Map<String, Class<?>> converterClasses = createConverterClassMap();

	/**
	 * Each character is XORed with the key chosen by its position, and each result is interned.
	 */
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

	/**
	 * The key repeats every five characters, so position 7 uses the same key as position 2.
	 */
	private static int decodeKey(int index) {
		switch (index % 5) {
		case 0:
			return 79;
		case 1:
			return 106;
		case 2:
			return 61;
		case 3:
			return 122;
		default:
			return 62;
		}
	}

	/**
	 * The keys are entries of the string table; each value is a nested subclass that getInstance
	 * can construct from a delegate.
	 */
	private static final Map<String, Class<?>> createConverterClassMap() {
		Map<String, Class<?>> result = new HashMap<String, Class<?>>();
		result.put(strings[15], UIByteRangeConverter.class);
		result.put(strings[13], UIShortRangeConverter.class);
		result.put(strings[12], UIIntegerRangeConverter.class);
		result.put(strings[14], UILongRangeConverter.class);
		result.put(strings[10], UIBigIntegerRangeConverter.class);
		result.put(strings[11], UIFloatRangeConverter.class);
		result.put(strings[9], UIDoubleRangeConverter.class);
		result.put(strings[16], UIBigDecimalRangeConverter.class);
		return result;
	}

	public UIRangeConverter(IStringConverter<T> delegate) {
		// This assert only runs when the JVM has assertions enabled.
		assert delegate != null : strings[0];

		this.delegate = delegate;
	}

	@Override
	public String convertToEditString(T t) {
		return delegate.convertToEditString(t);
	}

	/**
	 * An unknown key throws IllegalArgumentException. Otherwise the registered class is built
	 * through ClassUtilities.createAccessibleInstance with the delegate as its argument, so the
	 * caller must pass a delegate of the number type that class expects.
	 */
	public static <T extends Number> UIRangeConverter<T> getInstance(String dataType, IStringConverter<T> delegate) {
		AssertUtilities.assertNotNull(dataType, strings[3]);

		Class<?> clazz = converterClasses.get(dataType);
		if (clazz == null) {
			throw new IllegalArgumentException(strings[8] + ClassUtilities.getShortClassName(UIRangeConverter.class)
					+ strings[7] + dataType + strings[6]);
		}

		return (UIRangeConverter<T>) ClassUtilities.createAccessibleInstance(clazz, delegate);
	}

	/**
	 * Map.put replaces any class already registered for the same key. The change affects every
	 * later getInstance call.
	 */
	public static <N extends Number, T extends UIRangeConverter<N>> void addRangeConverter(String dataType,
			Class<T> clazz) {
		AssertUtilities.assertNotNull(dataType, strings[3]);
		AssertUtilities.assertNotNull(clazz, strings[2]);

		converterClasses.put(dataType, clazz);
	}

	@Override
	public T convertToObject(String val) throws DataTypeConversionException {
		// If the delegate fails to parse, its exception propagates and no range check happens.
		T result = delegate.convertToObject(val);
		checkRange(result);
		return result;
	}

	/**
	 * The lower bound is checked first. With only one bound set, the error is the too-small or
	 * too-big kind. With both set, it is the not-in-range kind carrying both: min 1, max 10 and
	 * value 0 give not-in-range with [1, 10], while min 1 with no max gives too-small with [1].
	 */
	private void checkRange(T value) throws DataTypeConversionException {
		if (min != null && isTooSmall(value, min)) {
			ErrorObject errorObject = (max == null) ? createValueTooSmallErrorObject(value, min)
					: createValueNotInRangeErrorObject(value, min, max);
			throw new DataTypeConversionException(strings[5], errorObject);
		}
		if (max != null && isTooBig(value, max)) {
			ErrorObject errorObject = (min == null) ? createValueTooBigErrorObject(value, max)
					: createValueNotInRangeErrorObject(value, min, max);
			throw new DataTypeConversionException(strings[4], errorObject);
		}
	}

	@Override
	public String convertToString(T t) {
		return delegate.convertToString(t);
	}

	/**
	 * Must return true only when actualValue is strictly below expectedValue, so a value equal to
	 * the bound passes.
	 */
	protected abstract boolean isTooSmall(T actualValue, T expectedValue);

	protected abstract boolean isTooBig(T actualValue, T expectedValue);

	/**
	 * Null removes the upper bound; the new value applies from the next convertToObject call.
	 */
	public void setMax(T max) {
		this.max = max;
	}

	public void setMin(T min) {
		this.min = min;
	}

	public T getMin() {
		return min;
	}

	public T getMax() {
		return max;
	}

	/**
	 * The Object array holds the bound, so a message can show it next to the rejected value.
	 */
	protected static <T extends Number> ErrorObject createValueTooSmallErrorObject(T actualValue, T min) {
		return new ErrorObject(strings[18], actualValue, new Object[] { min });
	}

	protected static <T extends Number> ErrorObject createValueTooBigErrorObject(T actualValue, T max) {
		return new ErrorObject(strings[1], actualValue, new Object[] { max });
	}

	protected static <T extends Number> ErrorObject createValueNotInRangeErrorObject(T actualValue, T min, T max) {
		return new ErrorObject(strings[17], actualValue, new Object[] { min, max });
	}

	public static class UIBigDecimalRangeConverter extends UIRangeConverter<BigDecimal> {
		public UIBigDecimalRangeConverter(IStringConverter<BigDecimal> delegate) {
			super(delegate);
		}

		@Override
		protected boolean isTooBig(BigDecimal actualValue, BigDecimal expectedValue) {
			// compareTo ignores scale, unlike equals: 5.00 against a max of 5.0 compares as 0 and
			// is not too big.
			return expectedValue.compareTo(actualValue) < 0;
		}

		@Override
		protected boolean isTooSmall(BigDecimal actualValue, BigDecimal expectedValue) {
			return expectedValue.compareTo(actualValue) > 0;
		}
	}

	public static class UIBigIntegerRangeConverter extends UIRangeConverter<BigInteger> {
		public UIBigIntegerRangeConverter(IStringConverter<BigInteger> delegate) {
			super(delegate);
		}

		@Override
		protected boolean isTooBig(BigInteger actualValue, BigInteger expectedValue) {
			return expectedValue.compareTo(actualValue) < 0;
		}

		@Override
		protected boolean isTooSmall(BigInteger actualValue, BigInteger expectedValue) {
			return expectedValue.compareTo(actualValue) > 0;
		}
	}

	public static class UIByteRangeConverter extends UIRangeConverter<Byte> {
		public UIByteRangeConverter(IStringConverter<Byte> delegate) {
			super(delegate);
		}

		@Override
		protected boolean isTooBig(Byte actualValue, Byte expectedValue) {
			// Both Byte operands are unboxed, so the bounds are compared as numbers, not as
			// references.
			return expectedValue < actualValue;
		}

		@Override
		protected boolean isTooSmall(Byte actualValue, Byte expectedValue) {
			return expectedValue > actualValue;
		}
	}

	public static class UIDoubleRangeConverter extends UIRangeConverter<Double> {
		public UIDoubleRangeConverter(IStringConverter<Double> delegate) {
			super(delegate);
		}

		@Override
		protected boolean isTooBig(Double actualValue, Double expectedValue) {
			// A NaN value compares false both ways, so it is never reported as out of range.
			return expectedValue < actualValue;
		}

		@Override
		protected boolean isTooSmall(Double actualValue, Double expectedValue) {
			return expectedValue > actualValue;
		}
	}

	public static class UIFloatRangeConverter extends UIRangeConverter<Float> {
		public UIFloatRangeConverter(IStringConverter<Float> delegate) {
			super(delegate);
		}

		@Override
		protected boolean isTooBig(Float actualValue, Float expectedValue) {
			return expectedValue < actualValue;
		}

		@Override
		protected boolean isTooSmall(Float actualValue, Float expectedValue) {
			return expectedValue > actualValue;
		}
	}

	public static class UIIntegerRangeConverter extends UIRangeConverter<Integer> {
		public UIIntegerRangeConverter(IStringConverter<Integer> delegate) {
			super(delegate);
		}

		@Override
		protected boolean isTooBig(Integer actualValue, Integer expectedValue) {
			return expectedValue < actualValue;
		}

		@Override
		protected boolean isTooSmall(Integer actualValue, Integer expectedValue) {
			return expectedValue > actualValue;
		}
	}

	public static class UILongRangeConverter extends UIRangeConverter<Long> {
		public UILongRangeConverter(IStringConverter<Long> delegate) {
			super(delegate);
		}

		@Override
		protected boolean isTooBig(Long actualValue, Long expectedValue) {
			return expectedValue < actualValue;
		}

		@Override
		protected boolean isTooSmall(Long actualValue, Long expectedValue) {
			return expectedValue > actualValue;
		}
	}

	public static class UIShortRangeConverter extends UIRangeConverter<Short> {
		public UIShortRangeConverter(IStringConverter<Short> delegate) {
			super(delegate);
		}

		@Override
		protected boolean isTooBig(Short actualValue, Short expectedValue) {
			return expectedValue < actualValue;
		}

		@Override
		protected boolean isTooSmall(Short actualValue, Short expectedValue) {
			return expectedValue > actualValue;
		}
	}
}
