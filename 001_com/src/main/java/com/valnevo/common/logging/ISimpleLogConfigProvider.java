package com.valnevo.common.logging;

/**
 * Interface for providing specific instances of simple log configrurations.
 */
public interface ISimpleLogConfigProvider {

    /**
     * Called on every log call, so implementations should return a ready configuration cheaply.
     */
    SimpleLogConfig getLogConfig();
}
