/*
 * Holds the process-wide LogManager, a SimpleLogManager by default, and routes every static
 * getLogger call to it; setLogManager replaces it only for later lookups.
 */
package com.solvozo.base.shared.logging;

public abstract class LogManager {

    private static LogManager logManager = new SimpleLogManager();


    protected LogManager () {
        super();
    }
    
    public abstract Logger getLoggerFor (String name);
    

    public static synchronized Logger getLogger (String name) {
        return logManager.getLoggerFor(name);
    }

    public static void setLogManager (LogManager aLogManager) {
        logManager = aLogManager;
    }

    public static LogManager getLogManager () {
        return logManager;
    }
}
