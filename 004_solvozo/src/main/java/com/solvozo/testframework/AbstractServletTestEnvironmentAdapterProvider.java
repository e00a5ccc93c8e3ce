/*
 * Base for providers that run a servlet server in the same process. The identifier gets a fixed
 * prefix, and each server adapter is created from the stored application class, then handed to
 * configure before being returned.
 */
package com.solvozo.testframework;

import com.solvozo.testframework.servlet.ServletTestEnvironmentAdapter;

public abstract class AbstractServletTestEnvironmentAdapterProvider extends AbstractIntegratedTestEnvironmentAdapterProvider {

	private static String identifierPrefix;

	static {
		identifierPrefix = decode("");
	}

	// The prefix is stored XOR-masked and unmasked once at class load.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 61;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected AbstractServletTestEnvironmentAdapterProvider(String identifier, Class applicationClass) {
		super(identifierPrefix + identifier, applicationClass);
	}

	/**
	 * Hook with an empty default; subclasses override it to adjust each new adapter before
	 * createServerTestEnvironmentAdapter returns it.
	 */
	protected void configure(ServletTestEnvironmentAdapter serverTestEnvironmentAdapter) {
	}

	/**
	 * Final, so subclasses cannot change the create-then-configure order.
	 */
	public final IServerTestEnvironmentAdapter createServerTestEnvironmentAdapter() {
		ServletTestEnvironmentAdapter adapter = new ServletTestEnvironmentAdapter(this.getApplicationClass());
		configure(adapter);
		return adapter;
	}
}
