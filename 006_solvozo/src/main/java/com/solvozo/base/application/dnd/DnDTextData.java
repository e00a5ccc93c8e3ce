package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCTextComponent;
import com.solvozo.base.shared.internal.Anything;

/**
 * This Data object holds the temporary values if a data was transferred from/to a {@link ULCTextComponent}. 
 */
public class DnDTextData extends DnDData {
	/**
	 * The text component, the data was dragged from or drop upon.
	 */
	private ULCTextComponent textComponent;
	/**
	 * The position in the text component.
	 */
	private int position;

	private DnDTextData(ULCTextComponent textComponent, int position, String text) {
		super(text);
		this.textComponent = textComponent;
		this.position = position;
	}

	/**
	 * Get the text component the data was transferred to.
	 * @return the text component
	 */
	public ULCTextComponent getTextComponent() {
		return textComponent;
	}
	/**
	 * Get the position within the text component the data was dropped onto.
	 * @return the position within the text component.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Get the text that is dragged from/drop upon the textComponent.
	 * @return the text.
	 */
	public String getText() {
		return getTextualRepresentation();
	}

	private static String key = decode("");

	// The key is stored obfuscated and decoded once when the class is loaded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 38;
				break;
			case 3:
				mask = 95;
				break;
			default:
				mask = 72;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Create a new DnDTextData object from the given Anything.
	 * 
	 * @param anything the anything to create the DnDTextData from.
	 * @return the created DnDTextData object.
	 */
	public static DnDTextData fromAnything(Anything anything) {
		ULCTextComponent textComponent = (ULCTextComponent) DnDData.extractComponent(anything);
		String text = DnDData.extractTextualRepresentation(anything);
		int position = anything.get(key).asInt(-1);
		return new DnDTextData(textComponent, position, text);
	}

}
