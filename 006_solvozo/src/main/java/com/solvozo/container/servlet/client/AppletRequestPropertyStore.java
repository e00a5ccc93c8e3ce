/*
 * Tracks one named response header across connections. handleConnection first lets the base class
 * read every header, then reads that one header itself. A non-blank value is remembered in
 * lastValue, and when a later response lacks the header, the remembered value is put into the
 * request properties under the same name. Without a remembered value a missing header changes
 * nothing.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.net.URLConnection;

/**
 * The <code>AppletRequestPropertyStore</code> remembers the last value of a single response header and sets it
 * as request property when a later response does not carry it.
 */
public class AppletRequestPropertyStore extends AbstractRequestPropertyStore {

    private static final String propertyName = decode(prepare(""));

    private static final String[] TEXTS = { decode(prepare("")), decode(prepare("")) };

    private static final Logger LOGGER = Logger.getLogger(decode(prepare("")));

    /**
     * Holds the trimmed value from the most recent response that carried the header, and stays
     * null until one does.
     */
    private String lastValue = null;

    public AppletRequestPropertyStore() {
        super();
    }

    /**
     * @see AbstractRequestPropertyStore#handleHeaderFields(KeyValuePair[])
     */
    public void handleHeaderFields(KeyValuePair[] headerFields) {
        /* do nothing */
    }

    /**
     * Reads the headers of the given connection and updates the properties accordingly.
     */
    public void handleConnection(URLConnection connection) {
        // The base class reads every header and hands them to handleHeaderFields, which does
        // nothing here, so only the lookup below has any effect.
        super.handleConnection(connection);
        String propertyValue = readPropertyValue(connection);

        // Example: a response carries the header as " x " and lastValue becomes x. The next
        // response lacks it, so x is set as a request property. A response that carries the header
        // again only updates lastValue and does not set the property.
        if (propertyValue == null) {
            propertyValue = lastValue;
            if (lastValue != null) {
                LOGGER.log(Level.FINE, TEXTS[0], lastValue);
                setRequestProperty(new KeyValuePair(propertyName, lastValue));
            }
        }

        if (propertyValue == null) {
            return;
        }

        // When the value came from lastValue, the check is false and nothing is logged twice.
        if (!propertyValue.equals(lastValue)) {
            LOGGER.log(Level.FINE, TEXTS[1], propertyValue);
            lastValue = propertyValue;
        }
    }

    /**
     * Returns the header's value trimmed, or null when the header is missing, blank or its lookup
     * throws anything at all.
     */
    private String readPropertyValue(URLConnection connection) {
        try {
            String parameterValue = connection.getHeaderField(propertyName);
            String trimmedParameterValue = parameterValue != null ? parameterValue.trim() : null;
            return trimmedParameterValue != null && trimmedParameterValue.length() > 0 ? parameterValue.trim() : null;
        } catch (Throwable e) {
            // any failure counts as a missing value
            return null;
        }
    }

    // Unmasks the encoded string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
