/*
 * Highlights mandatory components by exchanging their background color. Each component's saved
 * color (key 0) and marked flag (key 1) live in the base style's per-component property map.
 * initializeForComponent records the starting background, and mark swaps the highlight color in or
 * out and stores whatever color it replaced. updateHighlight reapplies a background without
 * touching the stored state.
 */
package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;

/**
 * Marks mandatory components by swapping background colors. The original color values are stored per component until they are released again.
 */

public class UIMandatoryInputBackgroundColorStyle extends UIMandatoryInputStyle {

	/**
	 * Keys into the per-component property map: index 0 holds the saved background Color, index 1
	 * the Boolean marked flag.
	 */
	private static String[] propertyKeys = new String[] { unscramble(""), unscramble("") };

	/**
	 * Decodes a scrambled string literal.
	 */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 42;
				break;
			default:
				key = 58;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected void initializeForComponent(UIComponent component) {
		setPropertyValue(component, propertyKeys[0], component.getBasicComponent().getBackground());
	}

	/**
	 * Acts only when the stored flag differs from doMark, so repeated calls with the same value do
	 * nothing, and an unknown component counts as unmarked. With checks on, marking swaps in the
	 * highlight color. Unmarking restores getBackgroundColor for text components and the saved
	 * color for the others. For example, marking a white field saves white and shows the highlight
	 * color.
	 */
	public void mark(boolean doMark, UIComponent component) {
		boolean checksOff = UIComponent.sanityChecksOff;
		if (getBooleanPropertyValue(component, propertyKeys[1]) != doMark) {
			Color colorToSwapIn;
			if (!checksOff && doMark) {
				colorToSwapIn = getHighLightColor();
			} else if (checksOff ? doMark : component instanceof UITextComponent) {
				colorToSwapIn = component.getBackgroundColor();
			} else
				colorToSwapIn = (Color) getPropertyValue(component, propertyKeys[0]);
			// The color taken off becomes the new saved color, so the next opposite call can swap
			// it back.
			Color colorToSwapOut = swapColorWith(component, colorToSwapIn);
			setPropertyValue(component, propertyKeys[0], colorToSwapOut);
			setBooleanPropertyValue(component, propertyKeys[1], doMark);
			component.getBasicComponent().repaint();
		}
	}

	/**
	 * Reapplies the background: the highlight color if the component is to be marked, otherwise its actual color.
	 */
	void updateHighlight(boolean doMark, UIComponent component) {
		// With checks on, a marked component gets the highlight color and an unmarked text
		// component gets its own background color. Any other unmarked component falls through to
		// the last line, which reassigns its current background unchanged.
		boolean checksOff = UIComponent.sanityChecksOff;
		Component basicComponent = component.getBasicComponent();
		boolean useComponentColor = doMark;
		if (!checksOff) {
			if (doMark) {
				basicComponent.setBackground(getHighLightColor());
				return;
			}
			useComponentColor = component instanceof UITextComponent;
		}
		if (useComponentColor) {
			basicComponent.setBackground(component.getBackgroundColor());
			if (!checksOff)
				return;
		}
		basicComponent.setBackground(basicComponent.getBackground());
	}

	public Color swapColorWith(UIComponent component, Color colorToSwapIn) {
		Component basicComponent = component.getBasicComponent();
		// The background shown before the swap is returned so the caller can store it.
		Color colorToSwapOut = basicComponent.getBackground();
		basicComponent.setBackground(colorToSwapIn);
		return colorToSwapOut;
	}
}
