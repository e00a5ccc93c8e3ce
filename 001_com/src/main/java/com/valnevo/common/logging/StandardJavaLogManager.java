/*
 * Adapts the logging API to the standard Java logging framework. getLoggerFor looks up the
 * standard logger by name and wraps it in a StandardJavaLogger, whose methods forward each call
 * one to one. Levels cross between the two APIs by name, through toJavaLevel on the way out and
 * toULCLevel on the way back. If the standard logger already has a filter, it is wrapped in a
 * StandardJavaLogFilter and set on the wrapper. A new wrapper is built on every call, so a filter
 * later set on one wrapper is not seen by another wrapper for the same name.
 */
package com.valnevo.common.logging;

import com.valnevo.common.AssertUtilities;

import java.util.logging.LogRecord;

/**
 * A {@link LogManager} adapter implementation, delegating on log operations to the standard Java logging framework.
 * This is useful if the libraries using the API should implicitly use the globally configured logging properties.
 *
 */
public class StandardJavaLogManager extends LogManager {

    /**
     * {@inheritDoc}
     */
    public Logger getLoggerFor(String name) {
        final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(name);
        final StandardJavaLogger standardJavaLogger = new StandardJavaLogger(logger);
        // The filter is read once, here; a filter set on the standard logger after this call is
        // not copied onto the wrapper.
        final java.util.logging.Filter filter = logger.getFilter();
        if (filter != null) {
            standardJavaLogger.setFilter(new StandardJavaLogFilter(filter));
        }
        return standardJavaLogger;
    }

    /**
     * Conversion by name, for example Level.FINE gives "FINE", which the standard Level.parse maps
     * to its own FINE; a name the standard framework does not know makes parse throw
     * IllegalArgumentException.
     */
    private static java.util.logging.Level toJavaLevel(Level level) {
        return java.util.logging.Level.parse(level.getName());
    }

    /**
     * Logger implementation delegating down to the standard Java logging framework.
     */
    public static class StandardJavaLogger extends Logger {

        /**
         * The standard logger that every logging call is forwarded to; it is set once, in the
         * constructor.
         */
        private final java.util.logging.Logger fLogger;

        /**
         * Public constructor using a standard Java logger as delegate.
         * @param aLogger -
         */
        public StandardJavaLogger(java.util.logging.Logger aLogger) {
            super();
            AssertUtilities.assertNotNull(aLogger, "logger");
            fLogger = aLogger;
        }

        /**
         * {@inheritDoc}
         */
        public Level getLevel() {
            // May return null when the standard logger has no level of its own and inherits one
            // from a parent.
            return toULCLevel();
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level level, String aSourceClassName, String aSourceMethodName, String aMessage, Object[] someArgs) {
            // logp takes the given class and method names as they are, instead of the standard
            // logger inferring them.
            fLogger.logp(toJavaLevel(level), aSourceClassName, aSourceMethodName, aMessage, someArgs);
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level level, String aMessage, Object someArgs) {
            // The single argument becomes parameter {0} of the message in the standard log record.
            fLogger.log(toJavaLevel(level), aMessage, someArgs);
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level level, String aMessage, Object[] someArgs) {
            fLogger.log(toJavaLevel(level), aMessage, someArgs);
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level level, String aMessage, Throwable aThrowable) {
            // The throwable goes into the record's thrown property, not into its parameters.
            fLogger.log(toJavaLevel(level), aMessage, aThrowable);
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level level, String aMessage) {
            fLogger.log(toJavaLevel(level), aMessage);
        }

        /**
         * {@inheritDoc}
         */
        public void setLevel(Level newLevel) {
            fLogger.setLevel(toJavaLevel(newLevel));
        }

        /**
         * {@inheritDoc}
         */
        public void entering(String sourceClassName, String sourceMethodName) {
            fLogger.entering(sourceClassName, sourceMethodName);
        }

        /**
         * {@inheritDoc}
         */
        public void entering(String sourceClassName, String sourceMethodName, Object param) {
            fLogger.entering(sourceClassName, sourceMethodName, param);
        }

        /**
         * {@inheritDoc}
         */
        public void entering(String sourceClassName, String sourceMethodName, Object[] params) {
            fLogger.entering(sourceClassName, sourceMethodName, params);
        }

        /**
         * {@inheritDoc}
         */
        public void exiting(String sourceClassName, String sourceMethodName) {
            fLogger.exiting(sourceClassName, sourceMethodName);
        }

        /**
         * {@inheritDoc}
         */
        public void exiting(String sourceClassName, String sourceMethodName, Object result) {
            fLogger.exiting(sourceClassName, sourceMethodName, result);
        }

        /**
         * {@inheritDoc}
         */
        public void throwing(String sourceClassName, String sourceMethodName, Throwable thrown) {
            fLogger.throwing(sourceClassName, sourceMethodName, thrown);
        }

        /**
         * {@inheritDoc}
         */
        public void severe(String message) {
            fLogger.severe(message);
        }

        /**
         * {@inheritDoc}
         */
        public void warning(String message) {
            fLogger.warning(message);
        }

        /**
         * {@inheritDoc}
         */
        public void info(String message) {
            fLogger.info(message);
        }

        /**
         * {@inheritDoc}
         */
        public void config(String message) {
            fLogger.config(message);
        }

        /**
         * {@inheritDoc}
         */
        public void fine(String message) {
            fLogger.fine(message);
        }

        /**
         * {@inheritDoc}
         */
        public void finer(String message) {
            fLogger.finer(message);
        }

        /**
         * {@inheritDoc}
         */
        public void finest(String message) {
            fLogger.finest(message);
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEnabledFor(Level level) {
            // The standard isLoggable compares against the effective level, which may be
            // inherited, and does not consult any filter.
            return fLogger.isLoggable(toJavaLevel(level));
        }

        private Level toULCLevel() {
            // A Java logger without an own level inherits it from its parent
            final java.util.logging.Level javaLevel = fLogger.getLevel();
            // Null is passed through unchanged; otherwise the standard level's name, for example
            // "WARNING", is parsed back into this API's Level.
            return javaLevel == null ? null : Level.parse(javaLevel.getName());
        }

    }

    /**
     * {@link ILogFilter} implementation delegating down to the standard Java framework.
     */
    public static class StandardJavaLogFilter implements ILogFilter {

        private java.util.logging.Filter fFilter;

        /**
         * Public constructor.
         * @param aFilter - not <code>null</code>.
         */
        public StandardJavaLogFilter(java.util.logging.Filter aFilter) {
            super();
            AssertUtilities.assertNotNull(aFilter, "filter");
            fFilter = aFilter;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLoggable(Level logLevel, String logMessage) {
            // The record carries only the level and the message text, so the wrapped filter sees
            // no parameters, thrown value or source names.
            return fFilter.isLoggable(new LogRecord(toJavaLevel(logLevel), logMessage));
        }
    }
}
