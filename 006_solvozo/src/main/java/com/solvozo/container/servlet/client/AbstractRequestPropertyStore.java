package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>AbstractRequestPropertyStore</code> keeps request properties by key and passes the header fields of a
 * connection to its subclasses.
 */
public abstract class AbstractRequestPropertyStore {

    private static final String[] TEXTS = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")) };

    private static final Logger LOGGER = Logger.getLogger(decode(prepare("")));

    private Map properties = new HashMap();

    public AbstractRequestPropertyStore() {
        this(new KeyValuePair[0]);
    }

    public AbstractRequestPropertyStore(KeyValuePair[] initialProperties) {
        for (int i = 0; i < initialProperties.length; i++) {
            properties.put(initialProperties[i].getKey(), initialProperties[i]);
        }
    }

    public void setRequestProperty(KeyValuePair property) {
        properties.put(property.getKey(), property);
    }

    public KeyValuePair removeRequestProperty(String name) {
        return (KeyValuePair) properties.remove(name);
    }

    public KeyValuePair[] getRequestProperties() {
        Collection values = properties.values();
        return (KeyValuePair[]) values.toArray(new KeyValuePair[values.size()]);
    }

    public KeyValuePair getRequestProperty(String name) {
        return (KeyValuePair) properties.get(name);
    }

    /**
     * Reads the headers of the given connection and passes them to {@link #handleHeaderFields(KeyValuePair[])}.
     */
    public void handleConnection(URLConnection connection) {
        handleHeaderFields(readHeaders(connection));
    }

    /**
     * Extension method called by {@link #handleConnection(URLConnection)} after reading the headers.
     * 
     * @param headerFields the array of header field keys and values read from the connection.
     */
    public abstract void handleHeaderFields(KeyValuePair[] headerFields);

    /**
     * <code>readHeaders</code> is a static method that retrieves the HTTP headers from a connection and returns them in an array of KeyValuePair.
     * 
     * @param connection the input connection.
     * @return KeyValuePair[] array of KeyValuePair.
     */
    private static KeyValuePair[] readHeaders(URLConnection connection) {
        LOGGER.log(Level.FINE, TEXTS[3], connection);
        List headers = new ArrayList();
        for (int idx = 0; connection.getHeaderFieldKey(idx) != null || connection.getHeaderField(idx) != null; idx++) {
            LOGGER.log(Level.FINEST, TEXTS[2] + connection.getHeaderFieldKey(idx) + TEXTS[1] + connection.getHeaderField(idx));
            headers.add(new KeyValuePair(connection.getHeaderFieldKey(idx), connection.getHeaderField(idx)));
        }
        LOGGER.log(Level.FINE, TEXTS[0], headers);
        return (KeyValuePair[]) headers.toArray(new KeyValuePair[headers.size()]);
    }

    // Unmasks the encoded string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
