/*
 * Wraps a non-null Number so that numbers can be sorted. The constructor stores the number itself
 * if it is already Comparable, and otherwise stores its double value. compareTo uses that stored
 * value for ordering.
 */
package com.solvozo.base.application.table;

import com.valnevo.common.AssertUtilities;

import java.io.Serializable;

/**
 * Class wrapping and enhancing {@link Number}-instances and making them {@link Comparable}.
 * 
 */
public class ComparableNumber<T extends Number> implements Comparable<ComparableNumber<T>>, Serializable {

	private final Comparable value;

	private static final String NUMBER_ASSERT_MESSAGE = decode("");

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 100;
				break;
			case 1:
				mask = 59;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 70;
				break;
			default:
				mask = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public ComparableNumber(T number) {
		AssertUtilities.assertNotNull(number, NUMBER_ASSERT_MESSAGE);
		value = toComparable(number);
	}

	private Comparable toComparable(T number) {
		// A Number subclass that is not Comparable becomes a Double, so compareTo always has a
		// Comparable to call.
		return (number instanceof Comparable) ? (Comparable)number : new Double(number.doubleValue());
	}

	public int compareTo(ComparableNumber<T> number) {
		// Values of different classes go through doubleValue. For example, Integer 3 against Long
		// 2 compares 3.0 with 2.0 and gives a positive result.
		return value.getClass() == number.value.getClass() ? value.compareTo(number.value)
				: Double.compare(((Number) value).doubleValue(), ((Number) number.value).doubleValue());
	}
}
