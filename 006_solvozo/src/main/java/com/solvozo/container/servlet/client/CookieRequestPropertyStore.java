/*
 * Collects cookies from response header fields into a cookie store tied to one URL, and hands them
 * back out as a single request property. handleHeaderFields passes the pairs to
 * processHeaderFields. That method parses each value of every pair whose key matches strings[0]
 * into a cookie bound to url and stores it. It then reads back all cookies the store holds for url
 * and, if there are any, sets one property named strings[1]. The url and cookieStore are fixed at
 * construction, so every parse and lookup uses that one URL.
 */
package com.solvozo.container.servlet.client;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Keeps the cookies received in header fields and passes them on as a request
 * property.
 */

public class CookieRequestPropertyStore extends AbstractRequestPropertyStore {

	/**
	 * Index 0 is compared with incoming header keys and index 1 names the outgoing request
	 * property; unscramble restores both when the class loads.
	 */
	private static String[] strings = {
			unscramble(""),
			unscramble("")};

	private CookieStore cookieStore;

    private URL url;

    public CookieRequestPropertyStore(URL url) {
        super();
        this.url = url;
        cookieStore = new CookieStore();
    }

    // Restores a string stored XOR-scrambled with a repeating five-value mask
    private static String unscramble(String scrambled) {
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters, so position 7 uses 58 (7 % 5 = 2) and
            // position 5 reuses 66; XOR with the same mask twice gives the input back.
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public Cookie[] getCookies() {
        return cookieStore.getCookies(url);
    }

    public void handleHeaderFields(KeyValuePair[] requestProperties) {
        processHeaderFields(requestProperties);
    }

    private void processHeaderFields(KeyValuePair[] requestProperties) {
		for (int i = 0, n = requestProperties.length; i < n; i++) {
			KeyValuePair property = requestProperties[i];
			// The null check is needed because a key can be null, and calling equalsIgnoreCase on
			// it would fail.
			if (property.getKey() != null && property.getKey().equalsIgnoreCase(strings[0])) {
				StringTokenizer tokenizer = new StringTokenizer(property.getValue(), "");
				while (tokenizer.hasMoreTokens()) {
					cookieStore.setCookie(Cookie.fromString(tokenizer.nextToken(), url));
				}
			}
		}
		// Reads the whole store rather than only the cookies just parsed, so cookies kept from
		// earlier calls are sent as well; when the store has none for url, no property is set.
		Cookie[] cookies = cookieStore.getCookies(url);
		if (cookies.length > 0) {
			setRequestProperty(new KeyValuePair(strings[1], Cookie.formatCookies(new HashSet<>(Arrays.asList(cookies)))));
		}
	}
}
