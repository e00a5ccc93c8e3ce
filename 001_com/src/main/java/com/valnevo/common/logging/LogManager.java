package com.valnevo.common.logging;

import com.valnevo.common.AssertUtilities;

/**
 * The {@link LogManager} is the core class within the logging API.
 * To use the logging API, a consumer calls the method {@link #getLoggerFor(String)} or {@link #getLogger(String)},
 * passing the name of the logger to be returned. The default Logging API implementation is the
 * {@link SimpleLogManager}; a {@link StandardJavaLogManager} delegating to the standard Java Logging
 * framework {@link java.util.logging} can be set via {@link #setLogManager(LogManager)}.
 *
 * @see java.util.logging.LogManager
 * @see com.valnevo.common.logging.Logger
 *
 */
public abstract class LogManager {

    /**
     * The singleton log manager instance
     */
    private static LogManager sLogManager = new SimpleLogManager();

    /**
     * Hidden constructor - not callable by external clients
     */
    protected LogManager() {
        // empty
    }

    /**
     * Retrieves of factory method for retrieving a logger based on the provided logger name
     * @param loggerName -- The name of the logger returned
     * @return A logger - Never return null.
     */
    public abstract Logger getLoggerFor(String loggerName);


    /**
     * Returns an instance of {@link com.valnevo.common.logging.Logger} with
     * the given name. In order to support multi-threaded environments it synchronizes the invocation
     * of the delegate method {@link com.valnevo.common.logging.LogManager#getLoggerFor(String) getLoggerFor()}
     * of the <code>LogManager</code> instance returned by {@link com.valnevo.common.logging.LogManager#getLogManager() getLogManager()}.
     *
     * @param name Logger name. A simple identifier for the requested logger.
     * @return the requested logger
     */
    public static synchronized Logger getLogger(String name) {
        // The static lock serializes all logger lookups, including those of non-thread-safe
        // managers.
        return sLogManager.getLoggerFor(name);
    }

    /**
     * Sets the current concrete <code>LogManager</code> implementation that provides
     * the logger instances.
     * @param logManager A <code>LogManager</code> instance, not <code>null</code>
     */
    public static void setLogManager(LogManager logManager) {
        // Null is rejected so getLogger never dereferences a missing manager.
        AssertUtilities.assertNotNull(logManager, "log manager");
        // Not synchronized with getLogger; loggers already handed out keep coming from the
        // previous manager.
        sLogManager = logManager;
    }

    /**
     * Returns a the current concrete <code>LogManager</code> implementation
     * @return A current <code>LogManager</code> instance, not <code>null</code>
     */
    public static LogManager getLogManager() {
        return sLogManager;
    }
}
