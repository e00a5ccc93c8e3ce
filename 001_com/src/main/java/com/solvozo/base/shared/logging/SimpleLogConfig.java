package com.solvozo.base.shared.logging;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;

public class SimpleLogConfig implements Serializable
{
    public static final PrintStream DEFAULT_LOG_STREAM;
    public static final String DEFAULT_MESSAGE_FORMAT_STRING;
    public static final Level DEFAULT_LOG_LEVEL;
    private static final MessageFormat defaultMessageFormat;
    private PrintStream logStream;
    private MessageFormat messageFormat;
    private Level level;
    static {
        DEFAULT_MESSAGE_FORMAT_STRING = decodeString("".toCharArray());
        DEFAULT_LOG_STREAM = System.err;
        DEFAULT_LOG_LEVEL = Level.WARNING;
        defaultMessageFormat = new MessageFormat(SimpleLogConfig.DEFAULT_MESSAGE_FORMAT_STRING);
    }
    
    public SimpleLogConfig() {
        super();
        this.logStream = SimpleLogConfig.DEFAULT_LOG_STREAM;
        this.messageFormat = SimpleLogConfig.defaultMessageFormat;
        this.level = SimpleLogConfig.DEFAULT_LOG_LEVEL;
    }
    
    public Level getLevel() {
        return this.level;
    }
    
    public void setLevel(final Level level) {
        this.level = level;
    }
    
    public PrintStream getLogStream() {
        return this.logStream;
    }
    
    public void setLogStream(final PrintStream logStream) {
        this.logStream = logStream;
    }
    
    public MessageFormat getMessageFormat() {
        return this.messageFormat;
    }
    
    public void setMessageFormat(final MessageFormat messageFormat) {
        this.messageFormat = messageFormat;
    }
    
    // Reverses the XOR encoding of the string constants.
    private static String decodeString(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    final char[] array2 = array;
                    final int n = i;
                    array2[n] ^= 'f';
                    break;
                case 1:
                    final char[] array3 = array;
                    final int n2 = i;
                    array3[n2] ^= '\u000e';
                    break;
                case 2:
                    final char[] array4 = array;
                    final int n3 = i;
                    array4[n3] ^= 'a';
                    break;
                case 3:
                    final char[] array5 = array;
                    final int n4 = i;
                    array5[n4] ^= '\u000b';
                    break;
                default:
                    final char[] array6 = array;
                    final int n5 = i;
                    array6[n5] ^= 'e';
                    break;
            }
        }
        return new String(array).intern();
    }
}
