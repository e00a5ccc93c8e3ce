/*
 * Holds a per-container attribute map and a fixed integer container type for server callback
 * services. It also chooses where the model adapter provider class name comes from: either the
 * application configuration or the container's init parameter named by modelAdapterParamName. That
 * parameter name is computed once, in the static initializer, before any instance can ask for it.
 */
package com.solvozo.base.server;

import java.util.HashMap;
import java.util.Map;

/**
 * This abstract class provides a basis for server call-back services.
 * It stores container attributes and the server container type.
 */
public abstract class AbstractContainerServices implements IContainerServices {
	/**
	 * Set only by the constructors and never changed afterwards; the no-argument constructor
	 * passes 0.
	 */
	private int containerType;
	/**
	 * A plain HashMap, so getAttribute returns null both for a missing name and for a name stored
	 * with a null value.
	 */
	private final Map attributes;

	private static String modelAdapterParamName;

	public AbstractContainerServices() {
		this(0);
	}

	public AbstractContainerServices(int type) {
		containerType = type;
		attributes = new HashMap();
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public int getServerContainerType() {
		return containerType;
	}

	public String getModelAdapterProviderClassName() {
		ApplicationConfiguration config = ApplicationConfiguration.getInstance();
		// without an application configuration the container's init parameter is used
		if (!ULCSession.suppressFlag && config == null)
			return getInitParameter(modelAdapterParamName);

		// When ULCSession.suppressFlag is set, this line is reached even if getInstance returned
		// null.
		return config.getModelAdapterProviderClassName();
	}

	static {
		char[] chars = "".toCharArray();
		// Each character is XOR-ed with a key picked by its index modulo 5. For example, index 6
		// gives 6 % 5 = 1, which selects key 98. The result is interned and kept as the init
		// parameter name.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		modelAdapterParamName = new String(chars).intern();
	}
}
