/*
 * Holds the level, output stream and message format a simple logger uses, each starting at a class
 * default. Each setter replaces a null argument with the matching default. The object is
 * serializable, but the output stream is transient and is reset to the default stream on
 * deserialization, since a PrintStream cannot be written out.
 */
package com.solvozo.base.shared.logging;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;

public class SimpleLogConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Default format string of the log entry message String.
     * Format grammar is defined in {@link MessageFormat} */
    public static final String DEFAULT_MESSAGE_FORMAT_STRING = decode("");
    
    /**
     * Captured when the class is initialised; a later System.setErr does not change this default.
     */
    public static final PrintStream DEFAULT_LOG_STREAM = System.err;
                                                            
    public static final Level DEFAULT_LOG_LEVEL = Level.WARNING;
                                                            
    /**
     * One shared instance backs every config left at the default format, so a change made to it
     * through getMessageFormat shows up in all of them.
     */
    private static final MessageFormat defaultMessageFormat = new MessageFormat(DEFAULT_MESSAGE_FORMAT_STRING);
    
    /**
     * Transient because PrintStream is not serializable; readObject puts the default back.
     */
    private transient PrintStream logStream = DEFAULT_LOG_STREAM;
    
    private MessageFormat messageFormat = defaultMessageFormat;
    
    private Level level = DEFAULT_LOG_LEVEL;

    /** Restores a string stored in masked form. */
    private static String decode(String encoded) {
        // Same position-cycled XOR as the decode helper in PropertiesLogConfigProvider, but with
        // its own five key values; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public Level getLevel() {
        return level;
    }
    
    public void setLevel(Level level) {
        if (level == null) {
            level = DEFAULT_LOG_LEVEL;
        }
        this.level = level;
    }

    public PrintStream getLogStream() {
        return logStream;
    }
    
    public void setLogStream(PrintStream logStream) {
        if (logStream == null) {
            logStream = DEFAULT_LOG_STREAM;
        }
        this.logStream = logStream;
    }
    
    public MessageFormat getMessageFormat() {
        return messageFormat;
    }
    
    public void setMessageFormat(MessageFormat messageFormat) {
        if (messageFormat == null) {
            messageFormat = defaultMessageFormat;
        }
        this.messageFormat = messageFormat;
    }
    
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        // defaultReadObject leaves the transient stream null, so it is set to the default; a
        // custom stream set before serialization is not restored.
        logStream = DEFAULT_LOG_STREAM;
    }
    
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Writes only the level and message format, because the stream field is transient.
        stream.defaultWriteObject();
    }
}
