package com.solvozo.base.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

public class UIBrowserService extends UIProxy {
	private static final Logger logger;
	private static String warningMessage = decodeString(encodeString(""));

	public UIBrowserService() {
	}

	public void showDocument(final String url, final String target) {
		final IBrowserService browserService = ClientEnvironmentAdapter
				.getBrowserService();
		if (!UIComponent.sanityChecksOff) {
			if (browserService != null) {
				if (target != null) {
					browserService.showDocument(url, target);
					if (!UIComponent.sanityChecksOff) {
						return;
					}
				}
				browserService.showDocument(url);
				return;
			}
			UIBrowserService.logger.log(Level.WARNING,
					UIBrowserService.warningMessage);
		}
	}

	private static char[] encodeString(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			final char[] array = charArray;
			final int n = 0;
			array[n] ^= '\u0002';
		}
		return charArray;
	}

	// Strings are stored XOR-masked with a five-character key.
	private static String decodeString(final char[] array) {
		final char[] array2 = array;
		final int n = array2.length;
		int n2 = 0;
		final char[] array3 = array2;
		while (n2 < n) {
			array3[n2] ^= xorKey(n2 % 5);
			++n2;
		}
		return new String(array2).intern();
	}

	private static char xorKey(final int index) {
		switch (index) {
		case 0:
			return 50;
		case 1:
			return 116;
		case 2:
			return 42;
		case 3:
			return 84;
		default:
			return 2;
		}
	}

	static {
		logger = Logger.getLogger(decodeString(encodeString("")));
	}
}
