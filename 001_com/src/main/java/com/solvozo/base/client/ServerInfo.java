/*
 * Holds a set of system properties handed over by the caller and answers lookups by key. Both
 * public methods check their argument with AssertUtilities before use, passing a string from a
 * table built once when the class loads.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CollectionUtilities;

import java.io.Serializable;
import java.util.Properties;

/**
 * ServerInfo holds information about the current application server
 */
public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private Properties properties = new Properties();
    /**
     * Filled by the static block through decode; index 0 is used by setSystemProperties and index
     * 1 by getProperty.
     */
    private static final String[] strings;

    static {
        {
            final String[] result = new String[2];
            result[0] = decode("");
            result[1] = decode("");
            strings = result;
        }
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so the key sequence repeats
     * every five characters, then interns the result.
     */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void setSystemProperties(final Properties properties) {
        AssertUtilities.assertNotNull(properties, strings[0]);
        // Replaces the whole property set rather than merging into the previous one.
        this.properties = CollectionUtilities.shallowCopy(properties);
    }

    public String getProperty(final String key) {
        AssertUtilities.assertNotNull(key, strings[1]);
        // Properties.getProperty returns null when the key is absent.
        return this.properties.getProperty(key);
    }
}
