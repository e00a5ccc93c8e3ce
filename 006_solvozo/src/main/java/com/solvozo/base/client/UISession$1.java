/*
 * Runnable for a UISession.ResponseRunner that queues each response, in array order, as its own
 * UISession$2 task on the Swing event thread through SwingUtilities.invokeLater.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

import javax.swing.SwingUtilities;

class UISession$1 implements Runnable {
	private final Request[] responses;

	UISession$1(final UISession.ResponseRunner this$1, Request[] responses) {
		this.responseRunner = this$1;
		this.responses = responses;
	}

	final UISession.ResponseRunner responseRunner;

	public void run() {
		for (int i = 0; i < responses.length; i++) {
			final Request request = responses[i];
			SwingUtilities.invokeLater(new UISession$2(this, request));
		}
	}
}
