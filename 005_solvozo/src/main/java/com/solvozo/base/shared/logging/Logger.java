/*
 * Abstract logging facade whose static factories hand the lookup to LogManager. Subclasses supply
 * the per-level messages, the entering, exiting and throwing trace calls, the general log forms
 * and the level accessors.
 */
package com.solvozo.base.shared.logging;

public abstract class Logger {
    /**
     * Being static and synchronized, this lock is held on the Logger class, so lookups through
     * either factory run one at a time.
     */
    public static synchronized Logger getLogger(String id) {
        return LogManager.getLogger(id);
    }

    public static synchronized Logger getAnonymousLogger() {
        // A null id asks LogManager for the logger without a name; what comes back is up to
        // LogManager.
        return LogManager.getLogger(null);
    }

    public abstract void entering(String sourceClass, String sourceMethod);

    public abstract void entering(String sourceClass, String sourceMethod, Object param);

    public abstract void entering(String sourceClass, String sourceMethod, Object[] params);

    public abstract void exiting(String sourceClass, String sourceMethod);

    public abstract void exiting(String sourceClass, String sourceMethod, Object result);

    public abstract void throwing(String sourceClass, String sourceMethod, Throwable thrown);

    public abstract void severe(String msg);

    public abstract void warning(String msg);

    public abstract void info(String msg);

    public abstract void config(String msg);

    public abstract void fine(String msg);

    public abstract void finer(String msg);

    public abstract void finest(String msg);

    public abstract void log(Level logLevel, String msg);

    public abstract void log(Level logLevel, String msg, Object param);

    public abstract void log(Level logLevel, String msg, Object[] params);

    public abstract void log(Level logLevel, String msg, Throwable thrown);

    /**
     * Most general form, carrying the calling class and method along with the parameters.
     */
    public abstract void log(Level logLevel, String msg, String sourceClass, String sourceMethod, Object[] params);

    public abstract Level getLevel();

    public abstract void setLevel(Level logLevel);
}
