/*
 * Keeps a connection's request properties in step with the cookies that a java.net.CookieManager's
 * store holds for one URI. The constructor turns the URL into a URI and takes the manager's
 * CookieStore, and no other code here reassigns either of them. When response header fields are
 * handled, the cookies stored for that URI are joined into one string. That string is set as a
 * single request property through the inherited setRequestProperty, unless the store has no
 * cookies for the URI.
 */
package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CheckedExceptionTunnel;
import com.solvozo.container.servlet.client.KeyValuePair;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class CookieRequestPropertyStore extends AbstractRequestPropertyStore {
  // encoded message and key texts, decoded once at class load
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  private final URI uri;
  private CookieStore cookieStore;
  private static final Logger logger = Logger.getLogger(CookieRequestPropertyStore.class);

  public CookieRequestPropertyStore(URL url) {
    this(url, KeyValuePair.KEY_VALUE_PAIR_EMPTY_ARRAY);
  }

  public CookieRequestPropertyStore(URL url, KeyValuePair[] requestProperties) {
    // Falls back on the cookie manager supplied by LauncherUtilities.
    this(url, requestProperties, LauncherUtilities.getCookieManager());
  }

  public CookieRequestPropertyStore(URL url, KeyValuePair[] requestProperties, CookieManager cookieManager) {
    super(requestProperties);
    AssertUtilities.assertNotNull(url, STRINGS[3]);
    AssertUtilities.assertNotNull(cookieManager, STRINGS[5]);
    // URL.toURI throws URISyntaxException for a URL that is not a valid URI. It is rethrown
    // unchecked inside a CheckedExceptionTunnel, so the constructor declares no checked exception.
    try {
      this.uri = url.toURI();
    } catch (URISyntaxException e) {
      throw new CheckedExceptionTunnel(e);
    }
    if (logger.isFineEnabled()) {
      logger.log(Level.FINE, STRINGS[4], uri);
    }
    this.cookieStore = cookieManager.getCookieStore();
  }

  public List<HttpCookie> getCookies() {
    // Reads the store on every call, so cookies added to it after construction are included.
    return cookieStore.get(uri);
  }

  @Override
  public void handleHeaderFields(KeyValuePair[] respHeaderFields) {
    applyCookies(respHeaderFields);
  }


  private static String formatCookies(final List<HttpCookie> list) {
    if (logger.isFineEnabled()) {
      logger.log(Level.FINE, STRINGS[0], list);
    }
    final StringBuilder buf = new StringBuilder();
    // Cookies are appended in list order, each rendered by HttpCookie.toString.
    for (final HttpCookie cookie : list) {
      if (buf.length() > 0) {
        buf.append("");
      }
      buf.append(formatCookie(cookie));
    }
    if (logger.isFineEnabled()) {
      logger.log(Level.FINE, STRINGS[2], buf);
    }
    return buf.toString();
  }

  private static String formatCookie(HttpCookie cookie) {
    return cookie.toString();
  }

  /**
   * The passed fields are only logged. The property value is built from the cookie store's entries
   * for the URI.
   */
  private void applyCookies(KeyValuePair[] requestProperties) {
    if (logger.isFineEnabled()) {
      logger.log(Level.FINE, STRINGS[0], Arrays.toString(requestProperties));
    }
    List<HttpCookie> cookies = cookieStore.get(uri);
    // An empty list leaves the existing request properties untouched instead of setting an empty
    // value.
    if (cookies.size() > 0) {
      setRequestProperty(new KeyValuePair(STRINGS[1], formatCookies(cookies)));
    }
  }

  /**
   * XORs each char with a mask picked by its index modulo 5, then interns the result. Applying the
   * same masks again gives back the input.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 112;
          break;
        case 1:
          mask = 44;
          break;
        case 2:
          mask = 67;
          break;
        case 3:
          mask = 91;
          break;
        default:
          mask = 12;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
