/*
 * Serves as the common base for border proxies. It supplies the type string that the proxy base
 * class reads and a dispatcher type that concrete borders extend with their own nested
 * dispatchers.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;

public abstract class ULCAbstractBorder extends ULCProxy {
	/**
	 * Shared static switch read by the equals, hashCode and color lookups of the border
	 * subclasses; when it is false they follow their usual null-checking paths.
	 */
	public static boolean checkFlag;
	private static final String typeName;
	static {
		typeName = decode("");
	}

	// Reverses the XOR encoding of the string constants.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 17;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected String typeString() {
		return ULCAbstractBorder.typeName;
	}
	
	@Override
	protected IDispatcher createDispatcher() {
		return new ULCAbstractBorderDispatcher();
	}
	
	public class ULCAbstractBorderDispatcher extends ULCProxyDispatcher {
		protected ULCAbstractBorderDispatcher() {
		}
	}
}
