package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.NestedRuntimeException;

/**
 * Thrown by {@link ServiceLoader} when a provider configuration file can't be read or names a provider that can't be
 * loaded or instantiated.
 */
public class ServiceLoaderException extends NestedRuntimeException {

    public ServiceLoaderException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, for example the error from reading a provider configuration
     * file.
     */
    public ServiceLoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
