/*
 * Highlights mandatory components by exchanging their Swing border for a lowered bevel border
 * drawn in the highlight color. The border that is currently off the component is kept under
 * BORDER in the base style's per-component property map, with a marked flag under a second key.
 * mark swaps the two borders and records the one taken off. The bevel is built lazily and dropped
 * whenever the highlight color changes, so it is rebuilt in the new color on next use.
 */
package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Marks mandatory components by swapping in a highlight border.
 */

public class UIMandatoryInputBorderStyle extends UIMandatoryInputStyle {

	/**
	 * Cached highlight border; null until first requested or after the highlight color changes.
	 */
	protected Border fHighLightBorder = null;

	protected static final String BORDER;

	private static String needsInputKey;

	static {
		needsInputKey = unscramble("");
		BORDER = unscramble("");
	}

	/**
	 * Decodes a scrambled string literal.
	 */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected Border getHighLightBorder() {
		Border border = fHighLightBorder;
		if (!UIComponent.sanityChecksOff) {
			// Built at most once per color, because setHighLightColor clears the cache.
			if (border == null) {
				fHighLightBorder = new BevelBorder(BevelBorder.LOWERED, getHighLightColor(), null, null,
						getHighLightColor());
			}
			border = fHighLightBorder;
		}
		return border;
	}

	protected void initializeForComponent(UIComponent component) {
		// Requires the basic component to be a JComponent, since the cast is unconditional.
		Border initialBorder = ((JComponent) component.getBasicComponent()).getBorder();
		setPropertyValue(component, BORDER, initialBorder);
	}

	/**
	 * With checks on, this returns at once when the stored flag already equals needsInput.
	 * Otherwise it shows the highlight border when input is needed, and restores the saved border
	 * on release.
	 */
	public void mark(boolean needsInput, UIComponent component) {
		boolean checksOff = UIComponent.sanityChecksOff;
		boolean highlight = getBooleanPropertyValue(component, needsInputKey);
		if (!checksOff) {
			if (highlight == needsInput)
				return;
			highlight = needsInput;
		}
		Border border;
		if (highlight) {
			border = getHighLightBorder();
			if (checksOff)
				border = (Border) getPropertyValue(component, BORDER);
		} else
			border = (Border) getPropertyValue(component, BORDER);
		// The border taken off is stored, so after marking, BORDER holds the component's original
		// border for the later release.
		Border outgoingBorder = swapBorderWith(component, border);
		setPropertyValue(component, BORDER, outgoingBorder);
		setBooleanPropertyValue(component, needsInputKey, needsInput);
		component.getBasicComponent().repaint();
	}

	void updateHighlight(boolean needsInput, UIComponent component) {
		Component basicComponent = component.getBasicComponent();
		if (!UIComponent.sanityChecksOff && !(basicComponent instanceof JComponent))
			return;
		JComponent jComponent = (JComponent) basicComponent;
		// Reassigns the current border unchanged. With checks on, basic components that are not
		// JComponents are skipped.
		jComponent.setBorder(jComponent.getBorder());
	}

	protected void setHighLightColor(Color newColor) {
		super.setHighLightColor(newColor);
		// Forces getHighLightBorder to rebuild the bevel in the new color.
		fHighLightBorder = null;
	}

	public Border swapBorderWith(UIComponent component, Border newBorder) {
		Component basicComponent = component.getBasicComponent();
		// With checks on, a basic component that cannot hold a border is left unchanged and null
		// is returned.
		if (!UIComponent.sanityChecksOff && !(basicComponent instanceof JComponent))
			return null;
		JComponent jComponent = (JComponent) basicComponent;
		Border oldBorder = jComponent.getBorder();
		jComponent.setBorder(newBorder);
		basicComponent.repaint();
		return oldBorder;
	}
}
