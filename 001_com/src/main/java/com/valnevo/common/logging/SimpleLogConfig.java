package com.valnevo.common.logging;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;

/**
 * The internal utility configuration class used to configure the SimpleLog instance.
 * <p>A simple logging output sample:
 * <pre><code> 5.	15.09.2006 14:02:31.087	900	CONFIG	main	com.example.parser.ContentParserService
 * 	getContentParsers	start...</code></pre>
 *
 */
public class SimpleLogConfig implements Serializable {

    /**
     * The default log stream (System.err).
     */
    public static final PrintStream DEFAULT_LOG_STREAM = System.err;

    /**
     * The default message format string. Example output:<pre>
     * <blockquote><code>552	A.05.10.2006 16:14:15	900	WARNING	main	com.example.XYZ	The aMessageFormat is not a MessageFormat. Using default log format instead.	[  ] <br />
     * &#36;0. sequence number, 
     * &#36;1. time, 
     * &#36;2. level, 
     * &#36;3. level name, 
     * &#36;4. thread name, 
     * &#36;5. source class name (as computed in the log method or via entering, exiting methods), 
     * &#36;6. source method name, 
     * &#36;7. message, 
     * &#36;8. parameter list<pre></blockquote></p></code></pre>
     */
    public static final String DEFAULT_MESSAGE_FORMAT_STRING = "{0}\t{1, date, dd.MM.yyyy HH:mm:ss.SSS}\t{2}\t{3}\t{4}\t{5}\t{6}\t{7}\t{8}";

    /**
     * The default log level (@see Level#WARNING).
     */
    public static final Level DEFAULT_LOG_LEVEL = Level.WARNING;

    /**
     * Shared by every config as the marker for the default format; MessageFormat is not
     * thread-safe, so each thread formats with its own copy from THREAD_DEFAULT_MESSAGE_FORMAT.
     */
    private static final MessageFormat DEFAULT_MESSAGE_FORMAT = new MessageFormat(
            DEFAULT_MESSAGE_FORMAT_STRING);

    private static final ThreadLocal<MessageFormat> THREAD_DEFAULT_MESSAGE_FORMAT = new ThreadLocal<MessageFormat>() {
        @Override
        protected MessageFormat initialValue() {
            return new MessageFormat(DEFAULT_MESSAGE_FORMAT_STRING);
        }
    };

    /**
     * PrintStream is not serializable, so it is excluded and restored to the default stream on
     * read.
     */
    private transient PrintStream fLogStream;

    private MessageFormat fMessageFormat;

    private Level fLevel;

    /**
     * Serialized with the config, so a non-serializable filter makes serialization fail.
     */
    private ILogFilter logFilter;

    /**
     * Creates a new <code>SimpleLogConfig</code> instance with the following default values:
     * <ul>
     * <li>Log level: <code>WARNING</code></li>
     * <li>Message format: {@link #DEFAULT_MESSAGE_FORMAT_STRING}</li>
     * <li>Output stream: {@link #DEFAULT_LOG_STREAM}</li>
     * </ul>
     */
    public SimpleLogConfig() {
        fLogStream = DEFAULT_LOG_STREAM;
        fMessageFormat = DEFAULT_MESSAGE_FORMAT;
        fLevel = DEFAULT_LOG_LEVEL;
    }

    /**
     * Returns the current log level.
     * @return current log level, never <code>null</code>
     */
    public Level getLevel() {
        return fLevel;
    }

    /**
     * Sets the log level. A <code>null</code> value maps to {@link #DEFAULT_LOG_LEVEL}
     * @param aLevel
     */
    public void setLevel(Level aLevel) {
        if (aLevel == null) {
            // Null falls back to the default, keeping the getLevel() never-null guarantee that
            // isEnabledFor relies on.
            aLevel = DEFAULT_LOG_LEVEL;
        }
        fLevel = aLevel;
    }

    /**
     * Returns the log's output stream.
     * @return The log output stream, never <code>null</code>
     */
    public PrintStream getLogStream() {
        return fLogStream;
    }

    /**
     * Sets the log's output stream.
     * A <code>null</code> value maps to {@link #DEFAULT_LOG_STREAM}.
     * @param aLogStream The log output stream, may be <code>null</code>
     */
    public void setLogStream(PrintStream aLogStream) {
        if (aLogStream == null) {
            // Null falls back to the default, so logging never dereferences a missing stream.
            aLogStream = DEFAULT_LOG_STREAM;
        }
        fLogStream = aLogStream;
    }

    /**
     * Returns the output format used for log messages.
     * @return the output format of the log messages, never <code>null</code>
     */
    public MessageFormat getMessageFormat() {
        if (fMessageFormat == DEFAULT_MESSAGE_FORMAT) {
            return THREAD_DEFAULT_MESSAGE_FORMAT.get();
        }
        return fMessageFormat;
    }

   /**
     * Sets the output format used for log messages.
     * A <code>null</code> value maps to default: {@link #DEFAULT_MESSAGE_FORMAT_STRING} is used.
     * @param aMessageFormat the output format of the log messages, may be <code>null</code>
     */
    public void setMessageFormat(MessageFormat aMessageFormat) {
        if (aMessageFormat == null) {
            // Null falls back to the shared default instance.
            aMessageFormat = DEFAULT_MESSAGE_FORMAT;
        }
        fMessageFormat = aMessageFormat;
    }

    /**
     * Returns the currently defined loggerFilter on logging.
     *
     * @return the currently define loggerFilter on logging -- can be null if no loggerFilter is currently set.
     */
    public ILogFilter getFilter() {
        return logFilter;
    }

    /**
     * Sets the loggerFilter to be used when determining if a log message should be output.
     * <p>
     * Normally a loggerFilter is implemented to determine if a sub set of log messages,
     * based on certain criteria, should be placed on the logger.
     * </p>
     *
     * @param aLogFilter The loggerFilter used by this logger
     *
     */
    public void setFilter (final ILogFilter aLogFilter) {
        logFilter = aLogFilter;
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        // A custom log stream is not preserved across serialization; output reverts to the default
        // stream.
        fLogStream = DEFAULT_LOG_STREAM;
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
    }

}
