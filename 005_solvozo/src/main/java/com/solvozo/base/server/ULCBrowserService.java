/*
 * A proxy that asks the UI side to show a document by URL, optionally in a named target. The
 * constructor marks it uncollectable and uploads it at once, so it is in place before any
 * showDocument call. showDocument sends an invokeUI request carrying the URL and the target. Its
 * dispatcher adds nothing to the base proxy dispatcher.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;

public class ULCBrowserService extends ULCProxy {

	public ULCBrowserService() {
		super();
		markUncollectable();
		upload();
	}
	
	@Override
	protected String typeString() {
		return strings[1];
	}

	public void showDocument(String url) {
		// A null target is passed when none is given.
		showDocument(url, null);
	}

	public void showDocument(String url, String target) {
		// The URL and the target go in that order as the two invocation arguments.
		invokeUI(strings[0], new Object[] { url, target });
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCBrowserServiceDispatcher();
	}

	/********************************** Server dispatcher **********************************/

	protected class ULCBrowserServiceDispatcher extends ULCProxy.ULCProxyDispatcher {
		protected ULCBrowserServiceDispatcher() {
			super();
		}
	}

	/**
	 * Two interned texts set once by the static block: strings[1] is returned by typeString and
	 * strings[0] is passed to invokeUI.
	 */
	private static String[] strings = new String[2];
	static {
		char[] c = "".toCharArray();
		for (int i = 0, l = c.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) ((int) c[i] ^ 99);
				break;
			case 1:
				c[i] = (char) ((int) c[i] ^ 92);
				break;
			case 2:
				c[i] = (char) ((int) c[i] ^ 104);
				break;
			case 3:
				c[i] = (char) ((int) c[i] ^ 3);
				break;
			default:
				c[i] = (char) ((int) c[i] ^ 30);
				break;
			}
		}
		strings[0] = new String(c).intern();
		c = "".toCharArray();
		for (int i = 0, l = c.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) ((int) c[i] ^ 99);
				break;
			case 1:
				c[i] = (char) ((int) c[i] ^ 92);
				break;
			case 2:
				c[i] = (char) ((int) c[i] ^ 104);
				break;
			case 3:
				c[i] = (char) ((int) c[i] ^ 3);
				break;
			default:
				c[i] = (char) ((int) c[i] ^ 30);
				break;
			}
		}
		strings[1] = new String(c).intern();
	}
}
