/*
 * Mutable holder of three logging settings: output stream, message format and level. Each starts
 * at a class default (System.err, one shared MessageFormat, Level.WARNING) and is replaced through
 * its setter, which stores whatever it is given, null included.
 */
package com.solvozo.base.shared.logging;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;

public class SimpleLogConfig implements Serializable {
    public static final String DEFAULT_MESSAGE_FORMAT_STRING  = decodeString(toCharArrayXor(""));

    /**
     * Reads System.err once at class load; a later System.setErr does not change this constant or
     * configs already created.
     */
    public static final PrintStream DEFAULT_LOG_STREAM = System.err;
    public static final Level DEFAULT_LOG_LEVEL = Level.WARNING;

    /**
     * One instance shared by every config that has not set its own format, so changing the object
     * returned by getMessageFormat alters all of them.
     */
    private static final MessageFormat defaultMessageFormat = new MessageFormat(DEFAULT_MESSAGE_FORMAT_STRING);

    private PrintStream logStream = DEFAULT_LOG_STREAM;
    private MessageFormat messageFormat = defaultMessageFormat;
    private Level logLevel = DEFAULT_LOG_LEVEL;

    public SimpleLogConfig() {}

    public Level getLevel() {
        return logLevel;
    }

    public void setLevel(Level aLogLevel) {
        logLevel = aLogLevel;
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setLogStream(PrintStream aLogStream) {
        logStream = aLogStream;
    }

    public MessageFormat getMessageFormat() {
        // Returns the stored instance itself, not a copy.
        return messageFormat;
    }

    public void setMessageFormat(MessageFormat aMessageFormat) {
        messageFormat = aMessageFormat;
    }
    
    private static char[] toCharArrayXor(String code) {
        char[] array = code.toCharArray();
        return array;
    }

    private static String decodeString(char[] array) {
        char[] chars = array;
        for (int x = 0, m = chars.length; x < m; x++) {
            int m2 = 0;
            switch (x % 5) {
                case 0:
                    m2 = (int) 'o';
                    break;
                case 1:
                    m2 = (int) '[';
                    break;
                case 2:
                    m2 = (int) '#';
                    break;
                case 3:
                    m2 = (int) 'm';
                    break;
                default:
                    m2 = (int) '\'';
                    break;
            }
            chars[x] = (char) (chars[x] ^ m2);
        }
        return new String(chars).intern();
    }
}
