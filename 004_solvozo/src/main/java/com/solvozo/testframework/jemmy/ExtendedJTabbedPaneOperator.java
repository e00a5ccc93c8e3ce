/*
 * Adds tab-level queries on the wrapped JTabbedPane: a tab's tooltip text, its mnemonic key and
 * the index of its displayed mnemonic character. Each method hands a one-line call on the source
 * component to runMapping and returns the result, labeling the action with an entry from strings.
 * The constructors only forward to JTabbedPaneOperator.
 */
package com.solvozo.testframework.jemmy;

import javax.swing.JTabbedPane;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JTabbedPaneOperator;

public class ExtendedJTabbedPaneOperator extends JTabbedPaneOperator {
	// Decodes the XOR-masked descriptions of the mapping actions.
	private static java.lang.String[] decodeStrings() {
		final String[] encoded = { "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
					case 0:
						mask = 62;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 59;
						break;
					default:
						mask = 17;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	/**
	 * Filled once when the class initializes; getDisplayedMnemonicIndexAt uses entry 0,
	 * getMnemonicAt entry 1 and getToolTipTextAt entry 2.
	 */
	private static java.lang.String[] strings = ExtendedJTabbedPaneOperator.decodeStrings();
	public ExtendedJTabbedPaneOperator(JTabbedPane pane) {
		super(pane);
	}

	public ExtendedJTabbedPaneOperator(ContainerOperator owner, ComponentChooser chooser, int index) {
		super(owner, chooser, index);
	}

	public ExtendedJTabbedPaneOperator(ContainerOperator owner, ComponentChooser chooser) {
		super(owner, chooser);
	}

	public ExtendedJTabbedPaneOperator(ContainerOperator owner, int index) {
		super(owner, index);
	}

	public ExtendedJTabbedPaneOperator(ContainerOperator owner, java.lang.String text, int tabIndex, int index) {
		super(owner, text, tabIndex, index);
	}

	public ExtendedJTabbedPaneOperator(ContainerOperator owner, java.lang.String text, int tabIndex) {
		super(owner, text, tabIndex);
	}

	public ExtendedJTabbedPaneOperator(ContainerOperator owner, java.lang.String text) {
		super(owner, text);
	}

	public ExtendedJTabbedPaneOperator(ContainerOperator owner) {
		super(owner);
	}

	public java.lang.String getToolTipTextAt(final int index) {
		// runMapping returns Object for a MapAction, so the tooltip is cast back to String; a tab
		// with no tooltip gives null.
		return ((java.lang.String)runMapping(new MapAction(strings[2]) {
			public java.lang.Object map() {
				return ((javax.swing.JTabbedPane)ExtendedJTabbedPaneOperator.this.getSource()).getToolTipTextAt(index);
			}
		}));
	}

	public int getDisplayedMnemonicIndexAt(final int index) {
		return runMapping(new MapIntegerAction(strings[0]) {
			public int map() {
				// The index is a tab position passed straight to JTabbedPane, which throws for
				// positions outside its tab range.
				return ((javax.swing.JTabbedPane)ExtendedJTabbedPaneOperator.this.getSource()).getDisplayedMnemonicIndexAt(index);
			}
		});
	}

	public int getMnemonicAt(final int index) {
		return runMapping(new MapIntegerAction(strings[1]) {
			public int map() {
				// Returns the key code set as that tab's mnemonic, or -1 when none is set.
				return ((javax.swing.JTabbedPane)ExtendedJTabbedPaneOperator.this.getSource()).getMnemonicAt(index);
			}
		});
	}
}
