/*
 * Hands out a single lazily created DevelopmentTestEnvironmentAdapter for both the client and the
 * server side. The configure hook runs once on it, right after creation. The public static
 * invocationCount gates creation: only while it is 0 does getAdapter build an adapter, and
 * otherwise it returns the cached field, which may still be null. The provider name given to the
 * superclass comes from a static initializer that XORs each character with a key chosen by its
 * index modulo 5.
 */
package com.solvozo.testframework.development;

import com.solvozo.testframework.AbstractIntegratedTestEnvironmentAdapterProvider;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;
import com.solvozo.testframework.IServerTestEnvironmentAdapter;

/**
 * Used by {@link AbstractDevelopmentTestCase} to configure the test environment for the client
 * and its server application. Internally it creates a single adapter instance shared by the client
 * and the server side.
 */
public class DevelopmentTestEnvironmentAdapterProvider extends AbstractIntegratedTestEnvironmentAdapterProvider {

	private DevelopmentTestEnvironmentAdapter adapter;

	public static int invocationCount;
	private static String providerName;
	static {
	    char[] charArray = "".toCharArray();
	    for (int i = 0, charArrayLength = charArray.length; i < charArrayLength; i++) {
	               char c = charArray[i];
	               switch (i % 5) {
	                   case 0:
	                       c ^= (char) 101;
	                       break;
	                   case 1:
	                       c ^= (char) 95;
	                       break;
	                   case 2:
	                       c ^= (char) 66;
	                       break;
	                   case 3:
	                       c ^= (char) 6;
	                       break;
	                   default:
	                       c ^= (char) 119;
	                       break;
	               }
	               charArray[i] = c;
	           }
	           providerName = new String(charArray).intern();
	    };

	public DevelopmentTestEnvironmentAdapterProvider(Class applicationClass) {
		super(providerName, applicationClass);

	}

	protected void configure(DevelopmentTestEnvironmentAdapter adapter) {
		// to be overridden in subtypes
	}

	@Override
	public final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
		return getAdapter();
	}

	@Override
	public final IServerTestEnvironmentAdapter createServerTestEnvironmentAdapter() {
		return getAdapter();
	}

	/**
	 * configure runs before the adapter is returned, so subclass settings are in place for the
	 * first caller, whether client or server. Later calls reuse the same instance and do not
	 * configure it again.
	 */
	private DevelopmentTestEnvironmentAdapter getAdapter() {
		DevelopmentTestEnvironmentAdapter result = adapter; 
		if (DevelopmentTestEnvironmentAdapterProvider.invocationCount == 0) {
		if (result == null) {
			adapter = result = new DevelopmentTestEnvironmentAdapter(getApplicationClass());

			configure(result);
		}else {
			result = adapter;
		}
		}
		return result;
	}


}
