package com.solvozo.testframework.jnlp;

import com.solvozo.testframework.AbstractRemoteTestEnvironmentAdapterProvider;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;

/**
 * Provider for JnlpTestEnvironmentAdapters supporting a remote server URL.
 */
public class JnlpRemoteTestEnvironmentAdapterProvider extends AbstractRemoteTestEnvironmentAdapterProvider {

    private static final String name = decode(""); 

    /**
     * Constructs a provider for JnlpTestEnvironmentAdapters supporting a remote server URL.
     * @param urlString The URL string passed to the created adapters.
     */
    public JnlpRemoteTestEnvironmentAdapterProvider(String urlString) {
        super(name, urlString);
    }
    
    /**
     * Configures the Jnlp test environment adapter. 
     * Default is to do nothing. This method is intended to be overwritten.
     * This method is called for each adapter created by {@code createClientTestEnvironmentAdapter}.   
     * @param adapter The adapter to be configured.
     */
    protected void configure(JnlpTestEnvironmentAdapter adapter) {
    }
    
    public final IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter() {
        JnlpTestEnvironmentAdapter adapter=createAdapter();
        configure(adapter);
        return adapter;
    }

    private JnlpTestEnvironmentAdapter createAdapter() {
        JnlpTestEnvironmentAdapter adapter=new JnlpTestEnvironmentAdapter();
        adapter.setUrlString(getUrlString());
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
                    key = 81;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
