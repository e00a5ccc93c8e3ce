package com.valnevo.common.logging;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * A simple log implementation which can be used when an existing framework like a logging framework or the
 * {@link java.util.logging} framework is not available.
 * The log format and the used log stream can be configured using the {@link SimpleLogConfig} instance,
 * returned by {@link #getLogConfig()}, which can be configured with an {@link ISimpleLogConfigProvider} instance.
 * Here only synchronous logging is supported.
 *
 * @see java.util.logging.LogManager
 * @see com.valnevo.common.logging.Logger
 * @see com.valnevo.common.logging.SimpleLogConfig
 *
 */
public class SimpleLogManager extends LogManager {

    /**
     * Default message format.
     */
    public static final String DEFAULT_MESSAGE_FORMAT = "{0}\t{1, date, dd.MM.yyyy HH:mm:ss.SSS}\t{2}\t{3}\t{4}\t{5}\t{6}\t{7}\t{8}";
    /**
     * A single logger is shared for all names, so setting a level or filter on one logger affects
     * every logger.
     */
    private final SimpleLogger fLoggerInstance;
    private ISimpleLogConfigProvider fLogConfigProvider;

    /**
     * Public constructor for {@link LogManager} type instance.
     * Creates a simple log instance using {@link SimpleLogConfig simple log configuration}.
     */
    public SimpleLogManager() {
        // These run in the constructor, so overriding hooks must not rely on subclass fields,
        // which are not yet initialized.
        fLoggerInstance = createSimpleLogger();
        fLogConfigProvider = createDefaultLogConfigProvider();
    }

    /**
     * Hook method for creating sub-classed {@link SimpleLogger} instances.
     *
     * @return An instance of {@link SimpleLogger} - Never returns null.
     */
    protected SimpleLogger createSimpleLogger() {
        return new SimpleLogger();
    }

    /**
     * Hook method for creating sub-classed {@link ISimpleLogConfigProvider} instances.
     *
     * @return An instance of {@link ISimpleLogConfigProvider} - Never returns null
     */
    protected ISimpleLogConfigProvider createDefaultLogConfigProvider() {
        return new DefaultSimpleLogConfigProvider();
    }

    /**
     * {@inheritDoc}
     */
    public Logger getLoggerFor(String aLoggerName) {
        // The name is ignored and the same instance is always returned.
        return fLoggerInstance;
    }

    /**
     * @see com.valnevo.common.logging.Logger#setLevel
     * @param aLevel - See {@link SimpleLogConfig#setLevel(Level)}.
     */
    public void setLevel(Level aLevel) {
        getLogConfig().setLevel(aLevel);
    }

    /**
     * @see com.valnevo.common.logging.Logger#getLevel
     * @return See {@link SimpleLogConfig#getLevel()}.
     */
    public Level getLevel() {
        return getLogConfig().getLevel();
    }

    /**
     * @param logFilter - See {@link SimpleLogConfig#setFilter(ILogFilter)}.
     * @see com.valnevo.common.logging.Logger#setFilter
     **/
    public void setFilter(final ILogFilter logFilter) {
        getLogConfig().setFilter(logFilter);
    }

    /**
     * @return The filter that is configured for this logger
     * @see com.valnevo.common.logging.Logger#getFilter
     */
    public ILogFilter getFilter() {
        return getLogConfig().getFilter();
    }

    /**
     * @param aLogStream - See {@link SimpleLogConfig#setLogStream(PrintStream)}.
     */
    public void setLogStream(PrintStream aLogStream) {
        getLogConfig().setLogStream(aLogStream);
    }

    /**
     * @param aMessageFormat - See {@link SimpleLogConfig#setMessageFormat(MessageFormat)}.
     */
    public void setMessageFormat(MessageFormat aMessageFormat) {
        getLogConfig().setMessageFormat(aMessageFormat);
    }

    /**
     * Allows registering an provider of log configurations.
     * Implementors can use this to plugin a custom {@link ISimpleLogConfigProvider} that
     * are used for configuring the log.
     * @param aProvider The simple log config provider instance, not <code>null</code>
     */
    public void setLogConfigProvider(ISimpleLogConfigProvider aProvider) {
        AssertUtilities.assertNotNull(aProvider, "simple log config provider");
        fLogConfigProvider = aProvider;
    }

    /**
     * Returns the log configuration supplied by the current {@link ISimpleLogConfigProvider}.
     * @return the current log configuration
     */
    public SimpleLogConfig getLogConfig() {
        // Resolved on every call, so swapping the provider takes effect at once for the existing
        // logger.
        return fLogConfigProvider.getLogConfig();
    }

    /**
     * The default implementation for an {@link ISimpleLogConfigProvider} instance.
     */
    public static class DefaultSimpleLogConfigProvider implements ISimpleLogConfigProvider, Serializable {

        /**
         * Initialized while the superclass part is constructed, so an overriding createLogConfig
         * runs before subclass fields are set.
         */
        private final SimpleLogConfig fLogConfig = createLogConfig();

        /**
         * Hook method to support sub-classing to use a different {@link SimpleLogConfig} setup.
         *
         * @return A {@link SimpleLogConfig} instance - Never returns null.
         */
        protected SimpleLogConfig createLogConfig() {
            return new SimpleLogConfig();
        }

        /**
         * {@inheritDoc}
         */
        public SimpleLogConfig getLogConfig() {
            return fLogConfig;
        }
    }

    /**
     * A simple logger implementation, writing log entries simply at the current thread to the log stream.
     * Here only synchronous logging is supported.
     */
    protected class SimpleLogger extends Logger {

        /**
         * Incremented without synchronization, so concurrent log calls can repeat or skip numbers.
         */
        private long fSequenceNumber = 1;

        /**
         * Public constructor.
         */
        public SimpleLogger() {
            super();
        }

        private long nextSequenceNumber() {
            return fSequenceNumber++;
        }

        /**
         * {@inheritDoc}
         */
        public void entering(String aSourceClass, String aSourceMethod) {
            privLog(Level.FINER, aSourceClass, aSourceMethod, "ENTRY", null);
        }

        /**
         * {@inheritDoc}
         */
        public void entering(String aSourceClass, String aSourceMethod, Object aParam1) {
            privLog(Level.FINER, aSourceClass, aSourceMethod, "ENTRY", new Object[]{aParam1});
        }

        /**
         * {@inheritDoc}
         */
        public void entering(String aSourceClass, String aSourceMethod, Object[] aParams) {
            privLog(Level.FINER, aSourceClass, aSourceMethod, "ENTRY", aParams);
        }

        /**
         * {@inheritDoc}
         */
        public void exiting(String aSourceClass, String aSourceMethod) {
            privLog(Level.FINER, aSourceClass, aSourceMethod, "RETURN", null);
        }

        /**
         * {@inheritDoc}
         */
        public void exiting(String aSourceClass, String aSourceMethod, Object aResult) {
            privLog(Level.FINER, aSourceClass, aSourceMethod, "RETURN", new Object[]{aResult});
        }

        /**
         * {@inheritDoc}
         */
        public void throwing(String aSourceClass, String aSourceMethod, Throwable aThrownException) {
            // The throwable is passed as a parameter and rendered through deepToString, so its
            // stack trace is not printed.
            privLog(Level.FINER, aSourceClass, aSourceMethod, "THROW", new Object[]{aThrownException});
        }

        /**
         * {@inheritDoc}
         */
        public void severe(String aMessage) {
            privLog(Level.SEVERE, null, null, aMessage, null);
        }

        /**
         * {@inheritDoc}
         */
        public void warning(String aMessage) {
            privLog(Level.WARNING, null, null, aMessage, null);
        }

        /**
         * {@inheritDoc}
         */
        public void info(String aMessage) {
            privLog(Level.INFO, null, null, aMessage, null);
        }

        /**
         * {@inheritDoc}
         */
        public void config(String aMessage) {
            privLog(Level.CONFIG, null, null, aMessage, null);
        }

        /**
         * {@inheritDoc}
         */
        public void fine(String aMessage) {
            privLog(Level.FINE, null, null, aMessage, null);
        }

        /**
         * {@inheritDoc}
         */
        public void finer(String aMessage) {
            privLog(Level.FINER, null, null, aMessage, null);
        }

        /**
         * {@inheritDoc}
         */
        public void finest(String aMessage) {
            privLog(Level.FINEST, null, null, aMessage, null);
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level aLevel, String aMessage) {
            privLog(aLevel, null, null, aMessage, null);
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level aLevel, String aMessage, Object aParam1) {
            privLog(aLevel, null, null, aMessage, new Object[]{aParam1});
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level aLevel, String aMessage, Object[] aParams) {
            privLog(aLevel, null, null, aMessage, aParams);
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level aLevel, String aMessage, Throwable aThrownException) {
            // Pre-rendered to a string so the stack trace appears in the parameter column.
            privLog(aLevel, null, null, aMessage, new Object[]{aThrownException == null ? null : ThrowableUtilities.toString(aThrownException)});
        }

        /**
         * {@inheritDoc}
         */
        public void log(Level aLevel, String aSourceClass, String aSourceMethod, String aMessage, Object[] aParams) {
            privLog(aLevel, aSourceClass, aSourceMethod, aMessage, aParams);
        }

        /**
         * @see com.valnevo.common.logging.Logger#getFilter
         */
        @Override
        public ILogFilter getFilter() {
            return SimpleLogManager.this.getFilter();
        }

        /**
         * @see com.valnevo.common.logging.Logger#setFilter
         * @param aLogFilter The log filter to use.
         */
        @Override
        public void setFilter(final ILogFilter aLogFilter) {
            SimpleLogManager.this.setFilter(aLogFilter);
        }

        /**
         * @see com.valnevo.common.logging.Logger#getLevel
         */
        @Override
        public Level getLevel() {
            return SimpleLogManager.this.getLevel();
        }

        /**
         * @see com.valnevo.common.logging.Logger#setLevel
         * @param aLevel The new log level to use.
         */
        @Override
        public void setLevel(final Level aLevel) {
            SimpleLogManager.this.setLevel(aLevel);
        }

        /**
         * @see com.valnevo.common.logging.Logger#isEnabledFor
         */
        @Override
        public boolean isEnabledFor(Level aLevel) {
            final Level logConfigLevel = getLevel();
            // OFF disables everything, even a message logged at level OFF, which would otherwise
            // pass the numeric comparison.
            return aLevel.intValue() >= logConfigLevel.intValue() && logConfigLevel.intValue() != Level.OFF.intValue();
        }

        /**
         * @param aLevel        Logging level
         * @param aSourceClass  The source class which is logging -- may be null.
         * @param aSourceMethod The method of the source class which is logging -- may be null.
         * @param aMessage      Message to log
         * @param aParams       Parameters to the log message
         */
        private void privLog(final Level aLevel, final String aSourceClass, final String aSourceMethod,
                             final String aMessage, final Object[] aParams) {
            if (!isEnabledFor(aLevel)) {
                return;
            }

            final SimpleLogConfig logConfig = getLogConfig();

            // Frame 2 is the caller of the public logging method
            final StackTraceElement stackTraceElement = new Throwable().getStackTrace()[2];
            String sourceClass = aSourceClass;
            if (sourceClass == null) {
                sourceClass = stackTraceElement.getClassName();
            }

            String sourceMethod = aSourceMethod;
            if (sourceMethod == null) {
                sourceMethod = stackTraceElement.getMethodName();
            }

            final StringBuffer stringBuffer = new StringBuffer();
            // Argument order must match placeholders {0}..{8} of the message format;
            // Thread.currentThread() formats through the thread's toString, not its bare name.
            final Object[] args = new Object[]{new Long(nextSequenceNumber()), new Date(), aLevel.intValue(), aLevel,
                    Thread.currentThread(), sourceClass, sourceMethod, aMessage,
                    aParams != null ? Arrays.deepToString(aParams) : ""};
            // The full line is formatted before filtering, so disabled-by-filter messages still
            // cost formatting.
            logConfig.getMessageFormat().format(args, stringBuffer, null);
            final String output = stringBuffer.toString();

            final ILogFilter logFilter = getFilter();
            // The filter sees the fully formatted line, not the raw message.
            if (logFilter == null || logFilter.isLoggable(aLevel, output)) {
                final PrintStream printStream = logConfig.getLogStream();
                printStream.println(output);
                // Flushed on each entry so output is not lost if the process ends abruptly.
                printStream.flush();
            }
        }
    }
}
