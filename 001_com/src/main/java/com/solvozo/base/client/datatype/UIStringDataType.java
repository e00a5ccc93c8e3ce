/*
 * A string data type that rewrites edit text according to a case mode and limits its length.
 * filterInput turns null into an empty string, applies convertInput for the current mode, then,
 * when maxLength is not -1, either rejects the whole edit or cuts the current text so that it plus
 * insertString fits within maxLength.
 */
package com.solvozo.base.client.datatype;

import com.valnevo.common.StringUtilities;

public class UIStringDataType extends UIDataType {
	// prefix of the message for an unsupported mode, stored XOR-encoded
	private static final String modeErrorPrefix = decode("");
	/**
	 * Valid values are 0 to 4, as handled by convertInput; any other value throws when text is
	 * filtered.
	 */
	private int mode = 0;
	/**
	 * -1 means no length limit.
	 */
	private int maxLength = -1;
	/**
	 * When true, input that would be too long gets null instead of a shortened text.
	 */
	private boolean ignoreLongStringCompeletely = false;

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setIgnoreLongStringCompeletely(boolean newIgnoreLongStringCompeletely) {
		ignoreLongStringCompeletely = newIgnoreLongStringCompeletely;
	}

	public boolean getIgnoreLongStringCompeletely() {
		return ignoreLongStringCompeletely;
	}

	@Override
	public String filterInput(int offset, String currentEditText, String insertString, javax.swing.text.AttributeSet atts) {

		if (currentEditText == null) {
			currentEditText = "";
		}

		currentEditText = convertInput(currentEditText);

		String changedEditText = currentEditText;

		if (getMaxLength() != -1) {
			// reject the whole input instead of truncating it
			if (getIgnoreLongStringCompeletely()
					&& changedEditText.length() + insertString.length() > getMaxLength()) {
				return null;
			}
			// Example: current text "abcdef" (6), insert "xyz" (3), max 7 gives min(6, 4) = 4, so
			// "abcd". An insert of 9 with max 7 gives -2, which is clamped to 0 and yields the
			// empty string.
			int maxLength = Math.max(0, Math.min(changedEditText.length(), getMaxLength() - insertString.length()));
			changedEditText = currentEditText.substring(0, maxLength);
		}
		return changedEditText;
	}

	/**
	 * Modes 1 and 2 use String.toUpperCase and toLowerCase with the default locale. Modes 3 and 4
	 * use the StringUtilities per-character variants.
	 */
	protected String convertInput(String pInput) {
		switch (getMode()) {
		case 0:
			return pInput;
		case 1:
			return pInput.toUpperCase();
		case 2:
			return pInput.toLowerCase();
		case 3:
			return StringUtilities.toUpperCaseByCharacter(pInput);
		case 4:
			return StringUtilities.toLowerCaseByCharacter(pInput);
		default:
			// The message is the stored prefix followed by the mode number.
			throw new IllegalStateException(modeErrorPrefix + getMode());
		}
	}
}
