/*
 * Makes standalone adapters for local runs against an application class. Each new adapter passes
 * through the configure hook before it is returned, and because the factory is final, that hook is
 * the only way to customise adapters. The superclass receives a fixed name, built in the static
 * initializer, together with the application class passed in by the test case constructor.
 */
package com.solvozo.testframework.standalone;

import com.solvozo.testframework.AbstractServletTestEnvironmentAdapterProvider;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;

public class StandaloneTestEnvironmentAdapterProvider extends AbstractServletTestEnvironmentAdapterProvider {
    public StandaloneTestEnvironmentAdapterProvider(final Class applicationClass) {
        super(decodedSuperName, applicationClass);
    }
    /**
     * Empty by default; the anonymous subclass in the standalone test case forwards it to the test
     * case.
     */
    protected void configure(final StandaloneTestEnvironmentAdapter clientTestEnvironmentAdapter) {}

    @Override
    public final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        // A new adapter is made on every call, and unlike the remote provider this one sets no URL
        // before configure runs.
        final StandaloneTestEnvironmentAdapter clientTestEnvironmentAdapter = new StandaloneTestEnvironmentAdapter();
        configure(clientTestEnvironmentAdapter);
        return clientTestEnvironmentAdapter;
    }
    /**
     * Built by XORing each character with keys 28, 99, 75, 34 and 63, chosen by index mod 5, so
     * index 5 uses 28 again.
     */
    private static final String decodedSuperName;

    // decodes the stored name passed to the super constructor
    static {
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decodedSuperName = new String(chars).intern();
    }
}
