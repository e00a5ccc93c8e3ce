/*
 * Lays out child components in a JLayeredPane, using layer, position and bounds read from an
 * Anything constraint map. Both adding a child and changing its constraints go through
 * applyConstraints. Any key that is missing falls back to the default layer, position -1, or the
 * component's current bounds.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;

import java.awt.Component;

import javax.swing.JLayeredPane;

public class UILayeredPane extends UIContainer {
	/**
	 * Lookup keys for the constraint map, built once when the class loads.
	 */
	private static String[] strings;
	static {
		strings = new String[] { decode(""), decode(""), decode(""),
				decode("") };
	}

	/** XORs each character with a repeating five-value key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on i % 5, so characters 0 and 5 share a key. Because XOR undoes
			// itself, applying the method twice returns the input.
			switch (i % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected Object createBasicObject(Object[] parameters) {
		return new BasicLayeredPane(this);
	}

	public JLayeredPane getBasicLayeredPane() {
		return (JLayeredPane) getBasicObject();
	}

	protected void setConstraints(Component basicComponent, Object constraints) {
		// The constraints must be an Anything, otherwise the cast throws ClassCastException.
		Anything ap = (Anything) constraints;
		applyConstraints(basicComponent, ap);
	}

	private void applyConstraints(Component basicComponent,
			Anything constraints) {
		// A missing layer defaults to JLayeredPane.DEFAULT_LAYER, and a missing position defaults
		// to -1.
		getBasicLayeredPane().setLayer(
				basicComponent,
				constraints.get(strings[0],
						JLayeredPane.DEFAULT_LAYER.intValue()),
				constraints.get(strings[3], -1));

		// Any bounds value not in the map keeps the component's current x, y, width or height.
		basicComponent.setBounds(
				constraints.get("", basicComponent.getX()),
				constraints.get("", basicComponent.getY()),
				constraints.get(strings[2], basicComponent.getWidth()),
				constraints.get(strings[1], basicComponent.getHeight()));
	}

	protected void addComponent(UIComponent component, Object layoutConstraints, int index) {
		Anything constraints = (Anything) layoutConstraints;
		applyConstraints(component.getBasicComponent(), constraints);
		// Adds the child with the same layer and position that applyConstraints just set.
		getBasicLayeredPane().add(
				component.getBasicComponent(),
				new Integer(constraints.get(strings[0],
						JLayeredPane.DEFAULT_LAYER.intValue())),
				constraints.get(strings[3], -1));
	}

	public static class BasicLayeredPane extends JLayeredPane {

		private final UILayeredPane owner;

		public BasicLayeredPane(UILayeredPane owner) {
			super();
			this.owner = owner;
		}
	}
}
