/*
 * Stores a bouncing type for an interpolator that computes no curve itself: interpolate throws on
 * every call, and the type is only kept and read back.
 */
package com.solvozo.base.server.animation;

import org.jdesktop.animation.timing.interpolation.BouncingType;
import org.jdesktop.animation.timing.interpolation.Interpolator;

public class BounceInterpolator implements Interpolator {

	private static final long serialVersionUID = 1L;

	private static final String messages = decode("");

	private final BouncingType bouncingType;

	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
	 * the case 2 key, and the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public BounceInterpolator(BouncingType bouncingType) {
		this.bouncingType = bouncingType;
	}

	public float interpolate(float fraction) {
		throw new UnsupportedOperationException(messages);
	}

	public BouncingType getBouncingType() {
		return bouncingType;
	}
}
