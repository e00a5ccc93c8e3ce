/*
 * Mutable, serializable pair of start and end ints. A single range converts to and from an
 * Anything map under two keys decoded at class load, and arrays convert to Anything lists holding
 * one map per element. Nothing checks that start comes before end.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

public class Range implements Serializable {

	private int start;
	private int end;
	// Strings are stored XOR-encoded with this repeating key
	private static final int[] KEY = { 11, 50, 36, 73, 84 };
	/**
	 * The same two keys are used for writing in toAnything and for reading in fromAnything, which
	 * keeps the round trip consistent.
	 */
	private static String[] keys = { decode(""), decode("") };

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

	/**
	 * Reads by position, so the array keeps the list's order; an empty list gives an empty array.
	 */
	public static Range[] arrayFromAnything(Anything anything) {
    Range[] array= new Range[anything.size()];
    for (int i = 0; i<anything.size(); i++) {
    	array[i] = fromAnything(anything.get(i));
    }
    return array;
	}

	public static Range fromAnything(Anything anything) {
		// -1 is passed as the default for each key.
		return new Range(anything.get(keys[0], -1), anything.get(keys[1], -1));
	}

	public static Anything toAnything(Range[] arr) {
		Anything a = new Anything();
		// A null element throws NullPointerException here.
		for (int i = 0; i < arr.length; i++) {
			final Range range = arr[i];
			a.append(range.toAnything());
		}
		return a;
	}

	public Anything toAnything() {
		Anything a = new Anything();
		a.put(keys[0], getStart());
		a.put(keys[1], getEnd());
		return a;
	}

	/**
	 * Repeating XOR with KEY[i % 5], then interned; KEY is declared before keys so it is set when
	 * keys is built.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ KEY[i % 5]);
		}
		return new String(chars).intern();
	}
}
