/*
 * Server proxy that asks the client UI to show a document URL, optionally in a named target. The
 * constructor marks it uncollectable and uploads it, so it can be used right after construction.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;

public class ULCBrowserService extends ULCProxy {

	public ULCBrowserService() {
		markUncollectable();
		upload();
	}

	@Override
	protected String typeString() {
		return "".intern();
	}
	
	public void showDocument(String url) {
		showDocument(url, null);
	}

	public void showDocument(String url, String target) {
		invokeUI("".intern(), new Object[]{url, target});
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCBrowserServiceDispatcher();
	}

	protected class ULCBrowserServiceDispatcher extends ULCProxyDispatcher {
		protected ULCBrowserServiceDispatcher() {
			super();
		}
	}
}
