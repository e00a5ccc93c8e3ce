/*
 * A container whose Swing peer is a BasicToolBar, a JToolBar that holds a reference to its owning
 * wrapper. createBasicObject builds that peer, and getBasicToolBar casts the stored basic object
 * back to it. The nested UISeparator does the same for toolbar separators. setBorderPainted
 * repaints right after changing the flag.
 */
package com.solvozo.base.client;

import javax.swing.JToolBar;

public class UIToolBar extends UIContainer {

	public void setBorderPainted(boolean aValue) {
		getBasicToolBar().setBorderPainted(aValue);
		getBasicToolBar().repaint();
	}

	protected Object createBasicObject(Object[] creationArgs) {
		return new BasicToolBar(this);
	}

	public BasicToolBar getBasicToolBar() {
		return (BasicToolBar) getBasicObject();
	}

	public static class BasicToolBar extends JToolBar {
		private final UIToolBar owner;

		public BasicToolBar(UIToolBar owner) {
			this.owner = owner;
		}
	}
	
	static public class UISeparator extends com.solvozo.base.client.UISeparator {
		
		@Override
		protected Object createBasicObject(Object[] creationArgs) {
			return new BasicToolBarSeparator(this);
		}

		public BasicToolBarSeparator getBasicToolBarSeparator() {
			return (BasicToolBarSeparator) getBasicObject();
		}
		static public class BasicToolBarSeparator extends JToolBar.Separator {
			private final UISeparator owner;
			public BasicToolBarSeparator(UISeparator owner) {
				this.owner = owner;
			}
		}
	}

}
