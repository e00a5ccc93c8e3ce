/*
 * Base for spinner models that keeps value-changed listeners in the inherited listener registry
 * under one fixed key and creates its own dispatcher type. Adding, removing and listing listeners
 * all go through that key, so they always address the same list.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.server.IDispatcher;

public abstract class ULCAbstractSpinnerModel extends ULCProxy implements ISpinnerModel {
	
	private static final String valueChangedListenerKey= decode("");
	
	/**
	 * Restores a string constant that is stored in masked form.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a mask picked by its position modulo 5, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 2;
					break;
				default:
					mask = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public void addValueChangedListener(IValueChangedListener listener){
		addListener(valueChangedListenerKey, listener);
	}
	public void removeValueChangedListener(IValueChangedListener listener){
		removeListener(valueChangedListenerKey, listener);
	}
	public IValueChangedListener[] getValueChangedListeners() {
		// The listener class is passed along with the key so the registry can return an array of
		// that type for the cast.
		return (IValueChangedListener[]) getListeners(valueChangedListenerKey, IValueChangedListener.class);
	}
	
	@Override
	protected IDispatcher createDispatcher() {
		return new ULCAbstractSpinnerModelDispatcher();
	}


	/**
	 * Adds no members to ULCProxyDispatcher; it gives this model a dispatcher type of its own.
	 */
	protected class ULCAbstractSpinnerModelDispatcher extends ULCProxy.ULCProxyDispatcher {
		protected ULCAbstractSpinnerModelDispatcher() {
		}
	};
}
