/*
 * Keeps an image as raw bytes so the proxy can pass it to the client. The bytes come from the
 * caller or are read from a URL; if the read fails they are null. On upload they are sent under
 * the key in texts[0], and saveState stores them under that key only when present.
 */
package com.solvozo.base.application.util;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ULCIcon extends ULCProxy {

	private byte[] imageData;
	private static final Logger LOG;
	private static String[] texts = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")) };

	static {
		LOG = Logger.getLogger(decode(prepare("")));
	}

	public ULCIcon(final java.net.URL url) {
		// Goes through the URL's string form, which readBytes parses again; a failure leaves the
		// image data null instead of throwing.
		this.imageData = readBytes(url.toString());
	}

	public ULCIcon(final byte[] imageData) {
		this.imageData = imageData;
	}

	private byte[] readBytes(final String locationString) {
		URL url = null;
		try {
			url = new URL(locationString);
		} catch (MalformedURLException e) {
			return null;
		}
		InputStream is = null;
		if (locationString != null) {
			try {
				is = url.openStream();
			} catch (final IOException ex) {
				// A stream that cannot be opened leaves is null, so after logging the method
				// returns null below.
				LOG.log(Level.WARNING, new StringBuffer().append(texts[2]).append(locationString).append(texts[3]).toString());
			}
		} else {
			LOG.log(Level.WARNING, texts[1]);
		}

		if (is == null) {
			return null;
		} else {
			try {
				final ByteArrayOutputStream outbuff = new ByteArrayOutputStream();
				int nextByte;
				// Copies one byte at a time until read returns -1 at end of stream; a 3-byte
				// resource leaves the buffer holding exactly those 3 bytes.
				while ((nextByte = is.read()) != -1) {
					outbuff.write(nextByte);
				}
				is.close();
				outbuff.close();
				return outbuff.toByteArray();
			} catch (final IOException e) {
				LOG.log(Level.WARNING, texts[4] + locationString, e);
				return null;
			}
		}
	}

	@Override
	protected String typeString() {
		return texts[5];
	}

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		// Sent after the parent's state; the key goes up even when the bytes are null.
		setStateUI(texts[0], imageData);
	}

	@Override
	protected void saveState(final Anything toStore) {
		super.saveState(toStore);
		// Null data is left out of stored state, unlike uploadStateUI, which always sends the key.
		if (imageData != null) {
			toStore.put(texts[0], imageData);
		}
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCIconDispatcher();
	}

	// First step of unmasking a stored text; short texts get their first char flipped.
	private static char[] prepare(final String masked) {
		final char[] chars = masked.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 8;
		}
		return chars;
	}

	// Second step of unmasking a stored text: xor each char with a rotating key.
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 30;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 8;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected class ULCIconDispatcher extends ULCProxyDispatcher {
	}
}
