/*
 * Base for providers whose server runs separately: the identifier gets a fixed prefix, the client
 * URL is kept for callers, and the server side is always a RemoteServerTestEnvironmentAdapter.
 */
package com.solvozo.testframework;

import com.solvozo.testframework.remoteserver.RemoteServerTestEnvironmentAdapter;

public abstract class AbstractRemoteTestEnvironmentAdapterProvider extends AbstractTestEnvironmentAdapterProvider {

	private final String urlString;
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
				key = 45;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected AbstractRemoteTestEnvironmentAdapterProvider(String identifier, String urlString) {
		// The static initializer sets the prefix before any constructor runs.
		super(identifierPrefix + identifier);
		this.urlString = urlString;
	}

	public String getUrlString() {
		return this.urlString;
	}

	/**
	 * Final, so subclasses cannot swap the server adapter; each call returns a new instance, and
	 * the stored URL is not passed to it.
	 */
	public final IServerTestEnvironmentAdapter createServerTestEnvironmentAdapter() {
		return new RemoteServerTestEnvironmentAdapter();
	}
}
