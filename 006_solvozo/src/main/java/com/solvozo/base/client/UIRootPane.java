/*
 * Abstract container proxy for top-level Swing windows; it reaches the JRootPane through the basic
 * component, which must implement RootPaneContainer. An added child becomes the content pane,
 * replacing the previous one, and removing a child does nothing. Cursor, default button, enabled
 * state and menu bar are forwarded to the Swing root pane.
 */
package com.solvozo.base.client;

import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

public abstract class UIRootPane extends UIContainer
{

	private UIButton defaultButton = null;

	@Override
	protected void addComponent(UIComponent comp, Object constraints, int index)
	{
		// Constraints and index are ignored; each add replaces the content pane.
		getBasicRootPane().setContentPane((Container) comp.getBasicComponent());
	}

	@Override
	protected void removeComponent(UIComponent comp)
	{
	}

	public JRootPane getBasicRootPane()
	{
		RootPaneContainer rootPaneContainer = (RootPaneContainer) getBasicComponent();
		return rootPaneContainer.getRootPane();
	}

	public void setCursor(int cursorType)
	{
		// Applied to the root pane, the content pane and, when present, the menu bar so the cursor
		// shows over each of them.
		Cursor cursor = Cursor.getPredefinedCursor(cursorType);
		getBasicRootPane().setCursor(cursor);
		getBasicRootPane().getContentPane().setCursor(cursor);
		final JMenuBar menuBar = getBasicRootPane().getJMenuBar();
		if (menuBar == null)
		{
			return;
		}
		menuBar.setCursor(cursor);
	}

	public void setDefaultButton(UIButton button)
	{
		UIButton.BasicButton basicButton = null;
		if (button != null)
		{
			basicButton = button.getBasicButton();
		}
		// A null button clears the root pane's default button.
		getBasicRootPane().setDefaultButton(basicButton);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		getBasicComponent().setEnabled(enabled);
	}

	public void setMenuBar(UIMenuBar menuBar)
	{
		if (menuBar == null)
		{
			getBasicRootPane().setJMenuBar(null);
			getBasicRootPane().validate();
			return;
		}

		// the Swing menu bar of the given menu bar
		final JMenuBar jMenuBar = (JMenuBar) menuBar.getBasicComponent();

		// If the given proxy has no Swing bar, the current bar stays in place but the pane is
		// still validated.
		if (jMenuBar != null)
		{
			getBasicRootPane().setJMenuBar(jMenuBar);
		}
		getBasicRootPane().validate();
	}

}
