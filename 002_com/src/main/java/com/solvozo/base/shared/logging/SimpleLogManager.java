/*
 * Provides one shared logger that formats each enabled record with a MessageFormat and prints it
 * to a PrintStream. The level, the stream and the format live in a SimpleLogConfig supplied by a
 * replaceable provider. The logger reads them through the manager on every call, so a later setter
 * or setLogConfigProvider call affects the records written after it. All logging calls lead into
 * the five-argument log, which checks the level, fills in a missing source class or method from
 * the current stack, numbers the record, and then writes and flushes one line.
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

/**
 * Simple LogManager implementation that hands out a single logger writing formatted records to a configurable stream.
 */
public class SimpleLogManager extends LogManager {

	/**
	 * Default provider that holds one SimpleLogConfig, created when the provider is built, and
	 * returns that same instance on each call, so changes made through the manager's setters stay
	 * in it.
	 */
	public static class DefaultSimpleLogConfigProvider implements ISimpleLogConfigProvider, Serializable {

		private static final long serialVersionUID = 1L;

		private final SimpleLogConfig logConfig = createLogConfig();

		/**
		 * Overridable hook called from the field initializer above, so an override runs before a
		 * subclass's own fields are assigned.
		 */
		protected SimpleLogConfig createLogConfig() {
			return new SimpleLogConfig();
		}

		@Override
		public SimpleLogConfig getLogConfig() {
			return logConfig;
		}
	}

	public static final String DEFAULT_MESSAGE_FORMAT;
	private static final String[] strings;

	static {
		// decode the obfuscated string constants
		final String[] encoded = { "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			for (int idx = 0; idx < chars.length; idx++) {
				// Each character is XORed with one of five key values chosen by its index modulo
				// 5: indexes 0, 5 and 10 use the first value, indexes 1, 6 and 11 the second, and
				// so on.
				chars[idx] ^= (((idx % 5) == 0) ? 0x18 : (((idx % 5) == 1) ? 0x77 : (((idx % 5) == 2) ? 0x1F : (((idx % 5) == 3) ? 0x13 : 0x52))));
			}
			decoded[n] = new String(chars).intern();
		}
		// The first entry becomes the public default format text; the other four, in order, are
		// the assertion messages of setLevel, setLogConfigProvider, setMessageFormat and
		// setLogStream.
		DEFAULT_MESSAGE_FORMAT = decoded[0];
		strings = new String[] { decoded[1], decoded[2], decoded[3], decoded[4] };
	}

	/**
	 * The logger handed out for every name; it keeps only a record counter and takes its level and
	 * output settings from the enclosing manager.
	 */
	protected class SimpleLogger extends Logger {

		/**
		 * Number given to the next record; starts at 1 and advances once for each record that
		 * passes the level check.
		 */
		private long sequence = 1L;

		private static final String[] strings;

		static {
			// decode the obfuscated string constants
			final String[] encoded = { "", "", "", "", "", "" };
			// Entries used below: 0 is the entering message, 5 the exiting message, 4 the throwing
			// message, 3 the error text when no caller frame is found, 2 the marker of frames to
			// skip, and 1 the prefix whose length is cut from the chosen frame.
			strings = new String[encoded.length];
			for (int n = 0; n < encoded.length; n++) {
				final char[] chars = encoded[n].toCharArray();
				for (int idx = 0; idx < chars.length; idx++) {
					chars[idx] ^= (((idx % 5) == 0) ? 0x26 : (((idx % 5) == 1) ? 0x0C : (((idx % 5) == 2) ? 0x2E : (((idx % 5) == 3) ? 0x38 : 0x7A))));
				}
				strings[n] = new String(chars).intern();
			}
		}

		public SimpleLogger() {}

		private long nextSequence() {
			return sequence++;
		}

		@Override
		public void entering(final String sourceClass, final String sourceMethod) {
			log(Level.FINER, sourceClass, sourceMethod, strings[0], null);
		}

		@Override
		public void entering(final String sourceClass, final String sourceMethod, final Object param) {
			// The guard avoids building the one-element array when FINER is disabled, although the
			// five-argument log would check the level again anyway.
			if (isEnabledFor(Level.FINER)) {
				log(Level.FINER, sourceClass, sourceMethod, strings[0], new Object[] { param });
			}
		}

		@Override
		public void entering(final String sourceClass, final String sourceMethod, final Object[] params) {
			log(Level.FINER, sourceClass, sourceMethod, strings[0], params);
		}

		@Override
		public void exiting(final String sourceClass, final String sourceMethod) {
			log(Level.FINER, sourceClass, sourceMethod, strings[5], null);
		}

		@Override
		public void exiting(final String sourceClass, final String sourceMethod, final Object param) {
			if (isEnabledFor(Level.FINER)) {
				log(Level.FINER, sourceClass, sourceMethod, strings[5], new Object[] { param });
			}
		}

		@Override
		public void throwing(final String sourceClass, final String sourceMethod, final Throwable thrown) {
			if (isEnabledFor(Level.FINER)) {
				// The throwable itself goes into the parameter array, so Arrays.deepToString
				// prints it through its toString, unlike log(Level, String, Throwable), which puts
				// in its full text.
				log(Level.FINER, sourceClass, sourceMethod, strings[4], new Object[] { thrown });
			}
		}

		@Override
		public void severe(final String message) {
			// Passing null source class and method makes the five-argument log derive both from
			// the stack.
			log(Level.SEVERE, null, null, message, null);
		}

		@Override
		public void warning(final String message) {
			log(Level.WARNING, null, null, message, null);
		}

		@Override
		public void info(final String message) {
			log(Level.INFO, null, null, message, null);
		}

		@Override
		public void config(final String message) {
			log(Level.CONFIG, null, null, message, null);
		}

		@Override
		public void fine(final String message) {
			log(Level.FINE, null, null, message, null);
		}

		@Override
		public void finer(final String message) {
			log(Level.FINER, null, null, message, null);
		}

		@Override
		public void finest(final String message) {
			log(Level.FINEST, null, null, message, null);
		}

		@Override
		public void log(final Level level, final String message) {
			log(level, null, null, message, null);
		}

		@Override
		public void log(final Level level, final String message, final Object param) {
			if (isEnabledFor(level)) {
				log(level, null, null, message, new Object[] { param });
			}
		}

		@Override
		public void log(final Level level, final String message, final Object[] params) {
			log(level, null, null, message, params);
		}

		@Override
		public void log(final Level level, final String message, final Throwable thrown) {
			if (isEnabledFor(level)) {
				// ThrowableUtilities turns the throwable into text, which becomes the only
				// parameter, so it appears inside the bracketed parameter list; a null throwable
				// prints as [null].
				log(level, null, null, message, new Object[] { thrown == null ? null : ThrowableUtilities.toString(thrown) });
			}
		}

		@Override
		public void log(final Level level, String sourceClass, String sourceMethod, final String message, final Object[] params) {
			if (!isEnabledFor(level)) {
				return;
			}

			// The config is fetched once per record, so the format and stream used here come from
			// the provider that is current at this call.
			SimpleLogConfig logConfig = outerManager().getLogConfig();

			// Derive missing source class and method from the calling stack frame
			String caller = getCallerFrame();
			// For a frame such as com.x.Foo.bar(Foo.java:10), the last '(' marks the parameter
			// start and the last '.' before it ends the class name, which gives class com.x.Foo
			// and method bar.
			final int paramStart = caller.lastIndexOf('(');
			final int methodStart = caller.lastIndexOf('.', paramStart);

			if (sourceClass == null) {
				sourceClass = caller.substring(0, methodStart);
			}
			if (sourceMethod == null) {
				sourceMethod = caller.substring(methodStart + 1, paramStart);
			}

			final StringBuffer buffer = new StringBuffer();
			final MessageFormat messageFormat = logConfig.getMessageFormat();
			// Format arguments by index: {0} sequence number, {1} current date, {2} numeric level,
			// {3} level, {4} current thread, {5} source class, {6} source method, {7} message, {8}
			// parameters as text, or empty when there are none; the message itself is not filled
			// in with the parameters.
			messageFormat.format(new Object[] { new Long(nextSequence()), new Date(), new Integer(level.intValue()), level, Thread.currentThread(),
					sourceClass, sourceMethod, message, params == null ? "" : Arrays.deepToString(params) }, //$NON-NLS-1$
					buffer, null);
			final PrintStream logStream = logConfig.getLogStream();
			logStream.println(buffer.toString());
			// Flushing after each line makes the record appear at once even if the stream buffers.
			logStream.flush();
		}

		@Override
		public Level getLevel() {
			// The level is stored in the shared config, so setting it on the logger or on the
			// manager has the same effect.
			return SimpleLogManager.this.getLevel();
		}

		@Override
		public void setLevel(final Level newLevel) {
			SimpleLogManager.this.setLevel(newLevel);
		}

		@Override
		public boolean isEnabledFor(final Level level) {
			final Level currentThreshold = getLevel();
			// A record passes when its value is at least the threshold's, and nothing passes while
			// the threshold is OFF; for example, with the threshold at OFF, even a level whose
			// value equals OFF's is refused.
			return level.intValue() >= currentThreshold.intValue() && currentThreshold.intValue() != Level.OFF.intValue();
		}

		// NOT generally safe, only works for the intended usage of 'log' method.
		private String getCallerFrame() {
			// Lines are read in order: each line containing the marker in strings[2] is skipped,
			// and the first line without it is returned trimmed and without a prefix as long as
			// strings[1]. If the lines run out, an IllegalStateException carrying strings[3] is
			// thrown.
			final String stackTextV = getStackTraceText();
			final StringTokenizer tokenizer = new StringTokenizer(stackTextV, "\n");//$NON-NLS-1$
			boolean firstLineIsExceptionMsg = true;
			for (;;) {
				if (firstLineIsExceptionMsg) {
					if (!tokenizer.hasMoreTokens()) {
						throw new IllegalStateException(strings[3]);
					}
					firstLineIsExceptionMsg = false;
					continue;
				}
				// Skip frames containing the marker string; return the first other frame without its prefix
				final String yetInsideMethod = tokenizer.nextToken();
				String localContent = yetInsideMethod;
				while (localContent.indexOf(strings[2]) == -1) {
					final String candidateStr = localContent.trim().substring(strings[1].length());
					return candidateStr;
				}
				firstLineIsExceptionMsg = true;
			}
		}

		// Stack trace text of a new throwable, without its first line
		private String getStackTraceText() {
			final Throwable fakeThrowable = new Throwable();
			final String stackTextV = ThrowableUtilities.toString(fakeThrowable);
			// Cutting at the first line break drops the throwable's header line, and the tokenizer
			// skips the line break left at the start; text without any line break makes
			// substring(-1) throw StringIndexOutOfBoundsException.
			final String trimmedText = stackTextV.substring(stackTextV.indexOf("\n"));//$NON-NLS-1$
			return trimmedText;
		}

		private SimpleLogManager outerManager() {
			return SimpleLogManager.this;
		}
	}

	private final SimpleLogger simpleLogger; // behold no real logger hierarchy...
	private ISimpleLogConfigProvider logConfigProvider;

	public SimpleLogManager() {
		// createSimpleLogger runs before logConfigProvider is assigned, so an override must not
		// reach getLogConfig.
		simpleLogger = createSimpleLogger();
		logConfigProvider = createDefaultLogConfigProvider();
	}

	protected SimpleLogger createSimpleLogger() {
		return new SimpleLogger();
	}

	protected ISimpleLogConfigProvider createDefaultLogConfigProvider() {
		return new DefaultSimpleLogConfigProvider();
	}

	@Override
	public Logger getLoggerFor(final String loggerName) {
		// Every name gets the same instance, so a level change applies to all callers at once.
		return simpleLogger;
	}

	public void setLevel(Level aLevel) {
		AssertUtilities.assertNotNull(aLevel, strings[0]);
		getLogConfig().setLevel(aLevel);
	}

	public Level getLevel() {
		return getLogConfig().getLevel();
	}

	/**
	 * Sets the log stream for this logger manager.
	 *
	 * @param logStream
	 *            non-null stream
	 */
	public void setLogStream(PrintStream logStream) {
		AssertUtilities.assertNotNull(logStream, strings[3]);
		getLogConfig().setLogStream(logStream);
	}

	/**
	 * Sets the message format.
	 *
	 * @param messageFormat
	 *            non-null message format;
	 */
	public void setMessageFormat(MessageFormat messageFormat) {
		AssertUtilities.assertNotNull(messageFormat, strings[2]);
		getLogConfig().setMessageFormat(messageFormat);
	}

	public void setLogConfigProvider(ISimpleLogConfigProvider logConfigProvider) {
		AssertUtilities.assertNotNull(logConfigProvider, strings[1]);
		// Replacing the provider switches level, stream and format together, because all three are
		// read from the config it returns.
		this.logConfigProvider = logConfigProvider;
	}

	public SimpleLogConfig getLogConfig() {
		return logConfigProvider.getLogConfig();
	}
}
