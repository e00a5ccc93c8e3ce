/*
 * Wraps a JWindow (BasicWindow) whose owner comes from an optional parent UIWindow, and forwards
 * closing and focus changes as events. Visibility and relative placement requested during
 * initialization are held back: postInitializeState applies the stored visibility, and show()
 * packs the window once and then places it relative to the stored anchor. Showing, hiding or
 * closing the window registers it as dirty data, and the flush marks it collectable if it is no
 * longer visible.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.IWindowConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JWindow;

public class UIWindow extends UIRootPane implements WindowListener, WindowFocusListener, IDirtyDataOwner, IWindowConstants {

	/**
	 * Packs on the first show only. An explicit setSize keeps the size the caller chose.
	 */
	protected boolean fPack = true; // cleared by setSize() or after the implicit pack
	private UIComponent locationAnchor;
	private boolean locationPending;
	private Boolean pendingVisible;

	@Override
	public void flushDirtyData() {
		if (!getBasicWindow().isVisible())
			sendMarkCollectableULC();
	}

	@Override
	protected Object createBasicObject(Object args[]) {
		// A Frame owner uses the JWindow(Frame) constructor, any other owner uses JWindow(Window),
		// and null creates an unowned window.
		Window parentWindow = getBasicParentWindow(args);
		if (parentWindow instanceof Frame) {
			return new BasicWindow((Frame) parentWindow);
		}
		return parentWindow != null ? new BasicWindow(parentWindow) : new BasicWindow();
	}

	protected java.awt.Window getBasicParentWindow(Object args[]) {
		// args[0] must be null or a UIWindow, and any other type fails the cast.
		return (args[0] == null) ? null : ((UIWindow) args[0]).getBasicWindow();
	}

	public Window getBasicWindow() {
		return (Window) getBasicObject();
	}

	protected void hide() {
		getBasicWindow().setVisible(false);
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();

		VisibilityListener panelListener = new VisibilityListener();
		getBasicWindow().addComponentListener(panelListener);
		getBasicWindow().addWindowFocusListener(this);

	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		// The stored visibility is applied before the window listener and the input blocker are
		// registered.
		if (pendingVisible != null) {
			setVisible(pendingVisible);
			pendingVisible = null;
		}

		getBasicWindow().addWindowListener(this);
		InputBlocker.addRootPaneToBlock(getSession(), getBasicRootPane());
	}

	public void setSize(Dimension newSize) {
		fPack = false;
		getBasicWindow().setSize(newSize);
	}

	public void setLocation(Point location) {
		// An explicit location drops any pending anchor, so the next show() does not move the
		// window back.
		locationAnchor = null;
		locationPending = false;
		getBasicWindow().setLocation(location);
	}

	public void setLocationRelativeTo(UIComponent componentAnchor) {
		if (isInitializingState()) {
			locationAnchor = componentAnchor;
			locationPending = true;
			return;
		}
		getBasicWindow().setLocationRelativeTo(componentAnchor == null ? null : componentAnchor.getBasicComponent());
	}

	@Override
	public void setVisible(boolean visible) {
		if(isInitializingState()) {
			pendingVisible = visible ? Boolean.TRUE : Boolean.FALSE;
			return;
		}
		if (visible) {
			show();
			getBasicRootPane().revalidate();
			getBasicRootPane().repaint();
		} else {
			hide();
		}
	}

	protected void doImplicitPackIfRequired() {
		if (!fPack)
			return;
		getBasicWindow().pack();
		fPack = false;
	}

	protected void show() {
		// Packing comes before relative placement, because placement uses the window's size.
		// Packing afterwards would change the size and leave the window off-centre.
		doImplicitPackIfRequired();
		if (locationPending) {
			getBasicWindow().setLocationRelativeTo(locationAnchor == null ? null : locationAnchor.getBasicComponent());
			locationAnchor = null;
			locationPending = false;
		}

		getBasicWindow().setVisible(true);
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
		getSession().addDirtyDataOwner(this);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		fireWindowClosingULC();
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowGainedFocus(java.awt.event.WindowEvent e) {
		fireWindowGainedFocusULC();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		fireWindowLostFocusULC();
	}

	@Override
	public JComponent getBasicComponentForBorder() {
		return getBasicRootPane();
	}

	@Override
	public void dispose() {
		// The proxy is disposed first, then the Swing window, and last the root pane is removed
		// from input blocking.
		super.dispose();
		disposeWindow();
		InputBlocker.removeRootPaneToBlock(getSession(), getBasicRootPane());
	}

	public void disposeWindow() {
		getBasicWindow().dispose();
	}

	private class VisibilityListener implements ComponentListener {

		@Override
		public void componentHidden(ComponentEvent e) {
			getSession().addDirtyDataOwner(UIWindow.this);
		}

		@Override
		public void componentMoved(ComponentEvent e) {
		}

		@Override
		public void componentResized(ComponentEvent e) {
		}

		@Override
		public void componentShown(ComponentEvent e) {
			getSession().addDirtyDataOwner(UIWindow.this);
		}

	}

	public class BasicWindow extends JWindow {

		private static final long serialVersionUID = 1L;

		public BasicWindow() {
			super();
		}

		public BasicWindow(Frame owner) {
			super(owner);
		}

		public BasicWindow(Window owner) {
			super(owner);
		}
	}

}
