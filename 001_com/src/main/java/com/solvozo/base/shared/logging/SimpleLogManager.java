/*
 * Provides a logging back end that writes each record as one formatted line to a print stream.
 * Every class name gets the same SimpleLogger, and its overloads all funnel into the five-argument
 * log method. That method checks the level, works out the class and method from the current stack
 * trace when the caller gives none, fills a MessageFormat with nine arguments, and prints and
 * flushes the result. Level, stream and format are not held by the manager but read from the
 * current provider's SimpleLogConfig on each call, so swapping the provider redirects all later
 * output.
 */
package com.solvozo.base.shared.logging;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

public class SimpleLogManager extends LogManager {

	public static final String DEFAULT_MESSAGE_FORMAT = decode("");
	/**
	 * Created in a field initializer through an overridable factory, so an override runs before
	 * any subclass constructor body and must not depend on subclass fields.
	 */
	private final SimpleLogger logger = createSimpleLogger();
	/**
	 * Replaceable through setLogConfigProvider; every getter and setter below goes through
	 * whichever provider is current at call time.
	 */
	private ISimpleLogConfigProvider logConfigProvider = createDefaultLogConfigProvider();

	protected SimpleLogger createSimpleLogger() {
		return new SimpleLogger();
	}

	protected ISimpleLogConfigProvider createDefaultLogConfigProvider() {
		return new DefaultSimpleLogConfigProvider();
	}

	@Override
	public Logger getLoggerFor(String className) {
		// The className is ignored: all callers share one logger and one sequence counter, and the
		// logger name in each record is derived from the stack instead.
		return logger;
	}

	public void setLevel(Level level) {
		AssertUtilities.assertNotNull(level, encodedStrings[3]);
		// The level is stored in the provider's config, not in this manager, so replacing the
		// provider with one holding another config changes the effective level too.
		getLogConfig().setLevel(level);
	}

	public Level getLevel() {
		return getLogConfig().getLevel();
	}

	public void setLogStream(PrintStream printStream) {
		AssertUtilities.assertNotNull(printStream, encodedStrings[0]);
		getLogConfig().setLogStream(printStream);
	}

	public void setMessageFormat(MessageFormat messageFormat) {
		AssertUtilities.assertNotNull(messageFormat, encodedStrings[1]);
		getLogConfig().setMessageFormat(messageFormat);
	}

	public void setLogConfigProvider(ISimpleLogConfigProvider logConfigProvider) {
		AssertUtilities.assertNotNull(logConfigProvider, encodedStrings[2]);
		this.logConfigProvider = logConfigProvider;
	}

	public SimpleLogConfig getLogConfig() {
		return logConfigProvider.getLogConfig();
	}

	protected class SimpleLogger extends Logger {

		/**
		 * Starts at 1 and grows by one for each record that passes the level check, because it is
		 * only read inside the enabled branch of log.
		 */
		private long sequenceNumber = 1;

		public SimpleLogger() {
		}

		private long nextSequenceNumber() {
			return sequenceNumber++;
		}

		@Override
		public void entering(String sourceClass, String sourceMethod) {
			log(Level.FINER, sourceClass, sourceMethod, loggerEncodedStrings[3], null);
		}

		@Override
		public void entering(String sourceClass, String sourceMethod, Object param) {
			// Checked here so no one-element array is built for a record that would be dropped;
			// the overloads that pass arrays straight through rely on the check inside log.
			if (!isEnabledFor(Level.FINER)) {
				return;
			}
			log(Level.FINER, sourceClass, sourceMethod, loggerEncodedStrings[3], new Object[] { param });
		}

		@Override
		public void entering(String sourceClass, String sourceMethod, Object[] params) {
			log(Level.FINER, sourceClass, sourceMethod, loggerEncodedStrings[3], params);
		}

		@Override
		public void exiting(String sourceClass, String sourceMethod) {
			log(Level.FINER, sourceClass, sourceMethod, loggerEncodedStrings[5], null);
		}

		@Override
		public void exiting(String sourceClass, String sourceMethod, Object result) {
			if (!isEnabledFor(Level.FINER)) {
				return;
			}
			log(Level.FINER, sourceClass, sourceMethod, loggerEncodedStrings[5], new Object[] { result });
		}

		@Override
		public void throwing(String sourceClass, String sourceMethod, Throwable throwable) {
			if (!isEnabledFor(Level.FINER)) {
				return;
			}
			log(Level.FINER, sourceClass, sourceMethod, loggerEncodedStrings[4], new Object[] { throwable });
		}

		@Override
		public void severe(String message) {
			log(Level.SEVERE, null, null, message, null);
		}

		@Override
		public void warning(String message) {
			log(Level.WARNING, null, null, message, null);
		}

		@Override
		public void info(String message) {
			log(Level.INFO, null, null, message, null);
		}

		@Override
		public void config(String message) {
			log(Level.CONFIG, null, null, message, null);
		}

		@Override
		public void fine(String message) {
			log(Level.FINE, null, null, message, null);
		}

		@Override
		public void finer(String message) {
			log(Level.FINER, null, null, message, null);
		}

		@Override
		public void finest(String message) {
			log(Level.FINEST, null, null, message, null);
		}

		@Override
		public void log(Level level, String message) {
			log(level, null, null, message, null);
		}

		@Override
		public void log(Level level, String message, Object param) {
			if (!isEnabledFor(level)) {
				return;
			}
			log(level, null, null, message, new Object[] { param });
		}

		@Override
		public void log(Level level, String message, Object[] params) {
			log(level, null, null, message, params);
		}

		@Override
		public void log(Level level, String message, Throwable throwable) {
			if (!isEnabledFor(level)) {
				return;
			}
			// The throwable is turned into text here, so parameter {8} carries its full string
			// form; a null throwable yields the parameter text [null].
			log(level, null, null, message, new Object[] { throwable != null ? ThrowableUtilities.toString(throwable) : null });
		}

		@Override
		public void log(Level level, String sourceClass, String sourceMethod, String message, Object[] params) {
			if (isEnabledFor(level)) {
				SimpleLogConfig logConfig = getLogConfig();
				// For a location such as com.a.B.run(B.java:5), the '(' is at index 11 and the
				// last '.' before it is at 7, giving logger com.a.B and method run.
				String location = findCallerLocation();
				int tmpStartIdx = location.lastIndexOf('(');
				int tmpEndIdx = location.lastIndexOf('.', tmpStartIdx);
				// A given source class or method takes precedence; only the missing part is taken
				// from the stack location.
				String logName = sourceClass != null ? sourceClass : location.substring(0, tmpEndIdx);
				String methodName = sourceMethod != null ? sourceMethod : location.substring(tmpEndIdx + 1, tmpStartIdx);
				StringBuffer output = new StringBuffer();
				// The current config's pattern decides which of the nine arguments below appear
				// and in what order.
				logConfig.getMessageFormat().format(new Object[] { new Long(nextSequenceNumber()), // {0} sequence no.
						new Date(), // {1} current time
						new Integer(level.intValue()), // {2} level value
						level, // {3} level name
						Thread.currentThread(), // {4} Thread name
						logName, // {5} logger
						methodName, // {6} method
						message, // {7} message
						parametersToString(params) // {8} parameters
				}, output, null);
				PrintStream logStream = logConfig.getLogStream();
				logStream.println(output.toString());
				// Flushing after each line makes a record visible at once even on a buffered
				// stream.
				logStream.flush();
			}
		}

		private String parametersToString(Object[] params) {
			// Null gives an empty string; otherwise nested arrays are expanded, so {"a", new int[]
			// {1, 2}} prints as [a, [1, 2]].
			String result = "";
			if (params != null) {
				result = Arrays.deepToString(params);
			}
			return result;
		}

		@Override
		public Level getLevel() {
			return SimpleLogManager.this.getLevel();
		}

		@Override
		public void setLevel(Level level) {
			SimpleLogManager.this.setLevel(level);
		}

		@Override
		public boolean isEnabledFor(Level level) {
			// A record passes when its level value is at least the configured one; a configured
			// OFF blocks everything, even a record logged at OFF itself.
			Level currentLevel = getLevel();
			return level.intValue() >= currentLevel.intValue() && currentLevel.intValue() != Level.OFF.intValue();
		}

		// returns the first stack trace line that does not belong to the logger itself, without its prefix
		private String findCallerLocation() {
			// Lines containing the second logger string are skipped as logger frames; the first
			// other line is trimmed and loses as many leading characters as the first logger
			// string has. If every line is skipped, the call fails with IllegalStateException.
			String stackTrace = getStackTraceText();
			StringTokenizer stackTraceTokenizer = new StringTokenizer(stackTrace, "\n");
			while (stackTraceTokenizer.hasMoreTokens()) {
				String traceLine = stackTraceTokenizer.nextToken();
				if (traceLine.indexOf(loggerEncodedStrings[1]) == -1) {
					return traceLine.trim().substring(loggerEncodedStrings[0].length());
				}
			}
			throw new IllegalStateException(loggerEncodedStrings[2]);
		}

		private String getStackTraceText() {
			String stackTrace = ThrowableUtilities.toString(new Throwable());
			// Drops the first line, the throwable's own description, so only frame lines remain
			// for the search.
			return stackTrace.substring(stackTrace.indexOf("\n"));
		}
	}

	public static class DefaultSimpleLogConfigProvider implements ISimpleLogConfigProvider, Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Called from the initializer of logConfig, so an override runs during construction and
		 * fixes the single config this provider returns for its whole lifetime.
		 */
		protected SimpleLogConfig createLogConfig() {
			return new SimpleLogConfig();
		}

		@Override
		public SimpleLogConfig getLogConfig() {
			return logConfig;
		}

		private final SimpleLogConfig logConfig = createLogConfig();
	}

	private static final String[] encodedStrings = { decode(""), decode(""), decode(""), decode("") };

	private static final String[] loggerEncodedStrings = { decodeLoggerString(""), decodeLoggerString(""),
			decodeLoggerString(""), decodeLoggerString(""), decodeLoggerString(""), decodeLoggerString("") };

	// strings of this class are stored XOR-masked
	private static String decode(String encoded) {
		// Each character is combined with one of five masks chosen by its position modulo 5, and
		// running the result through again restores the input. The result is interned so equal
		// decoded strings share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 62;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 94;
				break;
			default:
				mask = 116;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	// strings of the simple logger are stored XOR-masked
	private static String decodeLoggerString(String encoded) {
		// Same scheme as decode but with its own mask set, so strings meant for the logger must be
		// read with this method and not with decode.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 118;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 22;
				break;
			case 3:
				mask = 8;
				break;
			default:
				mask = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
