/*
 * Adapts the project's Logger API to java.util.logging. Each request wraps the JDK logger of the
 * given name in a new StandardJavaLogger, which forwards every call and converts levels by name in
 * both directions. Filtering, formatting and output are left to the JDK logger and its handlers.
 */
package com.solvozo.base.shared.logging;

import com.valnevo.common.AssertUtilities;

public class StandardJavaLogManager extends LogManager {

	@Override
	public Logger getLoggerFor(String className) {
		// java.util.logging.Logger.getLogger returns the same logger for the same name, so
		// separate wrappers for one class share its level and handlers.
		return new StandardJavaLogger(java.util.logging.Logger.getLogger(className));
	}

	public static class StandardJavaLogger extends Logger {

		private static final String NULL_LOGGER_MESSAGE = decode("");

		public StandardJavaLogger(java.util.logging.Logger javaLogger) {
			// Rejects null at construction so the forwarding methods need no check of their own.
			AssertUtilities.assertNotNull(javaLogger, NULL_LOGGER_MESSAGE);
			this.javaLogger = javaLogger;
		}

		private final java.util.logging.Logger javaLogger;

		@Override
		public void severe(String message) {
			javaLogger.severe(message);
		}

		@Override
		public void warning(String message) {
			javaLogger.warning(message);
		}

		@Override
		public void info(String message) {
			javaLogger.info(message);
		}

		@Override
		public void config(String message) {
			javaLogger.config(message);
		}

		@Override
		public void fine(String message) {
			javaLogger.fine(message);
		}

		@Override
		public void finer(String message) {
			javaLogger.finer(message);
		}

		@Override
		public void finest(String message) {
			javaLogger.finest(message);
		}

		@Override
		public boolean isEnabledFor(Level level) {
			// Delegates to isLoggable, which also honours a level inherited from parent loggers
			// when none is set on this one.
			return javaLogger.isLoggable(toJavaLevel(level));
		}

		@Override
		public void setLevel(Level level) {
			javaLogger.setLevel(toJavaLevel(level));
		}

		private Level currentLevel() {
			final java.util.logging.Level javaLevel = javaLogger.getLevel();
			// The JDK logger reports a null level when it inherits from its parent, and that null
			// is passed on rather than resolving the effective level.
			return javaLevel == null ? null : Level.parse(javaLevel.getName());
		}

		@Override
		public Level getLevel() {
			return currentLevel();
		}

		@Override
		public void log(Level level, String message) {
			javaLogger.log(toJavaLevel(level), message);
		}

		@Override
		public void log(Level level, String message, Object param) {
			javaLogger.log(toJavaLevel(level), message, param);
		}

		@Override
		public void log(Level level, String message, Object[] params) {
			javaLogger.log(toJavaLevel(level), message, params);
		}

		@Override
		public void log(Level level, String message, Throwable throwable) {
			// Unlike SimpleLogManager, the throwable is attached to the JDK record as an object
			// rather than converted to text.
			javaLogger.log(toJavaLevel(level), message, throwable);
		}

		@Override
		public void log(Level level, String sourceClass, String sourceMethod, String message, Object[] params) {
			// logp records the given class and method instead of letting the JDK infer them from
			// the stack.
			javaLogger.logp(toJavaLevel(level), sourceClass, sourceMethod, message, params);
		}

		@Override
		public void entering(String sourceClass, String sourceMethod) {
			javaLogger.entering(sourceClass, sourceMethod);
		}

		@Override
		public void entering(String sourceClass, String sourceMethod, Object param) {
			javaLogger.entering(sourceClass, sourceMethod, param);
		}

		@Override
		public void entering(String sourceClass, String sourceMethod, Object[] params) {
			javaLogger.entering(sourceClass, sourceMethod, params);
		}

		@Override
		public void exiting(String sourceClass, String sourceMethod) {
			javaLogger.exiting(sourceClass, sourceMethod);
		}

		@Override
		public void exiting(String sourceClass, String sourceMethod, Object result) {
			javaLogger.exiting(sourceClass, sourceMethod, result);
		}

		@Override
		public void throwing(String sourceClass, String sourceMethod, Throwable throwable) {
			javaLogger.throwing(sourceClass, sourceMethod, throwable);
		}

		private static java.util.logging.Level toJavaLevel(Level level) {
			// Mapping goes through the level name, so it works only for names the JDK knows, such
			// as INFO or FINER; Level.parse throws IllegalArgumentException for any other name,
			// and a null level fails on getName.
			return java.util.logging.Level.parse(level.getName());
		}

		// strings of this class are stored XOR-masked
		private static String decode(String encoded) {
			// Same position-modulo-5 scheme as in SimpleLogManager but with its own mask set, so
			// strings of this class must be read through this method.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 84;
					break;
				default:
					mask = 72;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}
	}

}
