package com.solvozo.container.servlet.client;

public class KeyValuePair {

	public static final KeyValuePair[] KEY_VALUE_PAIR_EMPTY_ARRAY = new KeyValuePair[0];

	private String key;
	private String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(key).append("=").append(value);
		return buffer.toString();
	}

	// control-flow flag read by the classes of this package
	public static int guard;

}
