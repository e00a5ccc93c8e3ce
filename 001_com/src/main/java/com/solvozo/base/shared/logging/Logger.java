package com.solvozo.base.shared.logging;

/**
 * Logger is a facade class which provides an API for logging messages.
 * <p>
 * Loggers are named instances obtained from the current {@link LogManager}. When a Logger is obtained through
 * {@link #getLogger(Class)} the fully qualified class name is used as the Logger name.
 * </p>
 * <p>
 * The methods obtaining a Logger are synchronized.
 * </p>
 *
 * @see #getLogger(Class)
 */
public abstract class Logger {

	public static boolean enabled;

    /**
	 * Returns the named Logger for the given class.
	 *
	 * @param clazz the package and class name are used as a Logger name.
	 * @return The Logger for the class name
	 *
	 * @see #getLogger(String)
	 */
	public static synchronized Logger getLogger(Class<?> clazz){
		return getLogger(clazz.getName());
	}

    /**
     * Returns the named Logger provided by the current {@link LogManager}.
     *
     * @param name of the Logger.
     * @return The Logger for the name
     */
    public static synchronized Logger getLogger(String name){
    	return LogManager.getLogger(name);
    }

    /**
     * Returns the Logger the current {@link LogManager} provides for a <code>null</code> name.
     *
     * @return the anonymous Logger
     */
    public static synchronized Logger getAnonymousLogger(){
    	return LogManager.getLogger(null);
    }

    /**
     * Logs that a method is being entered.
     *
     * @param sourceClassName the class name of the calling class
     * @param sourceMethodName the method which is called
     */
    public abstract void entering(String sourceClassName, String sourceMethodName);

    /**
     * Logs that a method is being entered.
     *
     * @param sourceClassName the class name of the calling class
     * @param sourceMethodName the method which is called
     * @param param parameter of that method
     */
    public abstract void entering(String sourceClassName, String sourceMethodName, Object param);

    /**
     * Logs that a method is being entered.
     *
     * @param sourceClassName the class name of the calling class
     * @param sourceMethodName the method which is called
     * @param params parameters of the method call
     */
    public abstract void entering(String sourceClassName, String sourceMethodName, Object[] params);

    /**
     * Logs that a method in some class is exited.
     *
     * @param sourceClassName
     * @param sourceMethodName
     */
    public abstract void exiting(String sourceClassName, String sourceMethodName);

    /**
     * Logs that a method in some class is exited.
     *
     * @param sourceClassName
     * @param sourceMethodName
     * @param result that might have been returned.
     */
    public abstract void exiting(String sourceClassName, String sourceMethodName, Object result);

    /**
     * Log a throwing message.
     *
     * @param sourceClassName
     * @param sourceMethodName
     * @param thrown Throwable with detailed information about the thrown exception.
     */
    public abstract void throwing(String sourceClassName, String sourceMethodName, Throwable thrown);

    /**
     * Log a SEVERE message.
     *
     * @param msg the message string (SEVERE)
     */
    public abstract void severe(String msg);

    /**
     * Log a WARNING message.
     *
     * @param msg the message string (WARNING)
     */
    public abstract void warning(String msg);

    /**
     * Log an informative INFO message.
     *
     * @param msg the message string (INFO)
     */
    public abstract void info(String msg);

    /**
     * Log an informative CONFIG message.
     *
     * @param msg the message string (CONFIG)
     */
    public abstract void config(String msg);

	/**
     * Log a FINE message.
     *
     * @param msg the message string (FINE)
     */
    public abstract void fine(String msg);

    /**
     * Log a FINER message.
     *
     * @param msg the message string (FINER)
     */
    public abstract void finer(String msg);

    /**
     * Log a FINEST message.
     *
     * @param msg the message string (FINEST)
     */
    public abstract void finest(String msg);

    /**
     * Log a message, with no arguments.
     *
     * @param level One of the Level constants
     * @param msg The message
     */
    public abstract void log(Level level, String msg);

    /**
     * Log a message, with one object parameter.
     *
     * @param level One of the Level constants
     * @param msg The message
     * @param param The first object parameter
     */
    public abstract void log(Level level, String msg, Object param);

    /**
     * Log a message, with an array of object parameters.
     *
     * @param level One of the Level constants
     * @param msg The message
     * @param params The object parameters
     */
    public abstract void log(Level level, String msg, Object params[]);

    /**
     * Log a message, with an exception.
     *
     * @param level One of the Level constants
     * @param msg The message
     * @param thrown Throwable exception to log
     */
    public abstract void log(Level level, String msg, Throwable thrown);

    /**
     * Log a message with source class and method names and parameters.
     *
     * @param level One of the Level constants
     * @param msg MessageName
     * @param sourceClassName SourceClassName
     * @param sourceMethodName SourceMethodName
     * @param params The object parameters
     */
    public abstract void log(Level level, String msg, String sourceClassName, String sourceMethodName, Object params[]);

    /**
     * Returns the currently configured Level of this logger
     *
     * @return the logger's configured Level
     */
	public abstract Level getLevel();

    /**
     * Set the log Level specifying which message Levels will be logged by this logger.
     *
     * @param newLevel One of the Level objects
     */
	public abstract void setLevel(Level newLevel);

	/**
	 * Returns whether the logger is configured to log for a given level.
	 *
	 * @param level Level to be checked
	 */
	public abstract boolean isEnabledFor(Level level);


	/*
	 * convenience methods
	 */

	/**
	 * Checks whether logger is configured for fine logging.
	 */
	public boolean isFineEnabled() {
		return isEnabledFor(Level.FINE);
	}

	/**
	 * Checks whether logger is configured for finer logging.
	 */
	public boolean isFinerEnabled() {
		return isEnabledFor(Level.FINER);
	}

	/**
	 * Checks whether logger is configured for finest logging.
	 */
	public boolean isFinestEnabled() {
		return isEnabledFor(Level.FINEST);
	}

}
