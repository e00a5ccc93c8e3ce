/*
 * Shows one child panel at a time in a CardLayout. Each child's constraints become a two-element
 * string array holding the layout name and the card name. Each child panel gets a
 * PaddingLayoutManager built with the layout name and is added under its card name.
 * setSelectedName switches the visible card and fires a selection event.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class UICardPane extends UILazyLoadingContainer {

	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	// XORs each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] key = { 8, 55, 66, 53, 113 };
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ key[index % key.length]);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object convertConstraints(Anything a) {
		// Missing entries default to STRINGS[2] for the layout name and to an empty string for the
		// card name; for example, constraints holding only a card name "a" give {STRINGS[2], "a"}.
		return new String[] { a.get(STRINGS[0], STRINGS[2]), a.get(STRINGS[1], "") };
	}

	@Override
	protected Object createBasicObject(Object[] constructionArguments) {
		return new BasicCardPane();
	}

	public BasicCardPane getBasicCardPane() {
		return (BasicCardPane) getBasicObject();
	}

	@Override
	protected void addComponent(UIComponent uiComponent, Object constraints, int index) {
		// A null child is ignored; otherwise its basic component must be a JPanel, because it
		// receives a PaddingLayoutManager before being added under its card name.
		if (uiComponent == null) {
			return;
		}
		((JPanel) uiComponent.getBasicComponent()).setLayout(new PaddingLayoutManager(0, getLayoutName(constraints)));
		getBasicCardPane().add(uiComponent.getBasicComponentForContainer(), getCardName(constraints));
		forceParentRepaint();
	}

	@Override
	protected void setConstraints(Component component, Object oldConstraints) {
		// CardLayout records a card's name only when the component is added, so the component is
		// removed and re-added under the new name.
		getBasicCardPane().remove(component);
		((JPanel) component).setLayout(new PaddingLayoutManager(0, getLayoutName(oldConstraints)));
		getBasicCardPane().add(component, getCardName(oldConstraints));
		forceParentRepaint();
	}

	private String getCardName(Object oldConstraints) {
		return ((String[]) oldConstraints)[1];
	}

	private String getLayoutName(Object oldConstraints) {
		return ((String[]) oldConstraints)[0];
	}

	@Override
	protected void removeComponent(UIComponent uiComponent) {
		if (uiComponent == null) {
			return;
		}
		getBasicCardPane().remove(uiComponent.getBasicComponentForContainer());
		forceParentRepaint();
	}

	public void setSelectedName(String name) {
		if (name != null) {
			// Guards against a pane with no layout set.
			CardLayout layout = (CardLayout) getBasicCardPane().getLayout();
			if (layout == null) {
				return;
			}
			// Per CardLayout, a name with no matching card leaves the shown card unchanged, but
			// the event below still fires.
			layout.show(getBasicCardPane(), name);
			// Invalidating and validating makes the newly shown card lay out before the selection
			// event fires.
			getBasicCardPane().invalidate();
			getBasicCardPane().validate();
			fireSelectionChangedULC();
		}
	}

	/**
	 * Assumes the basic component keeps the CardLayout set by BasicCardPane.
	 */
	public void setHgap(int hgap) {
		((CardLayout) ((JPanel) getBasicComponent()).getLayout()).setHgap(hgap);
	}

	public void setVgap(int vgap) {
		((CardLayout) ((JPanel) getBasicComponent()).getLayout()).setVgap(vgap);
	}

	public class BasicCardPane extends BasicPanel {

		public BasicCardPane() {
			setLayout(new CardLayout());
		}
	}
}
