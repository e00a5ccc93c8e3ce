/*
 * Adapts this package's Logger API to java.util.logging. getLoggerFor looks up the JUL logger of
 * the given name and wraps it in a new StandardJavaLogger on each call. The wrapper keeps no level
 * or output state of its own and forwards every call to the JUL logger. Levels pass between the
 * two APIs by name, through a parse of the level name in each direction.
 */
package com.solvozo.base.shared.logging;

import com.valnevo.common.AssertUtilities;

public class StandardJavaLogManager extends LogManager {

	/**
	 * Logger that delegates to a {@link java.util.logging.Logger}.
	 */
	public static class StandardJavaLogger extends Logger {

		private final java.util.logging.Logger delegate;

		public StandardJavaLogger(final java.util.logging.Logger delegate) {
			// A null delegate is rejected at construction, with the decoded constant as the
			// assertion message.
			AssertUtilities.assertNotNull(delegate, decodedStrings);
			this.delegate = delegate;
		}

		@Override
		public Level getLevel() {
			return getDelegateLevel();
		}

		@Override
		public void log(final Level level, final String sourceClass, final String sourceMethod, final String message, final Object[] params) {

			// Source class and method are passed to logp as given, with no stack lookup like the
			// one SimpleLogger does.
			delegate.logp(toJavaLevel(level), sourceClass, sourceMethod, message, params);
		}

		@Override
		public void log(final Level level, final String message, final Object param) {
			delegate.log(toJavaLevel(level), message, param);
		}

		@Override
		public void log(final Level level, final String message, final Object[] params) {
			delegate.log(toJavaLevel(level), message, params);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void log(final Level level, final String message, final Throwable throwable) {
			// The throwable is attached to the JUL record instead of being turned into text here.
			delegate.log(toJavaLevel(level), message, throwable);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void log(Level level, String msg) {
			delegate.log(toJavaLevel(level), msg);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void setLevel(final Level newLevel) {
			delegate.setLevel(toJavaLevel(newLevel));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void entering(final String sourceClass, final String sourceMethod) {
			// Entering, exiting and throwing go straight to JUL's own methods, which log at JUL's
			// FINER level with JUL's own message texts.
			delegate.entering(sourceClass, sourceMethod);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void entering(final String sourceClass, final String sourceMethod, final Object param) {
			delegate.entering(sourceClass, sourceMethod, param);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		@Override
		public void entering(String sourceClass, String sourceMethod, Object[] params) {
			delegate.entering(sourceClass, sourceMethod, params);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void exiting(final String sourceClass, final String sourceMethod) {
			delegate.exiting(sourceClass, sourceMethod);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void exiting(final String sourceClass, final String sourceMethod, final Object param) {
			delegate.exiting(sourceClass, sourceMethod, param);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void throwing(final String sourceClass, final String sourceMethod, final Throwable thrown) {
			delegate.throwing(sourceClass, sourceMethod, thrown);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		@Override
		public void severe(String msg) {
			delegate.severe(msg);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		@Override
		public void warning(String msg) {
			delegate.warning(msg);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		@Override
		public void info(String msg) {
			delegate.info(msg);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		@Override
		public void config(String msg) {
			delegate.config(msg);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		@Override
		public void fine(String msg) {
			delegate.fine(msg);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		@Override
		public void finer(String msg) {
			delegate.finer(msg);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		@Override
		public void finest(String msg) {
			delegate.finest(msg);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isEnabledFor(final Level level) {
			// isLoggable checks against the effective level, which may come from a parent logger
			// when this one has no level set.
			return delegate.isLoggable(toJavaLevel(level));
		}

		private Level getDelegateLevel() {
			final java.util.logging.Level javaLevel = delegate.getLevel();
			// JUL returns null when the logger inherits its level, so this method then returns
			// null instead of the effective level.
			return javaLevel == null ? null : Level.parse(javaLevel.getName());
		}

		private static java.util.logging.Level toJavaLevel(final Level level) {
			// Conversion needs both APIs to name levels alike: a name that JUL's Level.parse does
			// not accept raises IllegalArgumentException, and a null level raises
			// NullPointerException.
			return java.util.logging.Level.parse(level.getName());
		}

		private static final String decodedStrings;
		static {
			// decode the obfuscated string constant
			final char[] chars = "".toCharArray();
			for (int idx = 0; idx < chars.length; idx++) {
				// Each character is XORed with one of five key values chosen by its index modulo
				// 5.
				chars[idx] ^= (((idx % 5) == 0) ? 0x3B : (((idx % 5) == 1) ? 0x6C : (((idx % 5) == 2) ? 0x58 : (((idx % 5) == 3) ? 0x22 : 0x3C))));
			}
			decodedStrings = new String(chars).intern();
		}
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 *
	 * @throws NullPointerException
	 *             if argument is null
	 */
	@Override
	public Logger getLoggerFor(final String loggerName) {
		// JUL keeps one logger per name, so repeated calls return separate wrappers around the
		// same delegate, and these share its level.
		return new StandardJavaLogger(java.util.logging.Logger.getLogger(loggerName));
	}
}
