/*
 * Maps class names to stream coders and resolves the coder for a given class name. A coder is kept
 * either as a ready instance or as a coder class name that lookupCoder instantiates on first use
 * and caches. For a name with no entry, getCoder loads the class. ICallable implementations share
 * the coder registered for ICallable, and a non-strict registry searches the class's supertypes
 * and interfaces. Any coder found this way is registered under the original name, so later lookups
 * hit the map directly.
 */
package com.solvozo.base.shared;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class name registry of coders that are used to encode/decode objects.
 * */
@SuppressWarnings("unchecked")
public class CoderRegistry implements Serializable {

	/**
	 * Texts for log messages and assertion failures, decoded once at class load.
	 */
	private static final String[] MESSAGES = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	private static final Logger logger = Logger.getLogger(CoderRegistry.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Ready coder instances keyed by class name; this map is checked before coderClassNames.
	 */
	private final Map<String, IStreamCoder<?>> coders = new HashMap<>();
	/**
	 * Coder class names keyed by class name, instantiated on first lookup.
	 */
	private final Map<String, String> coderClassNames = new HashMap<>();

	private final boolean strict;

	// XOR-decodes an encoded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The no-argument constructor creates a strict registry.
	 */
	public CoderRegistry() {
		this(true);
	}

	public CoderRegistry(boolean strict) {
		this.strict = strict;
	}

	/**
	 * Returns null for a null name, for a class that cannot be loaded (after logging a warning),
	 * or when no coder is found.
	 */
	public <T> IStreamCoder<T> getCoder(String className) {
		if (className == null)
			return null;

		IStreamCoder coder = lookupCoder(className);

		if (coder == null)
		{
			final Class<?> clazz;
			try {
				clazz = ClassUtilities.forName(className);
			} catch (IllegalArgumentException e) {
				logger.log(Level.WARNING, String.format(MESSAGES[1], className), e);
				return null;
			}

			assert clazz != null;
			// The ICallable check comes before the strictness check, so callables resolve even in
			// a strict registry.
			final boolean treatedAsCallable = ICallable.class.isAssignableFrom(clazz);
			if(treatedAsCallable)
				coder = lookupCoder(ICallable.class.getName());
			else if(!isStrict())
				coder = lookupCoderForClass(clazz);

			if (coder != null) {
				// Caching the resolved coder under the requested name skips class loading and the
				// supertype search on later calls.
				registerCoder(className, coder);
				logger.info(String.format(MESSAGES[2], coder.getClass().getName(), className));
			}
		}

		return castCoder(coder);
	}

	private <T> IStreamCoder<T> castCoder(IStreamCoder<?> coder) {
		return (IStreamCoder<T>) coder;
	}

	public <T> IStreamCoder<T> getCoder(Class<? extends T> clazz) {
		if (clazz == null)
			return null;
		return this.getCoder(clazz.getName());
	}

	public void registerCoder(String className, String coderClassName) {
		AssertUtilities.assertNotNull(className, MESSAGES[4]);
		if (coderClassName == null)
			coderClassNames.remove(className);
		else
			coderClassNames.put(className, coderClassName);
	}

	/**
	 * A null coder removes the entry. Because coders is consulted before coderClassNames, an
	 * instance registered here takes precedence over a coder class name for the same key.
	 */
	public <T> void registerCoder(String className, IStreamCoder<T> coder) {
		AssertUtilities.assertNotNull(className, MESSAGES[4]);
		if (coder == null)
			coders.remove(className);
		else
			coders.put(className, coder);
	}

	public <T> void registerCoder(Class<? extends T> clazz, IStreamCoder<T> coder) {
		AssertUtilities.assertNotNull(clazz, MESSAGES[3]);
		this.registerCoder(clazz.getName(), coder);
	}

	public boolean isStrict() {
		return strict;
	}

	/**
	 * The instance map is checked first, then the class-name map. A coder created from a class
	 * name is stored in coders, so it is instantiated at most once per key.
	 */
	private IStreamCoder<?> lookupCoder(String className) {
		assert className != null : MESSAGES[5];
		IStreamCoder coder = coders.get(className);
		if(coder == null) {
			final String coderClassName = coderClassNames.get(className);
			if(coderClassName != null) {
				coder = ClassUtilities.createInstance(coderClassName, IStreamCoder.class);
				coders.put(className, coder);
			}
		}
		return coder;
	}
	 
	private IStreamCoder<?> lookupCoderForClass(Class<?> clazz) {
		assert clazz != null : MESSAGES[0];
		boolean failed = true;
		IStreamCoder coder = null;

		// The loop stops at the first type whose name has a coder. The order returned by
		// getAllClassesAndInterfaces therefore decides which coder wins, for example a specific
		// supertype's coder versus the Serializable fallback.
		for (Iterator it = ClassUtilities.getAllClassesAndInterfaces(clazz)
				.iterator(); failed && it.hasNext();) {
			Class type = (Class) it.next();
			coder = lookupCoder(type.getName());
			failed = coder == null ? true : false;
		}
		return coder;
	}

}
