package com.solvozo.testframework.jnlp;

import com.solvozo.testframework.AbstractServletTestEnvironmentAdapterProvider;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;

/**
 * Provider for JnlpTestEnvironmentAdapters of servlet based tests.
 * Configure the Jnlp test environment adapter with {@code configure}
 */
public class JnlpTestEnvironmentAdapterProvider extends AbstractServletTestEnvironmentAdapterProvider {

    private static final String name=decode("");
	
    /**
     * Constructs a provider for JnlpTestEnvironmentAdapters.
     * @param deploymentDescriptor the application class passed to the super class
     */
    public JnlpTestEnvironmentAdapterProvider(Class<?> deploymentDescriptor) {
        super(name, deploymentDescriptor);
    }

    /**
     * Configures the Jnlp test environment adapter.
     * <p>Default is to do nothing. This method is intended to be overwritten.
     * <p>This method is called for each adapter created by {@code createClientTestEnvironmentAdapter}. 
     * @param adapter The adapter to be configured.
     */
    protected void configure(JnlpTestEnvironmentAdapter adapter) {
    }

    public final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        JnlpTestEnvironmentAdapter adapter=new JnlpTestEnvironmentAdapter();
        configure(adapter);
        return adapter;
    }

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
