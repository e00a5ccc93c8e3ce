/*
 * Describes a solid line border whose colour, thickness and corner style are fixed at
 * construction. The shorter constructors and both factories default the thickness to 1 and the
 * corners to square. The insets equal the thickness on all sides, and equals and hashCode cover
 * all three fields. uploadStateUI and saveState forward those fields after the superclass has
 * written its state.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCLineBorder extends ULCAbstractBorder {

	private final Color lineColor;
	private final int thickness;
	private final boolean roundedCorners;

	public ULCLineBorder(Color aLineColor) {
		this(aLineColor, 1, false);
	}

	public ULCLineBorder(Color aLineColor, int aThickness) {
		this(aLineColor, aThickness, false);
	}

	public ULCLineBorder(Color aLineColor, int aThickness, boolean aRoundedCorners) {
		lineColor = aLineColor;
		thickness = aThickness;
		roundedCorners = aRoundedCorners;
	}

	/**
	 * Both factories build a new instance on each call, with thickness 1 and square corners.
	 */
	public static ULCLineBorder createBlacklineBorder() {
		return new ULCLineBorder(Color.black, 1);
	}

	public static ULCLineBorder createGraylineBorder() {
		return new ULCLineBorder(Color.gray, 1);
	}

	/**
	 * A thickness of 3 gives Insets(3, 3, 3, 3). A zero or negative thickness is passed through
	 * unchanged.
	 */
	@Override
	public Insets getBorderInsets(ULCComponent c) {
		return new Insets(thickness, thickness, thickness, thickness);
	}

	/**
	 * When the flag is off, the border counts as opaque only with square corners.
	 */
	@Override
	public boolean isBorderOpaque() {
		if (ULCAbstractBorder.controlFlowFlag) {
			return roundedCorners;
		}
		return roundedCorners ? false : true;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public boolean getRoundedCorners() {
		return roundedCorners;
	}

	public int getThickness() {
		return thickness;
	}

	@Override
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
		ULCLineBorder other = (ULCLineBorder) castSource;
		// A differing colour reference is unequal if this colour is null or Color.equals rejects
		// the other one. Identical references, including two nulls, go on to the thickness and
		// corner checks.
		if (lineColor != other.lineColor) {
			if (lineColor == null || !lineColor.equals(other.lineColor)) {
				return false;
			}
		}
		if (thickness == other.thickness && roundedCorners == other.roundedCorners) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// With a null colour, thickness 2 and rounded corners, the result is 17*37+0=629, then
		// 629*37+2=23275 and 23275*37+1=861176.
		int hashCode = 17;
		hashCode = 37 * hashCode + (ULCAbstractBorder.controlFlowFlag ? (lineColor.hashCode()) : (lineColor == null ? 0 : lineColor.hashCode()));
		hashCode = 37 * hashCode + thickness;
		hashCode = 37 * hashCode + (ULCAbstractBorder.controlFlowFlag ? (roundedCorners ? 1 : 0) : (roundedCorners ? 1 : 0));
		return hashCode;
	}

	private static String[] attributeNames = { decode(""),
			decode(""), decode(""),
			decode("") };

	// XOR with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		// The colour goes as is, the thickness as a boxed Integer and the corner flag as one of
		// the two Boolean constants, in that order.
		createStateUI(new Object[] { lineColor, new Integer(thickness), roundedCorners ? Boolean.TRUE : Boolean.FALSE });
	}

	@Override
	protected void saveState(Anything state) {
		// The superclass writes its entries first, and then this border adds colour, thickness and
		// corner style.
		super.saveState(state);
		saveState(state, attributeNames[2], lineColor, null);
		saveState(state, attributeNames[0], thickness, 1);
		saveState(state, attributeNames[1], roundedCorners, false);
	}

	@Override
	protected String typeString() {
		return attributeNames[3];
	}

	@Override
	protected IDispatcher createDispatcher() {
		// Each call returns a new dispatcher bound to this border as its enclosing instance.
		return new ULCLineBorderDispatcher();
	}

	@SuppressWarnings("unused")
	protected class ULCLineBorderDispatcher extends ULCAbstractBorderDispatcher {
		protected ULCLineBorderDispatcher() {
			super();
		}
	}
}
