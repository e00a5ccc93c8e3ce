/*
 * A lazily loading container whose children are panels stacked in a CardLayout. Each child's
 * Anything constraints become a two-element String array holding a layout parameter and a card
 * name. That array sets the child's CardPaneLayout and the name it is added under. setSelectedName
 * shows the named card and fires a selection event.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * This class provides a proxy object for a <code>BasicCardPane</code> within the UI-Object-Structure.
 */
public class UICardPane extends UILazyLoadingContainer {

	protected Object convertConstraints(Anything pConstraints) {
		// Missing keys fall back to defaults: the first strings constant for the layout and an
		// empty string for the name.
		String lLayout = pConstraints.get(strings[1], strings[0]);
		String lName = pConstraints.get(strings[2], "");
		return new String[] {lLayout, lName};
	}

	protected Object createBasicObject(Object[] args) {
		return new BasicCardPane();
	}

	private static final String[] strings = new String[] { unscramble(""), unscramble(""), unscramble("") };

	/**
	 * Returns the associated real basic card pane.
	 */
	public BasicCardPane getBasicCardPane() {
		return (BasicCardPane) getBasicObject();
	}

	protected void addComponent(UIComponent c, Object constraint, int pIndex) {
		if (c == null)
			return;
		((JPanel) c.getBasicComponent()).setLayout(new CardPaneLayout(0, getLayoutParameter(constraint)));
		getBasicCardPane().add(c.getBasicComponent(), getCardName(constraint));
		forceParentRepaint();
	}

	protected void setConstraints(Component c, Object pConstraints) {
		// CardLayout binds the card name when the component is added, so new constraints mean
		// removing the component and adding it again.
		getBasicCardPane().remove(c);
		((JPanel) c).setLayout(new CardPaneLayout(0, getLayoutParameter(pConstraints)));
		getBasicCardPane().add(c, getCardName(pConstraints));
		forceParentRepaint();
	}

	private String getCardName(Object constraints) {
		return ((String[]) constraints)[1];
	}

	private String getLayoutParameter(Object constraints) {
		return ((String[]) constraints)[0];
	}

	protected void removeComponent(UIComponent pComponent) {
		if (pComponent != null) {
			getBasicCardPane().remove(pComponent.getBasicComponent());
			forceParentRepaint();
		}
	}

	public void setSelectedName(String pSelectedName) {
		if (pSelectedName != null) {
			// The BasicCardPane constructor installs a CardLayout. The null check covers a layout
			// that was cleared later.
			CardLayout lLayout = (CardLayout) getBasicCardPane().getLayout();
			if (lLayout == null)
				return;
			lLayout.show(getBasicCardPane(), pSelectedName);
			// Lays out again immediately so the newly shown card is displayed before the event
			// fires.
			getBasicCardPane().invalidate();
			getBasicCardPane().validate();
			fireSelectionChangedULC();
		}
	}

	public class BasicCardPane extends UIContainer.BasicPanel {

		public BasicCardPane() {
			super();
			setLayout(new CardLayout());
		}
	}
	
	public void setHgap(int pNewGap) {
		// Casts the pane's layout to CardLayout, and the new gap applies from the next layout
		// pass.
		CardLayout lLayout = (CardLayout)((JPanel) getBasicComponent()).getLayout();
		lLayout.setHgap(pNewGap);
	}
	
	public void setVgap(int pNewGap) {
		CardLayout lLayout = (CardLayout)((JPanel) getBasicComponent()).getLayout();
		lLayout.setVgap(pNewGap);
	}

	// Decodes an embedded string constant.
	private static String unscramble(String in) {
		// Each character is XORed with a key chosen by its index modulo 5, and the result is
		// interned.
		char[] chars = in.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int xor;
			switch (i % 5) {
			case 0:
				xor = 82;
				break;
			case 1:
				xor = 36;
				break;
			case 2:
				xor = 42;
				break;
			case 3:
				xor = 123;
				break;
			default:
				xor = 33;
				break;
			}
			chars[i] = (char) (chars[i] ^ xor);
		}
		return new String(chars).intern();
	}
	
}
