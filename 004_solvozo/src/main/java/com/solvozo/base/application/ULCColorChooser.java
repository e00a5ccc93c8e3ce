/*
 * A server-side color chooser that keeps the current color, sends it to the client under one state
 * key, and takes back colors the client reports through its dispatcher. A nested dialog wraps a
 * chooser together with an accessory component. The dialog turns its action events into calls on
 * an OK or a cancel listener by matching the action command against two fixed strings.
 * createDialog finds the window ancestor of the given component and builds the dialog on it. On
 * upload, the chooser and the dialog each let the superclass upload first and then send their own
 * state.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.server.IDispatcher;

public class ULCColorChooser extends ULCComponent {

	protected class ULCColorChooserDispatcher extends ULCComponent.ULCComponentDispatcher {
		protected ULCColorChooserDispatcher() {
			super();
		}

		/**
		 * This is the path for colors reported from the client; it hands the color to the outer
		 * chooser's updateColor.
		 */
		public final void updateColor(Color color) {
			ULCColorChooser.this.updateColor(color);
		}
	}

	protected static class ULCColorChooserDialog extends ULCDialog {
		private final ULCComponent accessory;
		private final ULCColorChooser colorChooser;
		private final IActionListener okListener;
		private final IActionListener cancelListener;

		private static final int[] DIALOG_KEY = { 101, 36, 64, 124, 83 };
		private static final int[] LISTENER_KEY = { 118, 26, 61, 65, 9 };

		private static String[] dialogStrings = {
			/* 0 */ decode("", DIALOG_KEY),
			/* 1 */ decode("", DIALOG_KEY)
		};

		public ULCColorChooserDialog(ULCWindow frame, String title, boolean modal, ULCComponent accessory, ULCColorChooser colorChooser, final IActionListener okListener, final IActionListener cancelListener) {
			super(frame, title, modal);

			this.accessory = accessory;
			this.colorChooser = colorChooser;
			this.okListener = okListener;
			this.cancelListener = cancelListener;

			// One listener is registered under a fixed name, and the branches below pick OK or
			// cancel from the event's action command.
			this.addListener(dialogStrings[1], new IActionListener() {
                private static String[] listenerStrings = {
					/* 0 */ decode("", LISTENER_KEY),
					/* 1 */ decode("", LISTENER_KEY)
				};

                public void actionPerformed(ActionEvent event) {
					String actionCommand = event.getActionCommand();
					// The OK match is tested first, so an OK command with a null okListener is
					// dropped and never reaches the cancel branch.
					if (listenerStrings[1].equals(actionCommand)) {
						if (ULCColorChooserDialog.this.okListener != null) {
							ULCColorChooserDialog.this.okListener.actionPerformed(event);
						}
					} else if (listenerStrings[0].equals(actionCommand) && ULCColorChooserDialog.this.cancelListener != null) {
						ULCColorChooserDialog.this.cancelListener.actionPerformed(event);
					}
				}
			});
		}

		protected void uploadStateUI() {
			super.uploadStateUI();
			// The values go in a fixed order: accessory, title, modality as a Boolean constant,
			// then the chooser.
			this.createStateUI(new Object[] { accessory, getTitle(), isModal() ? Boolean.TRUE : Boolean.FALSE, colorChooser });
		}
		
		protected String typeString() {
			return dialogStrings[0];
		}
	}

	private static final int[] KEY = { 108, 22, 70, 70, 107 };

	private static final String colorStateKey = decode("", KEY);

	private static String[] propertyStrings = {
		/* 0 */ decode("", KEY),
		/* 1 */ decode("", KEY)
	};

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String encoded, int[] key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public static ULCDialog createDialog(ULCComponent c, String title, boolean modal, ULCColorChooser chooserPane, IActionListener okListener, IActionListener cancelListener) {
		ULCWindow parent = UlcUtilities.getWindowAncestor(c);
		// The same component c serves as the accessory and as the starting point for finding the
		// parent window.
		return new ULCColorChooserDialog(parent, title, modal, c, chooserPane, okListener, cancelListener);
	}

	private Color color;

	public ULCColorChooser() {
		this(Color.white);
	}

	public ULCColorChooser(Color initialColor) {
		color = initialColor;
	}

	protected IDispatcher createDispatcher() {
		return new ULCColorChooserDispatcher();
	}

    /**
     * Get the current color.  By default this is a [Color.white].
     * 
     * @return Color
     */
	public Color getColor() {
		return color;
	}

    /**
     * Set the red, green and blue components of the currently selected color.
     * @param red the red component
     * @param green the green component
     * @param blue the blue component
     * @see com.solvozo.base.application.util.Color#Color(int,int,int)
     */
	public void setColor(int red, int green, int blue) {
		setColor(new Color(red, green, blue));
	}

    public void setColor(Color c) {
		// The field stores whatever setStateUI returns when given the key, the old color and the
		// new color.
		color = (Color)setStateUI(colorStateKey, color, c);
	}
    
    protected void updateColor(Color c) {
		// The color is assigned directly, not through setStateUI, so a color reported by the
		// client is not sent back to it.
		color = c;
	}
	
	protected String getPropertyPrefix() {
		return propertyStrings[0];
	}

	protected String typeString() {
		return propertyStrings[1];
	}
	
	protected void uploadStateUI() {
		super.uploadStateUI();
		// This uses the same key as setColor, so the client receives the color held at upload
		// time.
		setStateUI(colorStateKey, color);
	}
}
