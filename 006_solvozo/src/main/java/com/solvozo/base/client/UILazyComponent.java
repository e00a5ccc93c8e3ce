package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * UIComponent which loads its content lazily. The content is set via the
 * setContent method. Loading is triggered when the component is painted or
 * when load() is called.
 */
public class UILazyComponent extends UIComponent {

	private boolean preloaded;

	/** Panel that triggers the lazy loading when it is painted **/
	public static class BasicLazyComponent extends JPanel {
		private final UILazyComponent owner;
		private UILazyComponent lazyComponent;

		public BasicLazyComponent(UILazyComponent component) {
			super(false);
			this.owner = component;
			this.lazyComponent = component;
			setOpaque(false);
		}

		public UILazyComponent getLazyComponent() {
			return lazyComponent;
		}

		public void paint(Graphics g) {
			lazyComponent.load();
			super.paint(g);
		}

	}

	protected Object createBasicObject(Object[] parameters) {
		return new BasicLazyComponent(this);
	}

	public BasicLazyComponent getBasicLazyComponent() {
		return (BasicLazyComponent) getBasicObject();
	}

	protected void preInitializeState() {
		super.preInitializeState();
		UILabel label = new UILabel();
		getBasicLazyComponent().add(new UILabel.BasicLabel(label));
	}

	public void setContent(UIComponent content) {
		if (content != null) {
			getBasicLazyComponent().removeAll();
			getBasicLazyComponent().add(content.getBasicComponent());
			// refresh the grandparent if there is one, else the parent
			Component parent = getBasicLazyComponent().getParent();
			if (parent != null) {
				if (parent.getParent() != null) {
					parent = parent.getParent();
				}
			}
			if (parent == null) {
				return;
			}
			parent.invalidate();
			parent.validate();
			parent.repaint();
		}
	}

	public void setPreload(boolean preload) {
		this.preloaded = preload;
	}

	public void load() {
		if (preloaded) {
			return;
		}
		invokeULC(LOAD_COMMAND);
		preloaded = true;
	}

	private static final String LOAD_COMMAND = decode("");

	/** XORs each character with a repeating five-value key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 105;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
