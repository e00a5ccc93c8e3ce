/*
 * Signals an HTTP response status that a connector command does not handle. It keeps the request
 * URL and the connection so that callers can inspect them.
 */
package com.solvozo.container.servlet.client;

import java.net.URL;
import java.net.URLConnection;

public class UnsupportedHttpStatusCodeException extends ConnectorCommandException {

	private static final long serialVersionUID = 1L;

	private final URL url;
	
	private final URLConnection connection;

	// encoded text, decoded once at class initialization
	private static final String MESSAGE_FORMAT;

	static {
		// Decodes the message format once, before any instance exists, by XORing each character
		// with a key chosen by index mod 5 (88, 84, 12, 64, 8).
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 8;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		MESSAGE_FORMAT = new String(chars).intern();
	}

	public UnsupportedHttpStatusCodeException(URL url, ResponseInfo responseInfo, URLConnection connection) {
		// The format receives the URL first and the response info second; the response info is
		// also handed to the superclass constructor.
		super(String.format(MESSAGE_FORMAT, url, responseInfo), responseInfo);
		this.connection = connection;
		this.url = url;
	}
	
	public URLConnection getConnection() {
		return connection;
	}

	public URL getUrl() {
		return url;
	}
}
