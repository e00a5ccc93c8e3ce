package com.solvozo.base.client;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class UiPlainDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;
	protected UITextComponent fTextField;

	public UiPlainDocument(UITextComponent textField) {
		fTextField = textField;
	}

	/**
	 * Passes the inserted string through the text component's input filter
	 * and inserts only what the filter returns.
	 * */
	@Override
	public void insertString(int offs, String strIn, AttributeSet a) throws BadLocationException {
		String strOut = fTextField != null ? fTextField.filterInput(offs, strIn, a) : null;

		if (strOut != null) {
			super.insertString(offs, strOut, a);
		}
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
	}
}
