/*
 * Server-side header bound to one ULCTableTree. The constructor stores the tree. uploadStateUI
 * first runs the inherited upload and then sends that tree under a key taken from the static
 * strings table. typeString reads its result from the same table. createDispatcher returns an
 * inner dispatcher that adds nothing to the inherited one.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.ULCAbstractHeader;
import com.solvozo.base.application.ULCTableTree;
import com.solvozo.base.server.IDispatcher;

/**
 * A header for a {@code ULCTableTree}.
 * 
 */
public class ULCTableTreeHeader extends ULCAbstractHeader {

	/*
	 * ULCTableTree
	 */
	private ULCTableTree table;

	/*
	 * Decodes the stored strings with a repeating five-value XOR key.
	 */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[2];
		// A null slot is filled in place, in the caller's array too, before use, so toCharArray
		// never runs on null.
		String source0 = (encoded[0] == null) ? encoded[0] = new String("") : encoded[0];
		String text0 = source0;
		int pos0 = 0;
		char[] chars0 = text0.toCharArray();
		int length0 = chars0.length;
		for (; length0 > pos0; pos0++) {
			char c = chars0[pos0];
			// The key is chosen by position mod 5, so positions 0, 5 and 10 share one key. XOR
			// with the same table restores the original chars.
			int key = (pos0 % 5);
			if (key == 0)
				c ^= 15;
			else if (key == 1)
				c ^= 26;
			else if (key == 2)
				c ^= 75;
			else if (key == 3)
				c ^= 61;
			else
				c ^= 77;
			chars0[pos0] = c;
		}
		text0 = new String(chars0);
		String interned0 = text0.intern();
		decoded[0] = interned0;
		String source1 = (encoded[1] == null) ? encoded[1] = new String("") : encoded[1];
		String text1 = source1;
		int pos1 = 0;
		char[] chars1 = text1.toCharArray();
		int length1 = chars1.length;
		for (; length1 > pos1; pos1++) {
			char c = chars1[pos1];
			int key = (pos1 % 5);
			if (key == 0)
				c ^= 15;
			else if (key == 1)
				c ^= 26;
			else if (key == 2)
				c ^= 75;
			else if (key == 3)
				c ^= 61;
			else
				c ^= 77;
			chars1[pos1] = c;
		}
		text1 = new String(chars1);
		String interned1 = text1.intern();
		decoded[1] = interned1;
		return decoded;
	}

	/**
	 * Built once at class load. Index 0 is the state key used in uploadStateUI and index 1 is the
	 * type string.
	 */
	private static String[] strings = decode(new String[2]);

	@Override
	protected String typeString() {
		return strings[1];
	}

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		// Runs after super, so the tree reference is sent after the inherited header state.
		setStateUI(strings[0], table);
	}

	/**
	 * Initializes instance with a ULCTableTree instance.
	 *
	 * @param tableTree -
	 *            the ULCTableTree which uses the header.
	 */
	public ULCTableTreeHeader(ULCTableTree tableTree) {
		super();
		// The tree is stored without a null check and only read during upload.
		this.table = tableTree;
	}

	/**
	 * @see com.solvozo.base.application.ULCAbstractHeader#createDispatcher()
	 */
	@Override
	protected IDispatcher createDispatcher() {
		return new ULCTableTreeHeaderDispatcher();
	}

	protected class ULCTableTreeHeaderDispatcher extends ULCAbstractHeaderDispatcher {

		protected ULCTableTreeHeaderDispatcher() {
			super();
		}

	}
}
