package com.solvozo.container.servlet.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>AbstractRequestPropertyStore</code> keeps request properties by key.
 *
 */
public abstract class AbstractRequestPropertyStore {

	private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));

    /** The {@link Map} containing the pairs of key/value of the request properties.  */
	private Map properties = new HashMap();

	/**
     * Instantiates a new request property store with no initial properties
     */
	public AbstractRequestPropertyStore() {
		this(new KeyValuePair[0]);
	}

	/**
	 * Instantiates a new request property store.
	 *
	 * @param initialRequestProperties
	 *            the initial request properties.
	 */
	public AbstractRequestPropertyStore(final KeyValuePair[] initialRequestProperties) {
		for (int i = 0; i < initialRequestProperties.length; i++) {
			properties.put(initialRequestProperties[i].getKey(), initialRequestProperties[i]);
		}
	}

	/**
	 * Replaces the value if the key already exists.
	 * 
	 * @param property
	 *            The <code>KeyValuePair</code> to be added.
	 */
	public void setRequestProperty(final KeyValuePair property) {
		properties.put(property.getKey(), property);
	}

	/**
	 * Removes the property associated to the key
	 * 
	 * @param key
	 *            the key of the property to remove
	 * @return the removed property
	 */
	public KeyValuePair removeRequestProperty(final String key) {
		return (KeyValuePair) properties.remove(key);
	}

    /**
     * Returns all the properties of the request.
     *
     * @return an array containing <code>KeyValuePair</code> of all the request properties
     */
	public KeyValuePair[] getRequestProperties() {
		Collection values = properties.values();
		return (KeyValuePair[]) values.toArray(new KeyValuePair[values.size()]);
	}

	/**
	 * Returns the property associated to the specified key.
	 * 
	 * @param key
	 *            the key of the property to return
	 * @return the <code>KeyValuePair</code> of the searched key, or
	 *         <code>null</code> if there is no such property
	 */
	public KeyValuePair getRequestProperty(final String key) {
		return (KeyValuePair) this.properties.get(key);
	}

	/**
	 * Reads the response header fields of the connection and passes them to
	 * {@link #handleHeaderFields(KeyValuePair[])}.
	 *
	 * @param connection
	 *            the connection that has been established with the server.
	 */
	public void handleConnection(final URLConnection connection) {
		KeyValuePair[] responseHeaderFields = readHeaderFields(connection);
		handleHeaderFields(responseHeaderFields);
	}

	public abstract void handleHeaderFields(KeyValuePair[] responsePropertyPairs);

	/**
	 * Reads and returns the properties form the response header.
	 *
	 * @param connection
	 *            the connection that has been established with the server.
	 * @return the response header field names and values
	 */
	private static KeyValuePair[] readHeaderFields(final URLConnection connection) {
		logger.log(Level.FINE, strings[1], connection);
		List keyValuePairList = new ArrayList();
		int index = 0;
		while ((connection.getHeaderFieldKey(index) != null) || (connection.getHeaderField(index) != null)) {
			logger.log(Level.FINEST, strings[0] + connection.getHeaderFieldKey(index) + strings[3] + connection.getHeaderField(index));
			KeyValuePair pair = new KeyValuePair(connection.getHeaderFieldKey(index), connection.getHeaderField(index));
			keyValuePairList.add(pair);
			index++;
		}
		logger.log(Level.FINE, strings[2], keyValuePairList);
		return (KeyValuePair[]) keyValuePairList.toArray(new KeyValuePair[keyValuePairList.size()]);

	}

	/*
	 * XOR-encoded message strings
	 */
	private static String[] strings = {fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) ,
			fromXorChars(toXorChars("")) ,
			fromXorChars(toXorChars("")) };

	private static char[] toXorChars(String s) {
		// single-character strings get an extra XOR on their first char
		char[] value = s.toCharArray();
		if (value.length == 1) {
			value[0] ^= 18;
		}
		return value;
	}

	private static String fromXorChars(char[] value) {
		final int len = value.length;
		for (int i = 0; i < len; i++) {
			switch(i % 5) {
			case 0: value[i] ^= 125; break;
			case 1: value[i] ^= 111; break;
			case 2: value[i] ^= 16; break;
			case 3: value[i] ^= 124; break;
			default: value[i] ^= 18; break;
			}        
		}
		return new String(value).intern();
	}
}
