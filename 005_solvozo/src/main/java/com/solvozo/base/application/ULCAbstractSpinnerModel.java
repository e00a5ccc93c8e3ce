/*
 * Abstract spinner model proxy that keeps value-changed listeners under a listener-type key from
 * its static strings array and supplies its own dispatcher. The listener class used to type the
 * returned array is loaded by name on the first request and then cached.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.server.IDispatcher;

public abstract class ULCAbstractSpinnerModel extends ULCProxy implements ISpinnerModel  {

	private static String[] strings;
	static {
	    // decode the XOR-encoded string constants
	    String[] encoded = { "", "" };
	    int[] key = { 95, 38, 123, 120, 90 };
	    strings = new String[encoded.length];
	    for (int n = 0; n < encoded.length; n++) {
	        char[] chars = encoded[n].toCharArray();
	        for (int i = 0; i < chars.length; i++) {
	            chars[i] ^= key[i % 5];
	        }
	        strings[n] = new String(chars).intern();
	    }
	}

    public void addValueChangedListener(IValueChangedListener l) {
		// The same key is used by add, get and remove, so all three work on one listener list.
		addListener(strings[0], l);
	}

	public IValueChangedListener[] getValueChangedListeners() {
		String listenerType = strings[0];
		// the listener class is resolved lazily by name and cached
		if (valueChangedListenerClass == null) {
			// Cached in a static field, so the class is loaded once for all spinner models.
			valueChangedListenerClass = loadClass(strings[1]);
		}
		return (IValueChangedListener[]) getListeners(listenerType, valueChangedListenerClass);
	}

	public void removeValueChangedListener(IValueChangedListener l) {
		removeListener(strings[0], l);
	}
	
	@Override
    protected IDispatcher createDispatcher() {
	    return new ULCAbstractSpinnerModelDispatcher();
	}
	
	protected class ULCAbstractSpinnerModelDispatcher extends ULCProxyDispatcher {
	}
	
	static Class valueChangedListenerClass;

	/**
	 * A missing class is turned into a NoClassDefFoundError with the original exception as its
	 * cause, then passed through rethrow.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * The unchecked cast throws any Throwable without declaring it. The return type only allows
	 * the throw rethrow(t) form at call sites.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T)x;
	}
}
