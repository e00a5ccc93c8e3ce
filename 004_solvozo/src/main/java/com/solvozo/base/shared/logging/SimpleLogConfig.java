package com.solvozo.base.shared.logging;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Holds a logging configuration: the output stream, the message format and
 * the log level.
 */
public class SimpleLogConfig implements Serializable {

	private PrintStream logStream = DEFAULT_LOG_STREAM;

	private MessageFormat messageFormat = defaultMessageFormat;

	private Level level = DEFAULT_LOG_LEVEL;

	public final static String DEFAULT_MESSAGE_FORMAT_STRING = decodeString(prepareChars(""));

	public final static PrintStream DEFAULT_LOG_STREAM = System.err;

	public final static Level DEFAULT_LOG_LEVEL = Level.WARNING;

	/**
	 * A shared instance of {@link java.text.MessageFormat} reused for formatting
	 * message. The default format string is defined by {@link #DEFAULT_MESSAGE_FORMAT_STRING}
	 */
	private static final MessageFormat defaultMessageFormat = new MessageFormat(DEFAULT_MESSAGE_FORMAT_STRING);

	/**
	 * @return the log level
	 */
	public Level getLevel() {
		return level;
	}

	/**
	 * Sets the log level.
	 *
	 * @param level the log level to set
	 */
	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * @return the log stream, i.e. the default is {@link System#err}.
	 */
	public PrintStream getLogStream() {
		return logStream;
	}

	/**
	 * @param logStream the logStream to set
	 */
	public void setLogStream(PrintStream logStream) {
		this.logStream = logStream;
	}

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(MessageFormat messageFormat) {
		this.messageFormat = messageFormat;
	}

	private static char[] prepareChars(String string) {
		char[] chars = string.toCharArray();
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 24;
				break;
			case 1:
				mask = 'u';
				break;
			case 2:
				mask = '}';
				break;
			case 3:
				mask = '\r';
				break;
			default:
				mask = 'D';
				break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}

}
