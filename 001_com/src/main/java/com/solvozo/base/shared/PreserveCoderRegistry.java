/*
 * Wraps another CoderRegistry, sending every lookup straight to it, and passes a registration on
 * only when no coder is yet found for that class name. As a result, the first coder registered for
 * a name is kept and later registrations for it are silently dropped. The constructor rejects null
 * and refuses to wrap another PreserveCoderRegistry.
 */
package com.solvozo.base.shared;

import com.valnevo.common.AssertUtilities;

/*
 * Decorator to make a CoderRegistry immutable, i.e. once a coder for a class has been registered, it cannot be changed.
 */

public class PreserveCoderRegistry extends CoderRegistry {
	private static final long serialVersionUID = 1L;

	private CoderRegistry coderRegistry;

	public PreserveCoderRegistry(CoderRegistry pCoderRegistry) {
		AssertUtilities.assertNotNull(pCoderRegistry, "");
		if (pCoderRegistry instanceof PreserveCoderRegistry) {
			throw new IllegalArgumentException(String.format("", PreserveCoderRegistry.class));
		}
		this.coderRegistry = pCoderRegistry;
	}

	public CoderRegistry getCoderRegistry() {
		return coderRegistry;
	}

	@Override
	public <T> IStreamCoder<T> getCoder(String pClassName) {
		return getCoderRegistry().getCoder(pClassName);
	}

	@Override
	public <T> IStreamCoder<T> getCoder(Class<? extends T> pClass) {
		return getCoderRegistry().getCoder(pClass);
	}

	@Override
	public void registerCoder(String pClassName, String pCoderClassName) {
		// The lookup goes through the wrapped registry, so any coder already there, however it was
		// registered, blocks this registration.
		if (getCoder(pClassName) != null) {
			return;
		}
		getCoderRegistry().registerCoder(pClassName, pCoderClassName);
	}

	@Override
	public <T> void registerCoder(String pClassName, IStreamCoder<T> pCoder) {
		if (getCoder(pClassName) != null) {
			return;
		}
		getCoderRegistry().registerCoder(pClassName, pCoder);
	}

	@Override
	public <T> void registerCoder(Class<? extends T> pClass, IStreamCoder<T> pCoder) {
		// Routes through the name-based overload so the same check applies. For example, once a
		// coder exists for "java.lang.String", registering one for String.class is ignored.
		registerCoder(pClass.getName(), pCoder);
	}

}
