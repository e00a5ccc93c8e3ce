/*
 * Base proxy for client file tasks that stores a mode at construction and sends it to the client
 * with the rest of the proxy state during upload.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;

public abstract class ULCClientFileTask extends ULCProxy {

	private int mode;
	
	protected ULCClientFileTask(int mode) {
		this.mode = mode;
	}
	
	@Override
	protected void uploadStateUI() {		
		super.uploadStateUI();
		setStateUI("".intern(), 0, mode);
	}
	
	@Override
	protected IDispatcher createDispatcher() {
		return new ULCClientFileTaskDispatcher();
	}
	
	protected class ULCClientFileTaskDispatcher extends ULCProxyDispatcher {
		protected ULCClientFileTaskDispatcher() {
			super();
		}
	}
}
