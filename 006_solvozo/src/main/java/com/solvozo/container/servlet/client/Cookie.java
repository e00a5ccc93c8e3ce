/*
 * Models an HTTP cookie and converts between response headers and a request cookie string.
 * parseCookies walks all header fields of a connection, picks those whose key matches a table
 * entry, splits them into tokens and builds one Cookie per token through fromString. fromString
 * takes defaults from the URL and lets later attribute tokens override them. equals and hashCode
 * use only name, path and domain, so a Set holds one cookie per such triple, and formatCookies
 * joins a set using toString.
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
 * An HTTP cookie together with its attributes.
 */
public class Cookie {

    private String name;
    private String value;
    private String path;
    private String domain;
    private String comment;
    private int    maxAge;
    private String version;
    private boolean secure;

    /**
     * Names matched by index: entry 0 prefixes the error text, entries 1 to 5 and 7 select the
     * attribute handled in fromString, entry 6 is the default version and entry 8 is the header
     * key that parseCookies looks for.
     */
    private static String[] strings = new String[]{
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
    };

    public Cookie(String name, String value, String path, String domain, String comment, int maxAge, String version, boolean isSecure)    {
        this.name = name;
        this.value = value;
        this.path = path;
        this.domain = domain;
        this.comment = comment;
        this.maxAge = maxAge;
        this.version = version;
        this.secure = isSecure;
    }


    /**
     * Gives the name-value form that formatCookies emits for each cookie, with the literal placed
     * between name and value.
     */
    public String toString()    {
        return name + "" + value;
    }


    public String getComment()    {
        return comment;
    }


    public String getDomain()    {
        return domain;
    }


    public String getName()    {
        return name;
    }


    public String getPath()    {
        return path;
    }


    public boolean isSecure()    {
        return secure;
    }


    public String getValue()    {
        return value;
    }


    public String getVersion()    {
        return version;
    }


    public int getMaxAge()    {
        return maxAge;
    }


    /**
     * The first token supplies name and value. Path defaults to the URL directory, domain to the
     * host, max age to -1 and version to strings[6], and each later token overrides one of these
     * by its name. A max age that fails to parse leaves -1, and a token whose name matches no
     * entry aborts the whole parse.
     */
    public static Cookie fromString(String cookie_name_value, URL url)    {
        StringTokenizer tk = new StringTokenizer(cookie_name_value, "");
        final String cookieNameValueString = tk.nextToken();
        final String name = extractName(cookieNameValueString);
        final String value = extractValue(cookieNameValueString);
        String path = parsePath(url.getPath());
        String domain = url.getHost();
        String comment = null;
        int max_age = -1;
        String version = strings[6];
        boolean is_secure = false;
        for (; tk.hasMoreTokens();)    {
            final String next = tk.nextToken();
            String subName = extractName(next);
            if (subName.equalsIgnoreCase(strings[4]))
                path = extractValue(next);
            else
            if (subName.equalsIgnoreCase(strings[1]))
                domain = extractValue(next);
            else
            if (subName.equalsIgnoreCase(strings[7]))
                comment = extractValue(next);
            else
            if (subName.equalsIgnoreCase(strings[5]))
                try    {
                    max_age = Integer.parseInt(extractValue(next));
                }
                catch (NumberFormatException nfe)    { }
            else
            if (subName.equalsIgnoreCase(strings[3]))
                is_secure = true;
            else
            if (subName.equalsIgnoreCase(strings[2]))
                version = extractValue(next);
            else
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[0] + cookie_name_value);
        }

        return new Cookie(name, value, path, domain, comment, max_age, version, is_secure);
    }


    /**
     * Takes the trimmed text after the first separator; when the separator is absent, indexOf
     * gives -1, so the +1 makes the whole attribute the value.
     */
    private static String extractValue(String attribute)    {
        return attribute.substring(attribute.indexOf("") + 1).trim();
    }


    /**
     * A token without the separator counts as a bare name, which is how a flag attribute such as
     * the secure marker is recognized.
     */
    private static String extractName(String attribute)    {
        int idx = attribute.indexOf("");
        if (idx == -1)
            return attribute.trim();
        else
            return attribute.substring(0, idx).trim();
    }


    /**
     * Value and the other attributes are ignored, so a newer cookie with the same name, path and
     * domain equals the old one and can replace it in a set.
     */
    public boolean equals(Object obj)    {
        Cookie that_cookie = (Cookie)obj;
        return that_cookie.name.equals(name) && that_cookie.path.equals(path) && that_cookie.domain.equals(domain);
    }


    /**
     * Combines the same three fields as equals with the 17 and 37 scheme, keeping the two
     * consistent; all three must be non-null.
     */
    public int hashCode()    {
        int h = 17;
        h = 37 * h + name.hashCode();
        h = 37 * h + path.hashCode();
        h = 37 * h + domain.hashCode();
        return h;
    }


    public static List parseCookies(HttpURLConnection connection)    {
        final List cookies = new ArrayList();
        // HttpURLConnection reports a null key with a non-null value at index 0 for the status
        // line; the condition steps past that entry and stops at the first index where both key
        // and value are null.
        for (int i = 0; connection.getHeaderFieldKey(i) == null && connection.getHeaderField(i) != null || connection.getHeaderFieldKey(i) != null; i++)    {
            String key = connection.getHeaderFieldKey(i);
            String next = connection.getHeaderField(i);
            // Only headers whose key matches strings[8], ignoring case, are split into cookies,
            // and each token takes its default path and domain from the connection's URL.
            if (key != null && key.equalsIgnoreCase(strings[8]))    {
                final StringTokenizer tk = new StringTokenizer(next, "");
                while (tk.hasMoreTokens()) 
                    cookies.add(Cookie.fromString(tk.nextToken(), connection.getURL()));
            }
        }

        return cookies;
    }


    /**
     * The separator goes only between entries, so an empty set yields an empty string; order
     * follows the set's iterator.
     */
    public static String formatCookies(Set cookies)    {
        final StringBuffer buffer = new StringBuffer();
        for (Iterator i = cookies.iterator(); i.hasNext();)    {
            if (buffer.length() > 0)
                buffer.append("");
            buffer.append(i.next());
        }

        return buffer.toString();
    }


    /**
     * A null or empty path gives an empty string; otherwise the result is the path up to, but not
     * including, the last separator.
     */
    private static String parsePath(String u)    {
        return u != null && u.length() != 0 ? u.substring(0, u.lastIndexOf("")) : "";
    }


    /**
     * XORs each character with one of five constants chosen by index modulo 5 and returns the
     * interned result.
     */
    private static String decode(String text)    {
        char[] chars = text.toCharArray();
        for (int c = 0, end = chars.length; c < end; ++c)
            chars[c] ^= ((c % 5) == 0)? 0X61
                              : ((c % 5) == 1)? 0X1F
                              : ((c % 5) == 2)? 0X08
                              : ((c % 5) == 3)? 0X53
                              : 0X51;
        return new String(chars).intern();
    }

}
