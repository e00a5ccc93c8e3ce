/*
 * Combines an outside and an inside border into one border proxy; either part may be null, and the
 * no-argument constructor sets both to null. Equality and hashing delegate to the two parts. The
 * state methods send both parts through the proxy base class, outside first.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCCompoundBorder extends ULCAbstractBorder {
	private final ULCAbstractBorder outsideBorder;
	private final ULCAbstractBorder insideBorder;
	private static final String[] strings;
	static {
		// Index 0 is the type string, index 2 is the key for the outside border and index 1 is the
		// key for the inside border.
		strings = new String[] { decode(""), decode(""), decode("") };
	}

	// Reverses the XOR encoding of the string constants.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ULCCompoundBorder() {
		this(null, null);
	}

	public ULCCompoundBorder(final ULCAbstractBorder outsideBorder, final ULCAbstractBorder insideBorder) {
		this.outsideBorder = outsideBorder;
		this.insideBorder = insideBorder;
	}

	public ULCAbstractBorder getOutsideBorder() {
		return this.outsideBorder;
	}

	public ULCAbstractBorder getInsideBorder() {
		return this.insideBorder;
	}

	@Override
	public boolean equals(final Object o) {
		final boolean flag = ULCAbstractBorder.checkFlag;
		if (!flag) {
			if (this == o) {
				return true;
			}
			if (o == null) {
				return false;
			}
		}
		Object target = this.getClass();
		if (!flag) {
			if (target != o.getClass()) {
				return false;
			}
			target = o;
		}
		final ULCCompoundBorder ulcCompoundBorder = (ULCCompoundBorder)target;
		// Parts match when they are the same reference, or when this part is non-null and equals
		// the other's; the outside check runs first and returns false early.
		if (this.outsideBorder != ulcCompoundBorder.outsideBorder
				&& (this.outsideBorder == null || !this.outsideBorder.equals(ulcCompoundBorder.outsideBorder))) {
			return false;
		}
		if (this.insideBorder == ulcCompoundBorder.insideBorder) {
			return true;
		}
		return this.insideBorder != null && this.insideBorder.equals(ulcCompoundBorder.insideBorder);
	}

	@Override
	public int hashCode() {
		final boolean flag = ULCAbstractBorder.checkFlag;
		// With the flag clear, a null part adds 0; the outside hash is multiplied by 37 before the
		// inside hash is added, so swapping the parts generally changes the result.
		int n = 37 * (37 * 17 + ((!flag && this.outsideBorder == null) ? 0 : this.outsideBorder.hashCode()));
		return n + ((!flag && this.insideBorder == null) ? 0 : this.insideBorder.hashCode());
	}

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		// Order matches the two-argument constructor: outside border, then inside border.
		this.createStateUI(new Object[] { this.outsideBorder, this.insideBorder });
	}

	@Override
	protected void saveState(final Anything anything) {
		super.saveState(anything);
		this.saveState(anything, ULCCompoundBorder.strings[2], this.outsideBorder, (ULCAbstractBorder)null);
		this.saveState(anything, ULCCompoundBorder.strings[1], this.insideBorder, (ULCAbstractBorder)null);
	}

	@Override
	protected String typeString() {
		return ULCCompoundBorder.strings[0];
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCCompoundBorderDispatcher();
	}

	protected class ULCCompoundBorderDispatcher extends ULCAbstractBorderDispatcher {
		protected ULCCompoundBorderDispatcher() {
		}
	}
}
