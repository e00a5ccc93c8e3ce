/*
 * Describes an etched border of fixed two-unit width whose two colours are either given or, when
 * left null, derived from a component's background. The shorter constructors default the etch type
 * to LOWERED and the colours to null, and all of them end in the three-argument one. equals and
 * hashCode treat a null colour as an ordinary value. uploadStateUI and saveState forward the type
 * and both colours after the superclass has written its own state.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCEtchedBorder extends ULCAbstractBorder {

	private final int etchType;
	private final Color highlightColor;
	private final Color shadowColor;
	public final static int RAISED = 0;
	public final static int LOWERED = 1;

	/**
	 * Picks LOWERED and leaves both colours null, so they are later derived from the component.
	 */
	public ULCEtchedBorder() {
		this(LOWERED);
	}

	public ULCEtchedBorder(int aEtchType) {
		this(aEtchType, null, null);
	}

	public ULCEtchedBorder(Color aHighlightColor, Color aShadowColor) {
		this(LOWERED, aHighlightColor, aShadowColor);
	}

	public ULCEtchedBorder(int aEtchType, Color aHighlightColor, Color aShadowColor) {
		etchType = aEtchType;
		highlightColor = aHighlightColor;
		shadowColor = aShadowColor;
	}

	/**
	 * The insets are 2 on every side, whatever the component or etch type.
	 */
	public Insets getBorderInsets(ULCComponent c) {
		return new com.solvozo.base.application.util.Insets(2, 2, 2, 2);
	}

	public boolean isBorderOpaque() {
		return true;
	}

	private static String[] attributeNames = { decode(""), decode(""), decode(""),
			decode("") };

	// XOR with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected String typeString() {
		return attributeNames[3];
	}

	public int getEtchType() {
		return etchType;
	}

	/**
	 * When no highlight colour is set, it comes from the component's background made brighter, so
	 * c must be non-null in that case. A set colour is returned as is, and c is not read.
	 */
	public Color getHighlightColor(ULCComponent c) {
		if (ULCAbstractBorder.controlFlowFlag) {
			return highlightColor.brighter();
		}
		return highlightColor == null ? c.getBackground().brighter() : getHighlightColor();

	}

	public Color getHighlightColor() {
		return highlightColor;
	}

	/**
	 * Works like getHighlightColor, but darkens the component background when no shadow colour is
	 * set.
	 */
	public Color getShadowColor(ULCComponent c) {
		if (ULCAbstractBorder.controlFlowFlag) {
			return shadowColor.darker();
		}
		return shadowColor == null ? c.getBackground().darker() : getShadowColor();
	}

	public Color getShadowColor() {
		return shadowColor;
	}

	public boolean equals(Object obj) {
		Object castSource;
		if (ULCAbstractBorder.controlFlowFlag) {
			// this branch casts the Class object itself and ends in a ClassCastException
			castSource = getClass();
		} else {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			castSource = obj;
		}
		ULCEtchedBorder other = (ULCEtchedBorder) castSource;

		// Colours are compared by reference first, which also covers both being null. After that,
		// a null on this side means unequal, and a null on the other side is left to Color.equals.
		if (etchType != other.etchType) {
			return false;
		}
		if (highlightColor != other.highlightColor) {
			if (highlightColor == null) {
				return false;
			}
			if (!highlightColor.equals(other.highlightColor)) {
				return false;
			}
		}
		if (shadowColor != other.shadowColor) {
			if (shadowColor == null) {
				return false;
			}
			if (!shadowColor.equals(other.shadowColor)) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		boolean flag = ULCAbstractBorder.controlFlowFlag;
		// For LOWERED with both colours null, the result is 37*17+1=630, then 630*37+0=23310 and
		// 23310*37+0=862470, with each null colour adding 0.
		int hashCode = 37 * 17 + etchType;
		hashCode = hashCode * 37 + (flag ? (highlightColor.hashCode()) : (highlightColor == null ? 0 : highlightColor.hashCode()));
		return hashCode * 37 + (flag ? (shadowColor.hashCode()) : (shadowColor == null ? 0 : shadowColor.hashCode()));
	}

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		// The etch type is boxed, and null colours go into the array unchanged, in the order type,
		// highlight, shadow.
		createStateUI(new Object[] { new Integer(etchType), highlightColor, shadowColor });
	}

	@Override
	protected void saveState(Anything state) {
		super.saveState(state);
		// super.saveState runs first, so the inherited entries are written before this border's
		// three fields.
		saveState(state, attributeNames[2], etchType, -1);
		saveState(state, attributeNames[0], highlightColor, null);
		saveState(state, attributeNames[1], shadowColor, null);
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCEtchedBorderDispatcher();
	}

	protected class ULCEtchedBorderDispatcher extends ULCAbstractBorderDispatcher {
		protected ULCEtchedBorderDispatcher() {
			super();
		}
	}
}
