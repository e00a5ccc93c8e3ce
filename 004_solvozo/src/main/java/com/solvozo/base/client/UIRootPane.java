/*
 * Wraps a Swing container that owns a JRootPane, which it reaches by casting the basic component
 * to RootPaneContainer. Children added with a String constraint become either the root pane's menu
 * bar or its content pane, and removing a child can only detach the menu bar. A component
 * listener, registered in preInitializeState, marks itself dirty with the session on every resize,
 * move, show or hide. When flushed, it pushes the container's current location, size and
 * visibility through updateStateULC. Cursor and enabled changes are also forwarded to the Swing
 * side.
 */
package com.solvozo.base.client;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

public abstract class UIRootPane extends UIContainer {
	// encoded strings, decoded once when the class is loaded
	private static final String[] rootPaneStrings = {
			decode("", 49, 8, 52, 111, 7),
			decode("", 49, 8, 52, 111, 7),
			decode("", 49, 8, 52, 111, 7) };

	private static final String[] listenerStrings = {
			decode("", 68, 21, 100, 74, 127),
			decode("", 68, 21, 100, 74, 127),
			decode("", 68, 21, 100, 74, 127) };

	// the root pane's default button
	private UIButton defaultButton = null;

	// XOR with a key that repeats every five characters
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		// Each character at position i is XORed with the key picked by i % 5, so index 7 uses
		// key2; the result is interned so equal decoded strings share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void setDefaultButton(UIButton button) {
		JRootPane rootPane = getBasicRootPane();
		// A null button clears the root pane's default button; otherwise the wrapped Swing button
		// is passed.
		rootPane.setDefaultButton(button == null ? null : button.getBasicButton());
	}

	@Override
	protected void addComponent(UIComponent child, Object constraints, int index) {
		if (child == null || constraints == null) {
			new IllegalArgumentException(rootPaneStrings[2]);
		}
		// The cast means a constraint that is not a String fails here with a ClassCastException.
		String constraintsString = (String) constraints;
		if (constraintsString.equals(rootPaneStrings[1]))
		{
			UIMenuBar uiMenuBar = (UIMenuBar) child;
		    // The menu-bar branch validates and returns on its own, so it skips the shared
		    // validate at the end.
		    getBasicRootPane().setJMenuBar(uiMenuBar.getBasicMenuBar());
		    getBasicRootPane().validate();
		    return;
		}
		else if (constraintsString.equals(rootPaneStrings[0])) {
			// The child's basic component must be a Container to become the content pane; a
			// constraint matching neither entry changes nothing but still validates.
			getBasicRootPane().setContentPane((Container)child.getBasicComponent());
		}
		getBasicRootPane().validate();
	}

	@Override
	protected void removeComponent(UIComponent child) {    
		// Only the menu bar is detached; removing the content-pane child leaves the root pane
		// unchanged.
		if (child.getBasicComponent() == getBasicRootPane().getJMenuBar()) {
		    getBasicRootPane().setJMenuBar(null);
		    getBasicRootPane().validate();
		}
	}

	public JRootPane getBasicRootPane() {
		// Throws ClassCastException when the basic component does not implement RootPaneContainer.
		RootPaneContainer container = (RootPaneContainer) getBasicComponent();
		return container.getRootPane();
	}

	@Override
	public void setCursor(int type) {
		Cursor cursor = Cursor.getPredefinedCursor(type);
		// The cursor is set on the root pane, the content pane and the menu bar so that all three
		// show the same cursor.
		getBasicRootPane().setCursor(cursor);
		getBasicRootPane().getContentPane().setCursor(cursor);
		JMenuBar menuBar = getBasicRootPane().getJMenuBar();
		if (menuBar != null)
			menuBar.setCursor(cursor);
	}
	
	public void setWindowDecorationStyle(int windowDecorationStyle){
		getBasicRootPane().setWindowDecorationStyle(windowDecorationStyle);
	}
    
    @Override
	protected void preInitializeState() {
		super.preInitializeState();
		ContainerStateListener containerStateListener = new ContainerStateListener();
		// One listener instance serves the whole lifetime, and each event re-registers it as a
		// dirty owner.
		getBasicContainer().addComponentListener(containerStateListener);
    }	

	private class ContainerStateListener implements ComponentListener, IDirtyDataOwner {
		@Override
		public void componentResized(ComponentEvent e) {
			// The event's data is ignored; flushDirtyData reads the container's state at flush
			// time instead.
			getSession().addDirtyDataOwner(this);
		}

		@Override
		public void componentMoved(ComponentEvent e) {
			getSession().addDirtyDataOwner(this);
		}

		@Override
		public void componentShown(ComponentEvent e) {
			getSession().addDirtyDataOwner(this);
		}

		@Override
		public void componentHidden(ComponentEvent e) {
			getSession().addDirtyDataOwner(this);
		}

		@Override
		public void flushDirtyData() {
			Container container = getBasicContainer();
			// Location goes under listenerStrings[1], size under [0] and visibility under [2].
			updateStateULC(listenerStrings[1], container.getLocation());
			updateStateULC(listenerStrings[0], container.getSize());
			updateStateULC(listenerStrings[2], container.isVisible());
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getBasicComponent().setEnabled(enabled);
	}
}
