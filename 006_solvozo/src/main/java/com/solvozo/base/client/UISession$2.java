/*
 * Event-thread task for a single response: it does nothing once the owning session's terminated
 * flag is set, and otherwise hands the response to UISession.access$1700.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Request;

class UISession$2 implements Runnable {
	private final Request response;
	
	UISession$2(final UISession$1 this$2, Request response) {
		this.runner = this$2;
		this.response = response;
	}
	
	private final UISession$1 runner;
	
	public void run() {
		if (runner.responseRunner.this$0.terminated) {
			return;
		}
		UISession.access$1700(runner.responseRunner.this$0, response);
	}
}
