/*
 * Wraps an exception thrown while running a connector command into a ConnectorCommandException
 * whose message is formatted from the target URL. Its message texts are decoded when the class
 * initializes.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.AssertUtilities;

import java.net.URL;

public class UnexpectedConnectorCommandException extends ConnectorCommandException {

	private static final long serialVersionUID = 1L;

	// encoded texts, decoded once at class initialization
	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode("")
	};

	public UnexpectedConnectorCommandException(URL url, Exception exception) {
		super(buildMessage(url, exception), exception);
	}

	/**
	 * Runs inside the super call, so a null exception, then a null url, is rejected by the
	 * assertions before the superclass constructor is reached.
	 */
	private static String buildMessage(URL url, Exception exception) {
		AssertUtilities.assertNotNull(exception, STRINGS[1]);
		AssertUtilities.assertNotNull(url, STRINGS[2]);
		return String.format(STRINGS[0], url);
	}

	/**
	 * XORs each character with 58, 44, 125, 68 or 88 by index mod 5; applying the same keys again
	 * restores the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 88;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
