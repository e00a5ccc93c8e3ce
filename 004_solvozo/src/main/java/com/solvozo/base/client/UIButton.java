package com.solvozo.base.client;

import java.awt.Image;

import javax.swing.JButton;

/**
 * This class provides the proxy object on client side for a <em>BasicButton</em>.
 */
public class UIButton extends UIAbstractButton {

	protected Object createBasicObject(Object[] args) {
		return new BasicButton();
	}

	/**
	 * Returns the associated real basic button.	
	 */
	public BasicButton getBasicButton() {
		return (BasicButton)getBasicObject();
	}

	public class BasicButton extends JButton {

		// keeps receiving image updates only while the button is showing
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			super.imageUpdate(img, infoflags, x, y, width, height);
			return isShowing();
		}
		
		protected boolean fFocusTraversable = true;

		public boolean isFocusTraversable() {
			if (fFocusTraversable) 
				return super.isFocusTraversable();
			return false;
		}
		
		public void setFocusTraversable(boolean pFocusTraversable) {
			fFocusTraversable = pFocusTraversable;
		}
	}
}
