package com.solvozo.base.client;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuListener;

/**
 * Base class for handlers of popup menu changes.
 * 
 */
public abstract class AbstractPopupHandler implements PopupMenuListener {

	private boolean updateQueued = false;
	private boolean updatingPopup = false;

	/**
	 * Returns true if this handler is currently in a popup update.
	 * 
	 * @return true if this handler is currently in a popup update
	 */
	public boolean isInUpdatePopup() {
		return updatingPopup;
	}

	protected abstract boolean isPopupVisible();

	protected abstract void setPopupVisible(boolean b);

	/*
	 * Closes and reopens a visible popup later on the event dispatch thread.
	 * Further calls before that update has run are ignored.
	 */
	protected void updatePopup() {
		if (updateQueued) {
			return;
		}
		updateQueued = true;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				try {
					if (isPopupVisible()) {
						updatingPopup = true;
						setPopupVisible(false);
						AbstractPopupHandler.this.setPopupVisible(true);
					}
				} finally {
					updatingPopup = false;
					updateQueued = false;
				}
			}

		});
	}

}
