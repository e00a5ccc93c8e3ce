/*
 * Models one HTTP cookie and converts between header text and Cookie objects. fromString parses a
 * single cookie string, taking the request URL's path and host as defaults that later attributes
 * can override. parseCookies walks a connection's header fields and passes each token of a header
 * whose key matches SET_COOKIE to fromString. formatCookies joins a set of cookies back into one
 * value. equals and hashCode compare only name, path and domain, so a set keeps one cookie per
 * such triple, and the shared KeyValuePair.guard flag decides whether parentPath trims the URL
 * path.
 */
package com.solvozo.container.servlet.client;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * No method changes a field after construction, so each cookie keeps the values it was built with.
 */
public class Cookie {
	private String name;
	private String value;
	private String path;
	private String domain;
	private String comment;
	/**
	 * Stays -1 unless a max-age attribute parses as an integer.
	 */
	private int maxAge;
	private String version;
	private boolean secure;

	public Cookie(String name, String value, String path, String domain, String comment, int maxAge, String version, boolean secure) {
		this.name = name;
		this.value = value;
		this.path = path;
		this.domain = domain;
		this.comment = comment;
		this.maxAge = maxAge;
		this.version = version;
		this.secure = secure;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(name).append("").append(value);
		return buffer.toString();
	}
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return the secure
	 */
	public boolean isSecure() {
		return secure;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the maxAge
	 */
	public int getMaxAge() {
		return maxAge;
	}

	/**
	 * The first token gives the cookie's name and value, and each later token is read as an
	 * attribute. Attribute names compare case-insensitively, and a name that matches none of the
	 * constants throws for the whole string. A max-age value that is not an integer leaves maxAge
	 * at -1.
	 */
	public static Cookie fromString(String cookieString, URL url) {
		StringTokenizer nameValueTokenizer = new StringTokenizer(cookieString, "");
		String nameValueToken = nameValueTokenizer.nextToken();
		String name = parseName(nameValueToken);
		String value = parseValue(nameValueToken);
		// Defaults come from the request URL: the path through parentPath and the domain from the
		// host. A later path or domain attribute replaces them.
		String path = parentPath(url.getPath());
		String domain = url.getHost();
		String comment = null;
		int maxAge = -1;
		boolean secure = false;
		String version = DEFAULT_VERSION;
		
		while (nameValueTokenizer.hasMoreTokens()) {
			String token = nameValueTokenizer.nextToken();
			String tokenName = parseName(token);
			if (tokenName.equalsIgnoreCase(PATH)) {
				path = parseValue(token);
			} else if (tokenName.equalsIgnoreCase(DOMAIN)) {
				domain = parseValue(token);
			} else if (tokenName.equalsIgnoreCase(COMMENT)) {
				comment = parseValue(token);
			} else if (tokenName.equalsIgnoreCase(MAXAGE)) {
				try {					
					maxAge = Integer.parseInt(parseValue(token));
				} catch(NumberFormatException e) {
					// Ignore bad MAXAGE attribute
				}
			} else if (tokenName.equalsIgnoreCase(SECURE)) {
				// Only the attribute's presence matters; any value after it is ignored.
				secure = true;
			} else if (tokenName.equalsIgnoreCase(VERSION)) {
				version = parseValue(token);
			} else {
				throw new com.solvozo.base.shared.internal.IllegalArgumentException(INVALID_TOKEN+cookieString);
			}			
		}
		return new Cookie(name, value, path, domain, comment, maxAge, version, secure);
	}

	/**
	 * Takes the trimmed text after the separator position. If the separator is missing, indexOf
	 * gives -1, so the start index becomes 0 and the whole token comes back.
	 */
	private static String parseValue(String nameValue) {
		return nameValue.substring(nameValue.indexOf("")+1).trim();
	}

	/**
	 * Returns the trimmed text before the separator, or the whole trimmed token when there is
	 * none, so a bare flag attribute still yields a name.
	 */
	private static String parseName(String nameValue) {
		int index = nameValue.indexOf("");
		if (index==-1) {
			return nameValue.trim();
		}
		return nameValue.substring(0, index).trim();
	}
	
	/**
	 * only checks for path, domain and cookie name
	 */
	public boolean equals(Object obj) {
		// Equality uses only name, path and domain, matching hashCode. Two cookies with the same
		// triple but different values count as equal.
		Cookie cookie = (Cookie) obj;

		return cookie.name.equals(name)&& cookie.path.equals(path) && cookie.domain.equals(domain);
	}
	
	/**
	 * Mixes the same three fields as equals with the 17/37 multiply-add scheme, so equal cookies
	 * hash alike.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + name.hashCode();
		result = 37 * result + path.hashCode();
		result = 37 * result + domain.hashCode();
		return result;
	}
	
	// constants
	private static final String SECURE          = decode(""); //$NON-NLS-1$
	private static final String DEFAULT_VERSION = decode(""); //$NON-NLS-1$
	private static final String INVALID_TOKEN   = decode(""); //$NON-NLS-1$
	private static final String COMMENT         = decode(""); //$NON-NLS-1$
	private static final String VERSION         = decode(""); //$NON-NLS-1$
	private static final String MAXAGE          = decode(""); //$NON-NLS-1$
	private static final String PATH            = decode(""); //$NON-NLS-1$
	private static final String DOMAIN          = decode(""); //$NON-NLS-1$
	private static final String SET_COOKIE      = decode(""); //$NON-NLS-1$

	/**
	 * Reads header fields by index from 0 upward and stops at the first index where both key and
	 * value are null. Each token of a matching header becomes one Cookie, with the connection's
	 * URL as defaults. An attribute that fromString rejects throws and ends the whole scan.
	 */
	public static List parseCookies(HttpURLConnection connection) {
		List cookies = new ArrayList();
		int headerFieldNo = 0;
		while (true) {
			String headerFieldKey = connection.getHeaderFieldKey(headerFieldNo);
			String headerFieldValue = connection.getHeaderField(headerFieldNo);
			// a field with a null key is skipped; the fields end where key and value are both null
			if (headerFieldKey == null && headerFieldValue == null) {
				return cookies;
			}
			// Header keys compare case-insensitively.
			if (headerFieldKey!=null && headerFieldKey.equalsIgnoreCase(SET_COOKIE)) {
				StringTokenizer tokenizer = new StringTokenizer(headerFieldValue, "");
				while (tokenizer.hasMoreTokens()) {
					String cookieString = tokenizer.nextToken();										
					Cookie cookie = Cookie.fromString(cookieString, connection.getURL());
					cookies.add(cookie);
				}
			}
			headerFieldNo++;
		}
	}
	
	/**
	 * Appends each cookie's toString in the set's iteration order and puts the separator only
	 * between entries. An empty set gives an empty string.
	 */
	public static String formatCookies(Set cookies) {
		StringBuffer result = new StringBuffer();
		for (Iterator it = cookies.iterator(); it.hasNext();) {
			if (result.length()>0) {
				result.append("");
			}
			result.append(it.next());
		}
		return result.toString();
	}
	
	/**
	 * XORs each character with a key chosen by its position modulo 5; for example, position 7
	 * gives 7 % 5 = 2, which selects key 9. The result is interned, and applying the function
	 * twice restores the input.
	 */
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int key;
			switch (j % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 47;
					break;
			}
			chars[j] = (char) (chars[j] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns an empty string for a null or empty path. When KeyValuePair.guard is 0, it keeps the
	 * part of the path before the position lastIndexOf returns; any other guard value returns the
	 * path unchanged.
	 */
	private static String parentPath(String path) {
		int guard = KeyValuePair.guard;
		if (path==null || path.length()==0 ) return "";
		String result = path;
		if (guard==0) {
			result = path.substring(0, path.lastIndexOf(""));
		}
		return result;
	}
}
