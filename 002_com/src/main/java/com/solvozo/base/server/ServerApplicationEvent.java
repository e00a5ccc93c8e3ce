package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.PreserveCoderRegistry;

import java.util.EventObject;

/**
 * An event carrying the coder registry and the server configuration of a server application.
 */
public class ServerApplicationEvent extends EventObject {

    private final CoderRegistry coderRegistry;
    private final IServerConfiguration serverConfiguration;

    /**
     * Creates a new event based on the specified source.
     * 
     * @param source
     *            the event source.
     * @param coderRegistry
     *            the coder registry. Must not be <code>null</code>.
     * 
     * @deprecated use {@link #ServerApplicationEvent(Object, IServerConfiguration, CoderRegistry)}
     */
    @Deprecated
    public ServerApplicationEvent(Object source, CoderRegistry coderRegistry) {
        this(source, null, coderRegistry);
    }

    /**
     * Creates a new event based on the specified source.
     * 
     * @param source
     *            the event source.
     * 
     * @param serverConfiguration
     *            the current ULC server configuration.
     * 
     * @param coderRegistry
     *            the coder registry. Must not be <code>null</code>.
     */
    public ServerApplicationEvent(Object source, IServerConfiguration serverConfiguration, CoderRegistry coderRegistry) {
        super(source);
        AssertUtilities.assertNotNull(coderRegistry, assertMessage);
        this.serverConfiguration = serverConfiguration;
        this.coderRegistry = createPreserveCoderRegistry(coderRegistry);
    }

    /**
     * Creates a new {@link PreserveCoderRegistry} as returned by {@link #getCoderRegistry()}.
     * 
     * @param coderRegistry
     *            the input coder registry.
     * 
     * @return the preserve coder registry.
     */
    protected PreserveCoderRegistry createPreserveCoderRegistry(CoderRegistry coderRegistry) {
        return new PreserveCoderRegistry(coderRegistry);
    }

    /**
     * Returns the coder registry.
     * 
     * @return the coder registry. Is never <code>null</code>.
     */
    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    /**
     * Returns the current ULC server configuration. <b>Note:</b> May be <code>null</code> in case this event has been
     * created by the deprecated constructor.
     * 
     * @return the current ULC server configuration.
     */
    public IServerConfiguration getServerConfiguration() {
        return serverConfiguration;
    }

    private static final String assertMessage = decode("");

    // decodes an obfuscated string literal
    private static String decode(String in) {
        char[] chars = in.toCharArray();
        for (int i = 0, len = chars.length; i < len; i += 1) {
            chars[i] ^= new char[] { 103, 65, 101, 6, 49 }[i % 5];
        }
        return new String(chars).intern();
    }
}
