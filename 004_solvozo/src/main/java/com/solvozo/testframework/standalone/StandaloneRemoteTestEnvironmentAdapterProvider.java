/*
 * Makes standalone adapters for remote runs. Each adapter is given the provider's URL and then
 * passes through the configure hook before it is returned. The superclass receives a fixed name,
 * built in the static initializer, together with the URL. Because the factory method is final,
 * subclasses such as the anonymous one in the remote server test case can customise adapters only
 * through configure.
 */
package com.solvozo.testframework.standalone;

import com.solvozo.testframework.AbstractRemoteTestEnvironmentAdapterProvider;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;

public class StandaloneRemoteTestEnvironmentAdapterProvider extends AbstractRemoteTestEnvironmentAdapterProvider {
    public StandaloneRemoteTestEnvironmentAdapterProvider(final String urlString) {
        // The name is a static final built during class initialisation, so it is ready before any
        // constructor runs.
        super(decodedSuperName, urlString);
    }

    /**
     * Empty by default; subclasses override it to adjust each new adapter.
     */
    protected void configure(final StandaloneTestEnvironmentAdapter clientTestEnvironmentAdapter) {}

    @Override
    public final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        // The URL is set before configure runs, so the hook already sees the adapter pointed at
        // this provider's URL.
        final StandaloneTestEnvironmentAdapter clientTestEnvironmentAdapter = createAdapter();
        configure(clientTestEnvironmentAdapter);
        return clientTestEnvironmentAdapter;
    }

    private StandaloneTestEnvironmentAdapter createAdapter() {
        final StandaloneTestEnvironmentAdapter clientTestEnvironmentAdapter = new StandaloneTestEnvironmentAdapter();
        // Copies the URL the superclass stored from the constructor argument, so every adapter
        // from one provider shares it.
        clientTestEnvironmentAdapter.setUrlString(getUrlString());
        return clientTestEnvironmentAdapter;
    }
    
	/**
	 * Built by XORing each character with keys 58, 56, 64, 62 and 16, chosen by index mod 5; index
	 * 6 therefore uses 56 again.
	 */
	private static final String decodedSuperName;

    // decodes the stored name passed to the super constructor
    static {
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decodedSuperName = new String(chars).intern();
    }
}
