package com.solvozo.base.shared;

/**
 * Provides a {@link CoderRegistry} configured with the stream coders of one side of the connection.
 */
public interface ICoderRegistryProvider {

    /**
     * The coders of this registry decide how objects are encoded on this side.
     */
    CoderRegistry getCoderRegistry();
}
