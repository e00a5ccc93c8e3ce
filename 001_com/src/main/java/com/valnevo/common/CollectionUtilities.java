package com.valnevo.common;

import com.solvozo.base.shared.internal.FastHashMap;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * @exclude Internal use
 * 
 * Utility class that provides creation of fast, synchronized maps.
 */

public final class CollectionUtilities {

    static Class mapClass;

    private static final String[] strings = new String[2];

    static {
        strings[0] = decode("");
        strings[1] = decode("");
    }

    private CollectionUtilities() {
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 40;
                    break;
                }
                case 1: {
                    key = 88;
                    break;
                }
                case 2: {
                    key = 76;
                    break;
                }
                case 3: {
                    key = 118;
                    break;
                }
                default: {
                    key = 64;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns a synchronized map: an instance created through ClassUtilities if that succeeds,
     * otherwise an instance of the custom FastHashMap class.
     * 
     * @return a synchronized map.
     */
    public static final Map createFastSynchronizedMap() {
        try {
            return (Map) ClassUtilities.createInstance(strings[0], mapClass != null ? mapClass
                    : (mapClass = loadClass(strings[1])));
        }
        catch (IllegalArgumentException e) {
            return new FastHashMap();
        }
    }

    /**
     * @return the names of the properties, including those of the default properties
     */
    public static Enumeration<?> propertyNames(Properties properties) {
        return properties.propertyNames();
    }

    /**
     * @return new properties holding the same keys and values (which are not copied themselves)
     */
    public static Properties shallowCopy(Properties properties) {
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
