/*
 * Wraps a Swing frame in a proxy window. After initialization, a WindowStateTracker listens for
 * changes to the frame's window state and registers itself with the session as dirty. On flush it
 * sends the frame's extended state under its stateKey.
 */
package com.solvozo.base.client;

import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;

public class UIFrame extends UIWindow
{
	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
		getBasicFrame().addWindowStateListener(new WindowStateTracker());
	}

	/**
	 * When sanity checks are on, a null icon clears the frame image. A non-null icon whose image
	 * is null leaves the current frame image in place.
	 */
	public void setIcon(UIIcon icon)
	{
		boolean boolSOC = UIComponent.sanityChecksOff;
		if (boolSOC || icon != null)
		{
			Image temp = icon.getBasicIcon().getImage();
			if (temp != null)
				getBasicFrame().setIconImage(temp);
			if (!boolSOC)
				return;
		}
		try
		{
			getBasicFrame().setIconImage(null);
		}
		catch (Exception ignored)
		{
			// a failure to clear the icon is ignored
		}
	}

	@Override
	protected Object createBasicObject(Object[] params)
	{
		return new BasicFrame(this);
	}

	public BasicFrame getBasicFrame()
	{
		return (BasicFrame) getBasicObject();
	}

	public void setDefaultCloseOperation(int op)
	{
		getBasicFrame().setDefaultCloseOperation(op);
	}

	public void setResizable(boolean b)
	{
		getBasicFrame().setResizable(b);
	}

	@Override
	protected void doImplicitPackIfRequired()
	{
		// The extended state is read before the pack and set again afterwards, so the frame keeps
		// the state it had before packing.
		int extendedState = getBasicFrame().getExtendedState();
		super.doImplicitPackIfRequired();
		getBasicFrame().setExtendedState(extendedState);
	}

	public static class BasicFrame extends JFrame {

		private final UIFrame fUlcOwner;

		public BasicFrame(UIFrame ulcOwner)
		{
			super();
			this.fUlcOwner = ulcOwner;
		}
	}

	private class WindowStateTracker implements IDirtyDataOwner, WindowStateListener {
		
		private final static String stateKey = "";

		public void flushDirtyData()
		{
			updateStateULC(stateKey, getBasicFrame().getExtendedState());
		}

		@Override
		public void windowStateChanged(WindowEvent e)
		{
			getSession().addDirtyDataOwner(this);
		}
	}
}
