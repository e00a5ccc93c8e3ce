package com.valnevo.common.logging;

/**
 * Interface used for determining if a log message will be output
 *  
 */
public interface ILogFilter {
    /**
     * Method will be called to determine if a log message should be output 
     * @param level The logging level
     * @param logMessage The log message
     * @return true if the log message should be output otherwise false
     */
    public boolean isLoggable(final Level level, final String logMessage);
}
