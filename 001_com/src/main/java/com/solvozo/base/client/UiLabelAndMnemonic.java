package com.solvozo.base.client;

import com.solvozo.base.shared.IDefaults;

/**
 * Accepts a String that represents a label with a "tilde mnemonic"
 * and splits it into a clean label and a mnemonic character.
 */
@Deprecated
public class UiLabelAndMnemonic implements IDefaults {
	
	private String label;
	private char mnemonic;
	
	public UiLabelAndMnemonic(String labelWithTildeMnemonic) {
		parseMnemonic(labelWithTildeMnemonic);
	}
	
	public String getLabel() {
		return label;
	}
	
	public char getMnemonic() {
		return mnemonic;
	}
	
	private void parseMnemonic(String text) {
		if (text == null) {
			label = null;
			mnemonic = 0;
			return;
		}
		
		int mnemonicIndex = text.indexOf('~');
		if (mnemonicIndex < 0) {
			label = text;
			mnemonic = 0;
			return;
		}
		
		if (mnemonicIndex == 0) {
			// remove the tilde
			label = text.substring(1, text.length());
			mnemonic = label.charAt(0);
		} else {
			// remove the tilde
			label = text.substring(0, mnemonicIndex) + text.substring(mnemonicIndex + 1, text.length());
			mnemonic = label.charAt(mnemonicIndex);
		}
	}
}
