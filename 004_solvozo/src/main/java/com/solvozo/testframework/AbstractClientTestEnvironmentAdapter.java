/*
 * Holds the settings a test client is launched with and flattens them into a key/value map or a
 * string array for a concrete adapter to pass on. The settings are the launcher class, URL,
 * keep-alive interval, log level, three provider classes and free-form user parameters. Fields
 * start from the constructor defaults and change through the setters. toPropertyMap reads them at
 * call time, so setters must run before it. toPropertyArray is built on toPropertyMap, and
 * invokeClient runs the client body on the caller's thread.
 */
package com.solvozo.testframework;

import com.valnevo.common.logging.Level;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractClientTestEnvironmentAdapter implements IClientTestEnvironmentAdapter {

	private Class launcherClass;
	private String urlString;
	private Integer keepAliveInterval;
	private Level logLevel;
	private Class dataStreamProviderClass;
	private Class carrierStreamProviderClass;
	private Class clientCoderRegistryProviderClass;
	private Properties userParameters;
	/**
	 * Property keys used by toPropertyMap, plus the default URL at index 0; filled once in the
	 * static initializer before any instance exists.
	 */
	private static String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode("") };
	}

	// The string constants are stored XOR-masked and unmasked once at class load.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The mask key cycles by character position modulo 5, so positions 0 and 5 share a
			// key; XOR undoes itself, and the result is interned.
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 72;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected AbstractClientTestEnvironmentAdapter(Class launcherClass) {
		this.launcherClass = launcherClass;
		urlString = strings[0];
		// Keep-alive is the only optional setting present in the map without a setter call; the
		// other optional fields stay null and are left out of it.
		keepAliveInterval = new Integer(500);
		logLevel = null;
		dataStreamProviderClass = null;
		carrierStreamProviderClass = null;
		clientCoderRegistryProviderClass = null;
		userParameters = null;
	}

	protected Map toPropertyMap() {

		Map map = new HashMap();

		// launcherClass is dereferenced unconditionally, so it must be non-null here, while
		// urlString is stored even when null.
		map.put(strings[5], launcherClass.getName());
		map.put(strings[2], urlString);

		if (logLevel != null) {
			map.put(strings[7], logLevel.getName());
		}
		if (keepAliveInterval != null) {
			map.put(strings[1], keepAliveInterval.toString());
		}
		if (dataStreamProviderClass != null) {
			map.put(strings[3],
					dataStreamProviderClass.getName());
		}
		if (carrierStreamProviderClass != null) {
			map.put(strings[4],
					carrierStreamProviderClass.getName());
		}
		if (clientCoderRegistryProviderClass != null) {
			map.put(strings[6],
					clientCoderRegistryProviderClass.getName());
		}
		// User parameters are copied last, so a user key equal to a built-in key replaces the
		// built-in value; null or empty parameters return the map as built so far.
		if (getUserParameters() == null || getUserParameters().isEmpty()) {
			return map;
		}

		// propertyNames also yields keys from the Properties defaults chain, and getProperty
		// resolves those keys the same way.
		Enumeration keys = getUserParameters().propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			map.put(key, getUserParameters().getProperty(key));
		}

		return map;
	}

	protected String[] toPropertyArray() {
		ArrayList list = new ArrayList();

		// Entry order follows HashMap iteration and is not fixed; each entry yields one string
		// made of its key followed by its value.
		Iterator mapIter = toPropertyMap().entrySet().iterator();
		while (mapIter.hasNext()) {
			Map.Entry entry = (Map.Entry) mapIter.next();
			list.add((String) entry.getKey() + ""
					+ (String) entry.getValue());
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	public Class getCarrierStreamProviderClass() {
		return carrierStreamProviderClass;
	}

	public void setCarrierStreamProviderClass(Class carrierStreamProviderClass) {
		this.carrierStreamProviderClass = carrierStreamProviderClass;
	}

	public Class getClientCoderRegistryProviderClass() {
		return clientCoderRegistryProviderClass;
	}

	public void setClientCoderRegistryProviderClass(Class clientCoderRegistryProviderClass) {
		this.clientCoderRegistryProviderClass = clientCoderRegistryProviderClass;
	}

	public Class getDataStreamProviderClass() {
		return dataStreamProviderClass;
	}

	public void setDataStreamProviderClass(Class dataStreamProviderClass) {
		this.dataStreamProviderClass = dataStreamProviderClass;
	}

	public Integer getKeepAliveInterval() {
		return keepAliveInterval;
	}

	public void setKeepAliveInterval(Integer keepAliveInterval) {
		this.keepAliveInterval = keepAliveInterval;
	}

	public Properties getUserParameters() {
		return userParameters;
	}

	public void setUserParameters(Properties userParameters) {
		this.userParameters = userParameters;
	}

	public Class getLauncherClass() {
		return launcherClass;
	}

	public void setLauncherClass(Class launcherClass) {
		this.launcherClass = launcherClass;
	}

	public Level getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(Level level) {
		logLevel = level;
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	/**
	 * run is called directly, so no new thread is started and any exception reaches the caller.
	 */
	public void invokeClient(Runnable clientThread) {
		clientThread.run();
	}
}
