/*
 * Defines the abstract logging API that concrete loggers implement, with static factories that
 * hand name lookup to LogManager. Entry, exit, throwing, per-level and parameterised log calls are
 * all abstract. The isFineEnabled, isFinerEnabled and isFinestEnabled helpers are built on
 * isEnabledFor, so a subclass only has to answer that one check for all three to work.
 */
package com.solvozo.base.shared.logging;

public abstract class Logger {
    public static int loggingFlag = 0;
    
    /**
     * Uses the fully qualified class name, so passing a class or its name string leads to the same
     * LogManager lookup.
     */
    public static synchronized Logger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    public static synchronized Logger getLogger(String name) {
        return LogManager.getLogger(name);
    }

    /**
     * Passes a null name to LogManager; how a null name is handled is decided there.
     */
    public static synchronized Logger getAnonymousLogger() {
        return LogManager.getLogger(null);
    }

    public abstract void entering(String sourceClass, String sourceMethod);
    public abstract void entering(String sourceClass, String sourceMethod, Object param1);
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
    public abstract void log(Level level, String msg);
    public abstract void log(Level level, String msg, Object param1);
    public abstract void log(Level level, String msg, Object[] params);
    public abstract void log(Level level, String msg, Throwable thrown);
    public abstract void log(Level level, String msg, String sourceClass, String sourceMethod, Object[] arguments);

    
    public abstract Level getLevel();
    
    public abstract void setLevel(Level level);
    
    public abstract boolean isEnabledFor(Level level);
    
    /**
     * Lets callers test the level before building a FINE message that would otherwise be dropped.
     */
    public boolean isFineEnabled() {
        return isEnabledFor(Level.FINE);
    }

    public boolean isFinerEnabled() {
        return isEnabledFor(Level.FINER);
    }

    public boolean isFinestEnabled() {
        return isEnabledFor(Level.FINEST);
    }
}
