/*
 * Describes a drag-and-drop payload from a text component, the component and an integer offset.
 * getComponent exposes the component, and toAnything adds the offset under one extra key to the
 * map built by DnDData.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UITextComponent;
import com.solvozo.base.shared.internal.Anything;

public class DnDTextData extends DnDData {
	private final UITextComponent textComponent;
	private final int offset;
	private static final String DATA_KEY = decode("");

	// strings are stored masked and decoded on class load
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 56;
					break;
				default:
					mask = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public DnDTextData(final UITextComponent textComponent, final int offset, final String type) {
		super(type);
		this.textComponent = textComponent;
		this.offset = offset;
	}

	@Override
	public UIComponent getComponent() {
		return textComponent;
	}

	@Override
	public Anything toAnything() {
		final Anything anything = super.toAnything();
		anything.put(DATA_KEY, offset);
		return anything;
	}

}
