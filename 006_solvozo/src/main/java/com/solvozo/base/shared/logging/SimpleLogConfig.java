/*
 * Mutable holder for where log output goes, how messages are formatted and the level, starting
 * from System.err, Level.WARNING and a default MessageFormat pattern. The static initializer
 * decodes the pattern before building the shared default format from it.
 */
package com.solvozo.base.shared.logging;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;

public class SimpleLogConfig implements Serializable {
	
	public static final PrintStream DEFAULT_LOG_STREAM;
    public static final String DEFAULT_MESSAGE_FORMAT_STRING;
    public static final Level DEFAULT_LOG_LEVEL;
    /**
     * One MessageFormat instance shared by every config made with the default constructor;
     * MessageFormat is mutable, so changing it through getMessageFormat affects all of them, while
     * setMessageFormat only swaps this config's reference.
     */
    private static final MessageFormat DEFAULT_MESSAGE_FORMAT;
    
    static {
        // Same position-modulo-5 key cycle as the other constant tables, with its own five keys.
        final char[] formatChars = "".toCharArray();
        for (int i = 0; formatChars.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 43;
                    break;
            }
            formatChars[i] ^= key;
        }
        DEFAULT_MESSAGE_FORMAT_STRING = new String(formatChars).intern();
        DEFAULT_LOG_STREAM = System.err;
        DEFAULT_LOG_LEVEL = Level.WARNING;
        DEFAULT_MESSAGE_FORMAT = new MessageFormat(DEFAULT_MESSAGE_FORMAT_STRING);
    }
    
    private PrintStream logStream;
    private MessageFormat messageFormat;
    private Level level;
    
    // constructors
    public SimpleLogConfig() {
        this.logStream = SimpleLogConfig.DEFAULT_LOG_STREAM;
        this.messageFormat = SimpleLogConfig.DEFAULT_MESSAGE_FORMAT;
        this.level = SimpleLogConfig.DEFAULT_LOG_LEVEL;
    }
    
    public Level getLevel() {
        return this.level;
    }
    
    // methods
    public void setLevel(final Level answer) {
        this.level = answer;
    }
    
    public PrintStream getLogStream() {
        return this.logStream;
    }
    
    /**
     * No null check: the setters store whatever they receive.
     */
    public void setLogStream(final PrintStream answer) {
        this.logStream = answer;
    }
    
    public MessageFormat getMessageFormat() {
        return this.messageFormat;
    }
    
    public void setMessageFormat(final MessageFormat answer) {
        this.messageFormat = answer;
    }
}
