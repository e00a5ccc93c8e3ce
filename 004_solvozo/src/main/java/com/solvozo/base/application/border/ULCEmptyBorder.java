/*
 * Describes a border that paints nothing and only reserves fixed space on each side of a
 * component. The four side widths are set once by a constructor and never change afterwards.
 * getBorderInsets builds its result from them, equals and hashCode compare them by value, and
 * uploadStateUI and saveState pass them on after the superclass has handled its own state.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCEmptyBorder extends ULCAbstractBorder {

	private final int top;
	private final int left;
	private final int bottom;
	private final int right;

	public ULCEmptyBorder(int aTop, int aLeft, int aBottom, int aRight) {
		top = aTop;
		left = aLeft;
		bottom = aBottom;
		right = aRight;
	}

	/**
	 * Copies the four sides out of the given Insets into primitive fields, so later changes to
	 * that object do not reach this border; a null argument fails at insets.getTop().
	 */
	public ULCEmptyBorder(Insets insets) {
		this(insets.getTop(), insets.getLeft(), insets.getBottom(), insets.getRight());
	}

	/**
	 * The component argument is ignored, so every component gets the same insets.
	 */
	@Override
	public Insets getBorderInsets(ULCComponent c) {
		return getBorderInsets();
	}

	public Insets getBorderInsets() {
		return new Insets(top, left, bottom, right);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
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
		ULCEmptyBorder other = (ULCEmptyBorder) castSource;
		if (top == other.top && bottom == other.bottom && left == other.left && right == other.right) {
			return true;
		}
		return false;
	}

	/**
	 * Mixes the sides in the order top, bottom, left, right. For sides top 1, left 2, bottom 3 and
	 * right 4 it gives 17*37+1=630, then 23313, 862583 and 31915575. Large widths make the int
	 * arithmetic wrap, which still yields a usable hash.
	 */
	@Override
	public int hashCode() {
		int hashCode = 17;
		hashCode = 37 * hashCode + top;
		hashCode = 37 * hashCode + bottom;
		hashCode = 37 * hashCode + left;
		hashCode = 37 * hashCode + right;
		return hashCode;
	}

	private static String[] attributeNames = { decode(""), decode(""), decode(""), decode(""),
			decode("") };

	// XOR with a repeating five-value key
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its position modulo 5, so index 7 uses key
		// 38. Applying the same keys again restores the input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		// Values are sent by position as boxed Integers in the order top, left, bottom, right, the
		// same order as the main constructor's parameters.
		createStateUI(new Object[] { new Integer(top), new Integer(left), new Integer(bottom), new Integer(right) });
	}

	@Override
	protected void saveState(Anything state) {
		super.saveState(state);
		saveState(state, attributeNames[0], top, 0);
		saveState(state, attributeNames[1], left, 0);
		saveState(state, attributeNames[3], bottom, 0);
		saveState(state, attributeNames[2], right, 0);
	}

	@Override
	protected String typeString() {
		return attributeNames[4];
	}
	
	@Override
	protected IDispatcher createDispatcher() {
		// Each call builds a new dispatcher, which as a non-static inner class is bound to this
		// border instance.
		return new ULCEmptyBorderDispatcher();
	}

	@SuppressWarnings("unused")
	protected class ULCEmptyBorderDispatcher extends ULCAbstractBorderDispatcher {
		protected ULCEmptyBorderDispatcher() {
			super();
		}
	}
}
