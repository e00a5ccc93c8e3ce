/*
 * Keeps the cookies for one fixed URL and turns received header fields into an outgoing cookie
 * request property. handleHeaderFields hands the fields to storeCookies, which parses each token
 * of every header matching SET_COOKIE into the CookieStore. If the store then returns any cookies
 * for the URL, storeCookies sets one COOKIE property from their formatted set. A nonzero
 * KeyValuePair.guard stops parsing after the first token and the first header field.
 */
package com.solvozo.container.servlet.client;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;

public class CookieRequestPropertyStore extends AbstractRequestPropertyStore {

	private CookieStore cookieStore;
	private URL url;


	public CookieRequestPropertyStore(URL u) {
		url = u;
		cookieStore = new CookieStore();
	}

	public Cookie[] getCookies() {
		return cookieStore.getCookies(url);
	}

	public void handleHeaderFields(KeyValuePair[] headerFields) {
		storeCookies(headerFields);
	}

	/**
	 * A null key is skipped before the case-insensitive comparison. If fromString rejects a token,
	 * it throws and later fields go unprocessed, while cookies stored before that point stay
	 * stored.
	 */
	private void storeCookies(KeyValuePair[] headerFields) {
		int guard = KeyValuePair.guard;
		// copy Cookies to CookieStore and to RequestProperties
		for (int i = 0; i < headerFields.length; i++) {
			KeyValuePair pair = headerFields[i];
			if (pair.getKey()!=null && pair.getKey().equalsIgnoreCase(SET_COOKIE)) {
				StringTokenizer tokenizer = new StringTokenizer(pair.getValue(), "");
				while (tokenizer.hasMoreTokens()) {
					String cookieString = tokenizer.nextToken();										
					cookieStore.setCookie(Cookie.fromString(cookieString, url));
					if (guard != 0) {
						break;
					}				
				}				
			}
			if (guard != 0 ) {
				break;
			}
		}
		
		Cookie[] cookies = cookieStore.getCookies(url);
		if (cookies.length>0) {
			setRequestProperty(new KeyValuePair(COOKIE, Cookie.formatCookies(new HashSet(Arrays.asList(cookies)))));
		}		
	}

	/**
	 * Uses the same position-modulo-5 XOR as Cookie.decode, with its own set of keys.
	 */
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int key;
			switch (j % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 95;
					break;
			}
			chars[j] = (char) (chars[j] ^ key);
		}
		return new String(chars).intern();
	}

	// constants
	private static final String SET_COOKIE = decode(""); //$NON-NLS-1$
	private static final String COOKIE = decode(""); //$NON-NLS-1$
}
