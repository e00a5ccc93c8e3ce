/*
 * Holds the state shared by container service implementations: a container type checked in the
 * constructor and a mutable name-to-object attribute map that starts with a ServerInfo entry. The
 * attribute methods read and write that unsynchronized HashMap directly, so a repeated name
 * overwrites the earlier value. The model adapter provider class name comes from the
 * ApplicationConfiguration singleton when one exists, otherwise from a container init parameter.
 * Subclasses supply the remaining IContainerServices methods and can use toStringArray to list
 * property keys.
 */
package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.StringUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Instances of this class provide access from ULC to the container that this application is deployed in.
 */
public abstract class AbstractContainerServices implements IContainerServices {

    private static final long serialVersionUID = 1L;

    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private final int serverContainerType;
    private final Map<String, Object> attributes;

    public AbstractContainerServices(int serverContainerType) {
        // Validation runs before any field is set, so an out-of-range type fails construction with
        // IllegalArgumentException.
        validateContainerType(serverContainerType);
        this.serverContainerType = serverContainerType;
        this.attributes = new HashMap<>();
        // Seeded so a ServerInfo is available under this name from construction on; setAttribute
        // or removeAttribute with the same name replaces or drops it.
        attributes.put(MESSAGES[2], new ServerInfo());
    }

    private static void validateContainerType(int serverContainerType) {
        // Accepts only the five values 0 through 4; for example 5 or -1 reaches default and throws
        // with the value formatted into the message.
        switch (serverContainerType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                throw new IllegalArgumentException(String.format(MESSAGES[3], serverContainerType));
        }
    }

    @Override
    public Object getAttribute(String name) {
        // Returns null both for an unknown name and for a name stored with a null value, since
        // HashMap permits null values.
        return this.attributes.get(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        this.attributes.put(name, value);
    }
    
    @Override
    public void removeAttribute(String name) {
        this.attributes.remove(name);
    }

    @Override
    public int getServerContainerType() {
        return serverContainerType;
    }

    @Override
    public String getModelAdapterProviderClassName() {
        return getModelAdapterProviderClassName(this);
    }

    /**
     * Static so any IContainerServices can share the lookup; the configuration singleton takes
     * priority, and the init parameter is read only when getInstance returns null.
     */
    public static String getModelAdapterProviderClassName(final IContainerServices containerServices) {
        AssertUtilities.assertNotNull(containerServices, MESSAGES[1]);
        final ApplicationConfiguration applicationConfiguration = ApplicationConfiguration.getInstance();
        if (applicationConfiguration == null) {
            return containerServices.getInitParameter(MESSAGES[0]);
        }
        return applicationConfiguration.getModelAdapterProviderClassName();
    }
    
    protected static String[] toStringArray(Properties properties) {
        assert properties != null : MESSAGES[4];
        // Only keys are returned; passing the empty array lets toArray allocate a String array of
        // the right size, and a non-String key would raise ArrayStoreException.
        return properties.keySet().toArray(StringUtilities.EMPTY_STRING_ARRAY);
    }

    // strings are stored XOR-encoded with a five character key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
