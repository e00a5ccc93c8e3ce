package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * This class represents a rectangle.
 *
 */
public class Rectangle implements Serializable {

	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private static String[] texts;

	static {
		texts = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Creates a rectangle with four {@code ints}.
	 *
	 * @param x  First int.
	 * @param y  Second int.
	 * @param w Third int.
	 * @param h Fourth int.
	 */
	public Rectangle(final int x, final int y, final int w, final int h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}

	/**
	 * Creates a rectangle with a {@code Point} and a {@code Dimension}.
	 *
	 * @param   p  Point containing two ints.
	 * @param  d    Dimension containing two ints.
	 */
	public Rectangle(final Point p, final Dimension d) {
		this(p.getX(), p.getY(), d.getWidth(), d.getHeight());
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append(texts[2]).append(x).append(texts[0]).append(y);
		sb.append(texts[3]).append(width).append(texts[1]).append(height);
		sb.append("");
		return sb.toString();
	}

	// Unmasks a stored text by xor-ing each char with a rotating key.
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 88;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
