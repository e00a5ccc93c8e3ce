package com.solvozo.container.servlet.client;

/**
 * Utility class to store a key-value-pair. The value and the key are read only.
 */

public class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
    	return 	new StringBuffer().append(key).append("=").append(value).toString();
    }

}
