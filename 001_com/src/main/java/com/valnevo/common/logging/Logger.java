package com.valnevo.common.logging;

import com.valnevo.common.AssertUtilities;

/**
 * A <code>Logger</code> is used to log messages for a specific system or
 * application component. Loggers are normally named, using a hierarchical
 * dot-separated namespace.
 * <p>
 * Logger names can be arbitary strings, but they should normally be based on
 * the package name or class name of the logged component, such as
 * <code>java.net</code> or <code>javax.swing</code>. In addition it is
 * possible to create "anonymous" Loggers that are not stored in the Logger
 * namespace.
 * </p>
 * <p>
 * Logging messages will be forwarded to registered Handler objects, which can
 * forward the messages to a variety of destinations, including consoles, files,
 * OS logs, etc.
 * </p>
 * 
 * <p>
 * <b>The given api Logger follows the <code>java.util.logging.Logger</code> class closely, and adds a convenience methods to check for fine, finer, finest..</b>
 */
public abstract class Logger {

    /**
     * Find or create a logger for a named subsystem or class. If a logger has
     * already been created with the given name it is returned. Otherwise a new
     * logger is created.
     * <p>
     * Package-level loggers are named using the naming convention:
     * "java.class.name".
     * </p>
     * 
     * @param clazz
     *            Name of the class used to qualify the returned logger
     * @return a suitable <code>Logger</code>
     */
    public static synchronized Logger getLogger(Class<?> clazz) {
        // Rejects null so the name lookup below cannot fail obscurely.
        AssertUtilities.assertNotNull(clazz, "class");
        // The fully qualified class name is used as the logger name.
        return getLogger(clazz.getName());
    }

    /**
     * Retrieve a logger named according to the value of the <code>name</code>
     * parameter. If a logger with name <code>name</code> does not exist it is
     * created.
     * <p>
     * Package-level loggers are named using the naming convention:
     * "java.class.name".
     * </p>
     * 
     * @param name
     *            The qualifying name for the <code>Logger</code> to be
     *            returned
     * @return a suitable <code>Logger</code>
     */
    public static synchronized Logger getLogger(String name) {
        // Delegates to whichever LogManager is currently installed.
        return LogManager.getLogger(name);
    }

    /**
     * Return a logger that is not tied into the Logger
     * namespace. This is useful for configuring Loggers for specific logging
     * behavior, such as logging all java.net messages to some file.
     * 
     * @return a <code>Logger</code>
     */
    public static synchronized Logger getAnonymousLogger() {
        // A null name is passed through; whether it yields a distinct logger depends on the
        // installed manager.
        return LogManager.getLogger(null);
    }

    /**
     * Only used by subclasses that do not override the filter accessors; SimpleLogger stores its
     * filter in the shared config instead.
     */
    private ILogFilter fLogFilter;

    /**
     * Set a filter to control output on this Logger.
     * <P>
     * After passing the initial "level" check, the Logger will call this
     * Filter to check if a log record should really be published.
     * <p>
     * Application of the loggerFilter in this respect is dependent upon the
     * loggerFilter implementation provided.
     * </p>
     * 
     * @param logFilter
     *            loggerFilter
     */
    public void setFilter(ILogFilter logFilter) {
        // Null clears the filter.
        fLogFilter = logFilter;
    }

    /**
     * @return this Logger's filter object. If no filter has been set, returns
     *         <code>null</code>.
     */
    public ILogFilter getFilter() {
        return fLogFilter;
    }

    /**
     * Log a method entry.
     * <p>
     * This is a convenience method that can be used to log entry to a method. A
     * LogRecord with message "<code>ENTRY</code>", log level
     * <code>FINER</code>, and the given sourceMethod and sourceClass is
     * logged.
     * 
     * @param sourceClass
     *            name of class that issued the logging request
     * @param sourceMethod
     *            name of the method that that issued the logging request
     */
    public abstract void entering(String sourceClass, String sourceMethod);

    /**
     * Log a method entry, with one parameter.
     * <p>
     * This is a convenience method that can be used to log entry to a method. A
     * LogRecord with message "<code>ENTRY {0}</code>", log level
     * <code>FINER</code>, and the given sourceMethod, sourceClass, and
     * parameter is logged.
     * 
     * @param sourceClass
     *            name of class that issued the logging request
     * @param sourceMethod
     *            name of the method that that issued the logging request
     * @param param1
     *            parameter to the method being entered
     */
    public abstract void entering(String sourceClass, String sourceMethod, Object param1);

    /**
     * Log a method entry, with an array of parameters.
     * <p>
     * This is a convenience method that can be used to log entry to a method. A
     * LogRecord with message "<code>ENTRY</code>" (followed by a format {N}
     * indicator for each entry in the parameter array), log level
     * <code>FINER</code>, and the given sourceMethod, sourceClass, and
     * parameters is logged.
     * 
     * @param sourceClass
     *            name of class that issued the logging request
     * @param sourceMethod
     *            name of the method that that issued the logging request
     * @param params
     *            array of parameters to the method being entered
     */
    public abstract void entering(String sourceClass, String sourceMethod, Object params[]);

    /**
     * Log a method return.
     * <p>
     * This is a convenience method that can be used to log returning from a
     * method. A LogRecord with message "<code>RETURN</code>", log level
     * <code>FINER</code>, and the given sourceMethod and sourceClass is
     * logged.
     * 
     * @param sourceClass
     *            name of class that issued the logging request
     * @param sourceMethod
     *            name of the method that that issued the logging request
     */
    public abstract void exiting(String sourceClass, String sourceMethod);

    /**
     * Log a method return, with result object.
     * <p>
     * This is a convenience method that can be used to log returning from a
     * method. A LogRecord with message "<code>RETURN {0}</code>", log level
     * <code>FINER</code>, and the gives sourceMethod, sourceClass, and result
     * object is logged.
     * 
     * @param sourceClass
     *            name of class that issued the logging request
     * @param sourceMethod
     *            name of the method that that issued the logging request
     * @param result
     *            Object that is being returned
     */
    public abstract void exiting(String sourceClass, String sourceMethod, Object result);

    /**
     * Log throwing an exception.
     * <p>
     * This is a convenience method to log that a method is terminating by
     * throwing an exception. The logging is done using the <code>FINER</code>
     * level.
     * </p>
     * <p>
     * If the logger is currently enabled for the given message level then the
     * given arguments are stored in a <code>LogRecord</code> which is
     * forwarded to all registered output Handler objects.
     * </p>
     * 
     * @param sourceClass
     *            name of class that issued the logging request
     * @param sourceMethod
     *            name of the method
     * @param thrown
     *            The Throwable that is being thrown.
     */
    public abstract void throwing(String sourceClass, String sourceMethod, Throwable thrown);

    /**
     * Log a <code>SEVERE</code> message.
     * <p>
     * If the logger is currently enabled for the <code>SEVERE</code> message
     * level then the given message is forwarded to all the registered output
     * Handler objects.
     * </p>
     * 
     * @param msg
     *            The string message (or a key in the message catalog)
     */
    public abstract void severe(String msg);

    /**
     * Log a <code>WARNING</code> message.
     * <p>
     * If the logger is currently enabled for the <code>WARNING</code> message
     * level then the given message is forwarded to all the registered output
     * Handler objects.
     * </p>
     * 
     * @param msg
     *            The string message (or a key in the message catalog)
     */
    public abstract void warning(String msg);

    /**
     * Log an <code>INFO</code> message.
     * <p>
     * If the logger is currently enabled for the <code>INFO</code> message
     * level then the given message is forwarded to all the registered output
     * Handler objects.
     * </p>
     * 
     * @param msg
     *            The string message (or a key in the message catalog)
     */
    public abstract void info(String msg);

    /**
     * Log a <code>CONFIG</code> message.
     * <p>
     * If the logger is currently enabled for the <code>CONFIG</code> message
     * level then the given message is forwarded to all the registered output
     * Handler objects.
     * </p>
     * 
     * @param msg
     *            The string message (or a key in the message catalog)
     */
    public abstract void config(String msg);

    /**
     * Log a <code>FINE</code> message.
     * <p>
     * If the logger is currently enabled for the <code>FINE</code> message
     * level then the given message is forwarded to all the registered output
     * Handler objects.
     * </p>
     * 
     * @param msg
     *            The string message (or a key in the message catalog)
     */
    public abstract void fine(String msg);

    /**
     * Log a <code>FINER</code> message.
     * <p>
     * If the logger is currently enabled for the <code>FINER</code> message
     * level then the given message is forwarded to all the registered output
     * Handler objects.
     * </p>
     * 
     * @param msg
     *            The string message (or a key in the message catalog)
     */
    public abstract void finer(String msg);

    /**
     * Log a <code>FINEST</code> message.
     * <p>
     * If the logger is currently enabled for the <code>FINEST</code> message
     * level then the given message is forwarded to all the registered output
     * Handler objects.
     * </p>
     * 
     * @param msg
     *            The string message (or a key in the message catalog)
     */
    public abstract void finest(String msg);

    /**
     * Log a message, with no arguments.
     * <p>
     * If the logger is currently enabled for the given message level then the
     * given message is forwarded to all the registered output Handler objects.
     * </p>
     * 
     * @param level
     *            One of the message level identifiers, e.g., Level.SEVERE
     * @param msg
     *            The string message (or a key in the message catalog)
     */
    public abstract void log(Level level, String msg);

    /**
     * Log a message, with one object parameter.
     * <p>
     * If the logger is currently enabled for the given message level then a
     * corresponding LogRecord is created and forwarded to all the registered
     * output Handler objects.
     * </p>
     * 
     * @param level
     *            One of the message level identifiers, e.g., Level.SEVERE
     * @param msg
     *            The string message (or a key in the message catalog)
     * @param param1
     *            parameter to the message
     */
    public abstract void log(Level level, String msg, Object param1);

    /**
     * Log a message, with an array of object arguments.
     * <p>
     * If the logger is currently enabled for the given message level then a
     * corresponding LogRecord is created and forwarded to all the registered
     * output Handler objects.
     * </p>
     * 
     * @param level
     *            One of the message level identifiers, e.g., Level.SEVERE
     * @param msg
     *            The string message (or a key in the message catalog)
     * @param params
     *            array of parameters to the message
     */
    public abstract void log(Level level, String msg, Object[] params);

    /**
     * Log a message, with associated Throwable information.
     * <p>
     * If the logger is currently enabled for the given message level then the
     * given arguments are stored in a LogRecord which is forwarded to all
     * registered output handlers.
     * </p>
     * <p>
     * Note that the thrown argument is stored in the LogRecord thrown property,
     * rather than the LogRecord parameters property. Thus it is processed
     * specially by output Formatters and is not treated as a formatting
     * parameter to the LogRecord message property.
     * </p>
     * 
     * @param level
     *            One of the message level identifiers, e.g., Level.SEVERE
     * @param msg
     *            The string message (or a key in the message catalog)
     * @param thrown
     *            Throwable associated with log message.
     */
    public abstract void log(Level level, String msg, Throwable thrown);

    /**
     * Log a message, specifying source class and method, with an array of object arguments.
     * <p>
     * If the logger is currently enabled for the given message level then the
     * given message is forwarded to all the registered output Handler objects.
     * </p>
     * 
     * @param level
     *            One of the message level identifiers, e.g., Level.SEVERE
     * @param sourceClass
     *            name of class that issued the logging request
     * @param sourceMethod
     *            name of the method that that issued the logging request
     * @param msg
     *            The string message (or a key in the message catalog)
     * @param params
     *            array of parameters to the message
     */
    public abstract void log(Level level, String sourceClass, String sourceMethod, String msg, Object[] params);

    /**
     * Get the log Level that has been specified for this Logger. The result may
     * be null, which means that this logger's effective level will be inherited
     * from its parent.
     * 
     * @return this Logger's level
     */
    public abstract Level getLevel();

    /**
     * Set the log level specifying which message levels will be logged by this
     * logger. Message levels lower than this value will be discarded. The level
     * value <code>OFF</code> can be used to turn off logging. <p> If the new
     * level is null, it means that this node should inherit its level from its
     * nearest ancestor with a specific (non-null) level value.
     * 
     * @param newLevel
     *            the new value for the log level (may be null)
     */
    public abstract void setLevel(Level newLevel);

    /**
     * Check if a message of the given level would actually be logged by this
     * logger.
     * <p>
     * This checks both the Filter (if one is installed) and the log level. The
     * filter may be checked by subclass.
     * </p>
     * 
     * @param level
     *            a message logging level
     * @return true if the given message level is currently being logged.
     */
    public abstract boolean isEnabledFor(Level level);

    /**
     * Check if a message of the <code>FINE</code> level would actually be
     * logged by this logger.
     * <p>
     * This checks both the Filter (if one is installed) and the log level. The
     * filter may be checked by subclass.
     * </p>
     * 
     * @return true if the given message level is currently being logged.
     * @see #fine(String)
     */
    public boolean isFineEnabled() {
        // Lets callers skip building costly FINE messages when they would be dropped.
        return isEnabledFor(Level.FINE);
    }

    /**
     * Check if a message of the <code>FINER</code> level would actually be
     * logged by this logger.
     * <p>
     * This checks both the Filter (if one is installed) and the log level. The
     * filter may be checked by subclass.
     * </p>
     * 
     * @return true if the given message level is currently being logged.
     * @see #finer(String)
     */
    public boolean isFinerEnabled() {
        // Entering, exiting and throwing also log at FINER in the simple implementation, so this
        // guards those calls too.
        return isEnabledFor(Level.FINER);
    }

    /**
     * Check if a message of the <code>FINEST</code> level would actually be
     * logged by this logger.
     * <p>
     * This checks both the Filter (if one is installed) and the log level. The
     * filter may be checked by subclass.
     * </p>
     * 
     * @return true if the given message level is currently being logged.
     * @see #finest(String)
     */
    public boolean isFinestEnabled() {
        // FINEST is the lowest level, so this is enabled only when the configured level permits
        // everything down to it.
        return isEnabledFor(Level.FINEST);
    }

}
