/*
 * Event carrying a client application's startup context: client info, a coder registry and user
 * parameters, plus the event source. The constructors reject a null client info, registry or
 * parameter set. The given registry is wrapped through an overridable factory before it is stored.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.PreserveCoderRegistry;

import java.util.EventObject;
import java.util.Properties;

public class ClientApplicationEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final ClientInfo clientInfo;
    private final CoderRegistry coderRegistry;

    private final Properties userParameters;

    /** @deprecated use {@code ClientApplicationEvent(Object source, Properties userParams, ClientInfo clientInfo, CoderRegistry coderRegistry)} instead. **/
    @Deprecated
    public ClientApplicationEvent(Object source, ClientInfo clientInfo, CoderRegistry coderRegistry) {
        // Supplies an empty Properties, so getUserParameters never returns null for events built
        // this way.
        this(source, new Properties(), clientInfo, coderRegistry);
    }

    public ClientApplicationEvent(Object source, Properties userParams, ClientInfo clientInfo, CoderRegistry coderRegistry) {
        super(source);
        AssertUtilities.assertNotNull(clientInfo, strings[2]);
        AssertUtilities.assertNotNull(coderRegistry, strings[0]);
        AssertUtilities.assertNotNull(userParams, strings[1]);
        this.clientInfo = clientInfo;
        // The registry is stored as the wrapper returned by the factory, so getCoderRegistry
        // returns the wrapper, not the argument.
        this.coderRegistry = createPreserveCoderRegistry(coderRegistry);
        this.userParameters = userParams;
    }

    /**
     * Called from the constructor, so an override runs before its own subclass fields are
     * initialised.
     */
    protected PreserveCoderRegistry createPreserveCoderRegistry(CoderRegistry coderRegistry) {
        return new PreserveCoderRegistry(coderRegistry);
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    public Properties getUserParameters() {
        // Returns the same Properties object that was passed in; changes made through it are seen
        // by every holder of the event.
        return userParameters;
    }

    private static final String[] strings;

    // decodes the string constants
    static {
        strings = new String[] { decode(""), decode(""), decode("") };
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, repeating five fixed keys
     * along the string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
