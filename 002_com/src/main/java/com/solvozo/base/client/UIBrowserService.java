/*
 * Opens a URL through the client environment's browser service and logs a warning instead when no
 * service is available.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

public class UIBrowserService extends UIProxy {

	private static final String NO_BROWSER_SERVICE_MESSAGE = decode("");

	private static final Logger logger = Logger.getLogger(UIBrowserService.class);

	// XORs each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] key = { 35, 96, 64, 19, 1 };
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ key[index % key.length]);
		}
		return new String(chars).intern();
	}

	public void showDocument(String url, String tag) {
		IBrowserService ulcBrowserService = ClientEnvironmentAdapter.getBrowserService();
		if (ulcBrowserService != null) {
			// A non-null tag selects the two-argument showDocument; otherwise the URL is shown
			// through the one-argument form.
			if (tag != null) {
				ulcBrowserService.showDocument(url, tag);
			} else {
				ulcBrowserService.showDocument(url);
			}
		} else {
			logger.log(Level.WARNING, NO_BROWSER_SERVICE_MESSAGE);
		}
	}
}
