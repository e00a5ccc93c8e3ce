/*
 * Holds a start/end pair of ints and converts it to and from Anything maps. Each range is stored
 * under two static keys, and arrays of ranges become Anything lists of such maps, one entry per
 * range.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

/**
 * @exclude
 */
public class Range implements Serializable {

	private int start;

	private int end;

	// keys[0]: start key, keys[1]: end key
	private static String[] keys = new String[] { unscramble(""), unscramble("") };

	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public static Range[] arrayFromAnything(Anything anything) {

		// The array gets one slot for each element of the Anything list, so index i of the list
		// becomes index i of the result.
		Range[] a = new Range[anything.size()];

		for (int i = 0; i < anything.size(); i++) {
			a[i] = fromAnything(anything.get(i));
		}

		return a;
	}

	public static Range fromAnything(Anything anything) {

		// A missing key reads as -1, so an empty map gives a Range of (-1, -1).
		Range r = new Range(anything.get(keys[0], -1), anything.get(keys[1], -1));

		return r;
	}

	public static Anything toAnything(Range[] ranges) {

		Anything a = new Anything();

		for (int i = 0; i < ranges.length; i++) {
			// Elements are appended in array order, so arrayFromAnything rebuilds the ranges in
			// the same order.
			a.append(ranges[i].toAnything());
		}

		return a;
	}

	public Anything toAnything() {
		Anything a = new Anything();
		a.put(keys[0], getStart());
		a.put(keys[1], getEnd());
		return a;
	}

	// restores a string constant stored XOR-scrambled with a five-value key
	private static String unscramble(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
