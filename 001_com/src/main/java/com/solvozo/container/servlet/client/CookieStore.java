package com.solvozo.container.servlet.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the cookies the server has set and hands back those that belong to a url.
 */
public class CookieStore {

	private final List cookies = new ArrayList();

	/**
	 * Stores the cookie, replacing one of the same name, path and domain; a cookie with max age 0 is removed.
	 */
	public synchronized void setCookie(Cookie cookie) {
		// List.remove uses Cookie.equals, so removing first leaves at most one equal entry, and a
		// max age of 0 leaves none.
		cookies.remove(cookie);
		if (cookie.getMaxAge() != 0) {
			cookies.add(cookie);
		}
	}

	/**
	 * @return the cookies whose domain ends the url's host and whose path starts the url's path
	 */
	public synchronized Cookie[] getCookies(URL url) {
		List result = new ArrayList();
		String host = url.getHost();
		String path = url.getPath();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = (Cookie) cookies.get(i);
			if (host.endsWith(cookie.getDomain()) && path.startsWith(cookie.getPath())) {
				result.add(cookie);
			}
		}
		// An empty array, never null, when no cookie matches.
		return (Cookie[]) result.toArray(new Cookie[result.size()]);
	}
}
