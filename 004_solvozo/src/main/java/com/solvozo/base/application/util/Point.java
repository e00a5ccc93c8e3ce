package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * This class represents a point.
 *
 */
public class Point implements Serializable {

	private final int x;
	private final int y;
	private static String[] texts;

	static {
		texts = new String[] { decode(""), decode("") };
	}

	/**
	 * Creates a point from two {@code int}s.
	 *
	 * @param x First int.
	 * @param y Second int.
	 */
	public Point(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof Point) {
			final Point p2 = (Point) obj;
			return x == p2.x && y == p2.y;
		}
		return false;
	}

	/**
	 * Gets the second {@code int} of this {@code Point}.<br>
	 *
	 * @return Second int out of two.
	 */
	public int getY() {
		return y;
	}

	/**
	 * Gets the first {@code int} of this {@code Point}.
	 *
	 * @return First int out of two.
	 */
	public int getX() {
		return x;
	}

	@Override
	public int hashCode() {
		return x | (y << 16);
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append(texts[0]).append(x).append(texts[1]).append(y);
		sb.append("]");
		return sb.toString();
	}

	// Unmasks a stored text by xor-ing each char with a rotating key.
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
