/*
 * Immutable, serializable integer rectangle that keeps a location and a size. It can be built from
 * or split into a Point and a Dimension, and its equality and hash code both use the same four
 * fields, so they stay consistent.
 */
package com.solvozo.base.application.util;

import java.io.Serializable;

public class Rectangle implements Serializable {
  private static final long serialVersionUID = 1L;

  private final int x;
  private final int y;
  private final int width;
  private final int height;

  // Obfuscated text pieces used by toString(), decoded once at class load.
  private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};

  /**
   * Reverses a per-character XOR in which each character's mask is picked by its index modulo 5,
   * so index 7 uses the case 2 mask; the result is interned.
   */
  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 110;
          break;
        case 1:
          mask = 87;
          break;
        case 2:
          mask = 124;
          break;
        case 3:
          mask = 76;
          break;
        default:
          mask = 72;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public Rectangle(final int x, final int y, final int width, final int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  /**
   * Delegates to the four-int constructor, so a null point or dimension fails with
   * NullPointerException before any field is set.
   */
  public Rectangle(final Point point, final Dimension dimension) {
    this(point.getX(), point.getY(), dimension.getWidth(), dimension.getHeight());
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
  /**
   * Builds a new Dimension on each call, so the rectangle cannot be changed through it.
   */
  public Dimension getSize() {
    return new Dimension(width, height);
  }
  public Point getLocation() {
    return new Point(x, y);
  }

  @Override
  public String toString() {
    return getClass().getName() + STRINGS[1] + x + STRINGS[0] + y + STRINGS[3] + width + STRINGS[2] + height + "";
  }

  @Override
  public boolean equals(Object rect) {
    if (rect == this) return true;
    if (!(rect instanceof Rectangle)) return false;
    // Compares all four values through the getters; a subclass instance holding the same values
    // also counts as equal.
    return getX() == ((Rectangle)rect).getX() && getY() == ((Rectangle)rect).getY() && getWidth() == ((Rectangle)rect).getWidth() && getHeight() == ((Rectangle)rect).getHeight();
  }
  
  @Override
  public int hashCode() {
    // Folds height, width, x, then y with the multiplier 31, letting int overflow wrap, so equal
    // rectangles always get equal hashes.
    int result = 1;
    result = 31 * result + getHeight();
    result = 31 * result + getWidth();
    result = 31 * result + getX();
    result = 31 * result + getY();
    return result;
  }
}
