/*
 * Opens a document through the browser service that ClientEnvironmentAdapter supplies. When no
 * service is available, only a warning is logged.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

public class UIBrowserService extends UIProxy {

	private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));
	private static String warningMessage = fromXorChars(toXorChars(""));

	public UIBrowserService() {
	}

	public void showDocument(String location, String target) {
		IBrowserService browserService = ClientEnvironmentAdapter.getBrowserService();
		if (browserService != null) {
			// With a null target, the single-argument showDocument is used.
			if (target != null)
				browserService.showDocument(location, target);
			else
				browserService.showDocument(location);
		} else {
			logger.log(Level.WARNING, warningMessage);
		}

	}

	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 126);
		}
		return chars;
	}

	/**
	 * XORs the array in place with a key chosen by index modulo 5, then returns the interned
	 * string.
	 */
	private static String fromXorChars(char[] in) {
		for (int i = 0; i < in.length; i++) {
			char c = in[i];
			int xor = 0;
			switch (i % 5) {
			case 0:
				xor = 34;
				break;
			case 1:
				xor = 48;
				break;
			case 2:
				xor = 94;
				break;
			case 3:
				xor = 33;
				break;
			default:
				xor = 126;
				break;
			}

			in[i] = (char) (c ^ xor);
		}
		return new String(in).intern();
	}
}
