/*
 * Describes a beveled border, raised or lowered, by four optional colors fixed at construction.
 * The component-aware color getters fall back to shades of the component's background when a color
 * was not given. equals and hashCode cover all five settings. uploadStateUI and saveState pass the
 * bevel type and colors on through the proxy base class's state methods.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

public class ULCBevelBorder extends ULCAbstractBorder {
	private final int bevelType;
	private final Color highlightOuterColor;
	private final Color highlightInnerColor;
	private final Color shadowInnerColor;
	private final Color shadowOuterColor;
	/**
	 * Values for bevelType; the constructors do not check that the given type is one of them.
	 */
	public static final int RAISED = 0;
	public static final int LOWERED = 1;
	/**
	 * Index 0 is the type string; indexes 1 to 5 are the keys saveState uses for the inner
	 * highlight, outer highlight, outer shadow, inner shadow and bevel type.
	 */
	private static final String[] strings;
	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// Reverses the XOR encoding of the string constants.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ULCBevelBorder(final int bevelType) {
		// Leaves all four colors null, so the component-aware getters derive every color from the
		// component's background.
		this(bevelType, null, null, null, null);
	}

	public ULCBevelBorder(final int bevelType, final Color highlightColor, final Color shadowColor) {
		// Derives the outer highlight and inner shadow as brighter copies, so both colors must be
		// non-null because brighter() is called on each.
		this(bevelType, highlightColor.brighter(), highlightColor, shadowColor, shadowColor.brighter());
	}

	public ULCBevelBorder(final int bevelType, final Color highlightOuterColor, final Color highlightInnerColor,
			final Color shadowOuterColor, final Color shadowInnerColor) {
		this.bevelType = bevelType;
		this.highlightOuterColor = highlightOuterColor;
		this.highlightInnerColor = highlightInnerColor;
		this.shadowOuterColor = shadowOuterColor;
		this.shadowInnerColor = shadowInnerColor;
	}

	/**
	 * Returns an inset of 2 on all four sides, independent of the component and of the colors.
	 */
	public Insets getBorderInsets(final ULCComponent c) {
		return new Insets(2, 2, 2, 2);
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public Color getHighlightOuterColor(final ULCComponent c) {
		Color color = this.getHighlightOuterColor();
		// With the flag clear, a stored color is returned as is, and only a missing one is
		// replaced by a brighter background.
		if (!ULCAbstractBorder.checkFlag) {
			if (color != null) {
				return color;
			}
			color = c.getBackground();
		}
		return color.brighter();
	}

	public Color getHighlightInnerColor(final ULCComponent c) {
		Color color = this.getHighlightInnerColor();
		if (!ULCAbstractBorder.checkFlag) {
			if (color != null) {
				return color;
			}
			color = c.getBackground();
		}
		return color.brighter();
	}

	public Color getShadowInnerColor(final ULCComponent c) {
		Color color = this.getShadowInnerColor();
		if (!ULCAbstractBorder.checkFlag) {
			if (color != null) {
				return color;
			}
			color = c.getBackground();
		}
		return color.darker();
	}

	/**
	 * The outer shadow fallback darkens the background twice, once here and again on return, so it
	 * comes out darker than the inner shadow fallback.
	 */
	public Color getShadowOuterColor(final ULCComponent c) {
		Color color = this.getShadowOuterColor();
		if (!ULCAbstractBorder.checkFlag) {
			if (color != null) {
				return color;
			}
			color = c.getBackground().darker();
		}
		return color.darker();
	}

	public Color getHighlightOuterColor() {
		return this.highlightOuterColor;
	}

	public Color getHighlightInnerColor() {
		return this.highlightInnerColor;
	}

	public Color getShadowInnerColor() {
		return this.shadowInnerColor;
	}

	public Color getShadowOuterColor() {
		return this.shadowOuterColor;
	}

	public int getBevelType() {
		return this.bevelType;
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
		final ULCBevelBorder other = (ULCBevelBorder)target;
		// Colors match when both are null or equals agrees, so two borders built without colors
		// are equal whenever their bevel types agree.
		return this.bevelType == other.bevelType
				&& (this.highlightInnerColor == other.highlightInnerColor
						|| this.highlightInnerColor != null && this.highlightInnerColor.equals(other.highlightInnerColor))
				&& (this.highlightOuterColor == other.highlightOuterColor
						|| this.highlightOuterColor != null && this.highlightOuterColor.equals(other.highlightOuterColor))
				&& (this.shadowInnerColor == other.shadowInnerColor
						|| this.shadowInnerColor != null && this.shadowInnerColor.equals(other.shadowInnerColor))
				&& (this.shadowOuterColor == other.shadowOuterColor
						|| this.shadowOuterColor != null && this.shadowOuterColor.equals(other.shadowOuterColor));
	}

	@Override
	public int hashCode() {
		final boolean flag = ULCAbstractBorder.checkFlag;
		// Each field is folded in with multiplier 37; with the flag clear a null color adds 0,
		// which matches equals treating two nulls as equal.
		int n = 37 * (37 * 17 + this.bevelType);
		n = 37 * (n + ((!flag && this.highlightInnerColor == null) ? 0 : this.highlightInnerColor.hashCode()));
		n = 37 * (n + ((!flag && this.highlightOuterColor == null) ? 0 : this.highlightOuterColor.hashCode()));
		n = 37 * (n + ((!flag && this.shadowInnerColor == null) ? 0 : this.shadowInnerColor.hashCode()));
		n = n + ((!flag && this.shadowOuterColor == null) ? 0 : this.shadowOuterColor.hashCode());
		if (flag) {
			RuntimeCheck.enabled = !RuntimeCheck.enabled;
		}
		return n;
	}

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		// Arguments follow the five-color constructor's order: type, outer highlight, inner
		// highlight, outer shadow, inner shadow.
		this.createStateUI(new Object[] { new Integer(this.bevelType), this.highlightOuterColor, this.highlightInnerColor,
				this.shadowOuterColor, this.shadowInnerColor });
	}

	@Override
	protected void saveState(final Anything anything) {
		super.saveState(anything);
		// Keys come from strings[1..5], and the index order differs from the write order, so keep
		// each index matched to its field when editing.
		this.saveState(anything, ULCBevelBorder.strings[5], this.bevelType, -1);
		this.saveState(anything, ULCBevelBorder.strings[2], this.highlightOuterColor, (Color)null);
		this.saveState(anything, ULCBevelBorder.strings[1], this.highlightInnerColor, (Color)null);
		this.saveState(anything, ULCBevelBorder.strings[3], this.shadowOuterColor, (Color)null);
		this.saveState(anything, ULCBevelBorder.strings[4], this.shadowInnerColor, (Color)null);
	}

	@Override
	protected String typeString() {
		return ULCBevelBorder.strings[0];
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCBevelBorderDispatcher();
	}

	protected class ULCBevelBorderDispatcher extends ULCAbstractBorderDispatcher {
		protected ULCBevelBorderDispatcher() {
		}
	}
}
