/*
 * Builds a client configuration by fetching a properties file from a location derived from the
 * given URL and basePath. The loaded Properties go to the inherited parseCoderConfigurations. When
 * a request property store is supplied, its pairs are set as request headers before the body is
 * read. The connection is passed back to the store afterwards so it can process the response
 * headers. Any I/O failure surfaces as an UncheckedIOException that names the URL.
 */
package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.HttpUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.UncheckedIOException;
import com.valnevo.common.UrlUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public class ApplicationConfigurationBasedClientConfiguration extends PropertyBasedClientConfiguration {

	private static final String basePath = decode("");
	private static final String[] STRINGS = { decode(""), decode("") };

	// strings are stored masked and decoded on class load
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 53;
					break;
				default:
					mask = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Deprecated
	public ApplicationConfigurationBasedClientConfiguration(final String url) {
		// Passes a null store, so no request headers are set and response headers are not handled.
		this(url, null);
	}

	public ApplicationConfigurationBasedClientConfiguration(final String url, final AbstractRequestPropertyStore requestPropertyStore) {
		super.parseCoderConfigurations(loadProperties(url, requestPropertyStore));
	}

	/**
	 * Rejects a blank URL. A malformed URL throws MalformedURLException, which is an IOException,
	 * so it is wrapped the same way as a read failure.
	 */
	private Properties loadProperties(final String url, final AbstractRequestPropertyStore requestPropertiesStore) {
		AssertUtilities.assertNotBlank(url, STRINGS[1]);
		final Properties clientConfig = new Properties();

		InputStream inputStream = null;
		try {
			final URL originalURL = new URL(url);
			final URL configURL = UrlUtilities.createFilePathURL(originalURL, basePath);

			final URLConnection urlConnection = configURL.openConnection();
			if (requestPropertiesStore != null) {
				// Request properties must be set before getInputStream, because opening the stream
				// sends the request and the connection can no longer take headers.
				HttpUtilities.setRequestProperties(urlConnection, requestPropertiesStore.getRequestProperties());
			}
			inputStream = urlConnection.getInputStream();
			clientConfig.load(inputStream);
			if (requestPropertiesStore != null) {
				// Runs only after the body has loaded, so the response headers are available from
				// the finished connection.
				requestPropertiesStore.handleConnection(urlConnection);
			}
		} catch (final IOException e) {
			throw new UncheckedIOException(String.format(STRINGS[0], url), e);
		} finally {
			// Closes the stream on success and on failure; inputStream is still null if the URL,
			// the connection or the stream could not be opened.
			IOUtilities.closeQuietly(inputStream);
		}
		return clientConfig;
	}

}
