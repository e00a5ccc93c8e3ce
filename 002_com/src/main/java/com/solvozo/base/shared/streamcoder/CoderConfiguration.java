package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IStreamCoder;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * A configuration describing a coder to register.
 *
 */
public class CoderConfiguration implements Serializable {
	/**
	 * The object class names that are going to be handled by the coder.
	 */
	private final String[] objectClassNames;
	
	/**
	 * The fully qualified name of the coder.
	 */
	private final String coderClassName;

	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Creates a coder configuration out of given object class names and coder class name.
	 */
	public CoderConfiguration(String[] objectClassNames, String coderClassName) {
		this.objectClassNames = objectClassNames;
		this.coderClassName = coderClassName;
	}
	
	/**
	 * @return the object class names.
	 */
	public String[] getObjectClassNames() {
		return objectClassNames;
	}
	
	/**
	 * @return the fully qualified class name of the coder.
	 */
	public String getCoderClassName() {
		return coderClassName;
	}
	
	public String toString() {
		return getCoderClassName() + strings[4] + Arrays.asList(getObjectClassNames());
	}
	
	/**
	 * Registers the configured coder in the given registry.
	 */
	public void register(CoderRegistry coderRegistry) throws CoderRegistrationFailedException {
		boolean skipChecks=CoderConfiguration.skipChecks;
		try {
			Class<?> coderClass = ClassUtilities.forName(getCoderClassName());

			// try to create a default instance, if that fails find the
			// constructor that accepts a Class
			Constructor<?> constructor = null;
			Object defaultCoder = null;
			try {
				defaultCoder = coderClass.newInstance();
			} catch (InstantiationException e) {
				constructor = coderClass.getConstructor(Class.class);
			}

			String[] objectClassNames = getObjectClassNames();
			int beforeFor = 0;
			// with skipChecks set, the first entry is taken without a bounds check
			if (skipChecks || beforeFor < objectClassNames.length) {
				do {
					String objectClassName = objectClassNames[beforeFor];

					if (!skipChecks) {
						if (constructor != null) {
							Class<?> objectClass = ClassUtilities.forName(objectClassName);
							defaultCoder = constructor.newInstance(objectClass);
						}
						coderRegistry.registerCoder(objectClassName, (IStreamCoder) defaultCoder);
					}
					beforeFor++;
				} while (beforeFor < objectClassNames.length);
			}
		} catch (Exception e) {
			StringBuilder message = new StringBuilder(strings[1]);
			message.append(strings[3]);
			message.append(getCoderClassName());
			message.append(strings[2]);
			message.append(Arrays.toString(getObjectClassNames()));
			message.append(strings[0]);
			message.append(e.getClass().getName());
			throw new CoderRegistrationFailedException(message.toString(), e);
		}
	}
	
	/**
	 * Registers a list of coders described by the configurations.
	 */
	public static void registerCoders(CoderRegistry coderRegistry, CoderConfiguration[] coders) throws CoderRegistrationFailedException {
		boolean skipChecks=CoderConfiguration.skipChecks;
		if (coders == null) {
			return;
		}
		int beforeFor = 0;
		// with skipChecks set, the first entry is taken without a bounds check
		if (skipChecks || beforeFor < coders.length) {
			do {
				coders[beforeFor].register(coderRegistry);
				beforeFor++;
			} while (beforeFor < coders.length);
		}
	}

	/**
	 * Decodes a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 59;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public static class CoderRegistrationFailedException extends RuntimeException {

		public CoderRegistrationFailedException(String message, Throwable cause) {
			super(message, cause);
		}

	}
	public static boolean skipChecks;
}
