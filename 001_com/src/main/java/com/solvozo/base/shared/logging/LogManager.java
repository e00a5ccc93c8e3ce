package com.solvozo.base.shared.logging;

import com.valnevo.common.AssertUtilities;

/**
 * A log manager manages a set of named Loggers.
 *
 * @see com.solvozo.base.shared.logging.Logger
 */
public abstract class LogManager {

	private static LogManager logManager;

	static {
		logManager = new SimpleLogManager();
	}

	protected LogManager(){
	}

	/**
	 *
	 * @param name of the Logger
	 * @return a Logger with the given name
	 */
	public abstract Logger getLoggerFor(String name);

	public static synchronized Logger getLogger(String name){
		return logManager.getLoggerFor(name);
	}

	/**
	 * Sets the Log Manager all logging requests are delegated to.
	 *
	 * @param logManager the new LogManager the default LogManager is changed to.
	 */
	public static void setLogManager(LogManager logManager){
		AssertUtilities.assertNotNull(logManager, encodedStrings);
		LogManager.logManager = logManager;
	}

	/**
	 * Returns the current Log Manager managing the Loggers.
	 */
	public static LogManager getLogManager() {
		return LogManager.logManager;
	}

	private final static String encodedStrings = decode("");

	private static String decode(String string)
	{
		final char[] charArray = string.toCharArray();
		for (int i = 0, charArrayLength = charArray.length; i < charArrayLength; i++)
		{
			final char c = charArray[i];
			int r;
			switch (i % 5)
			{
				case 0:
					r = 34;
					break;
				case 1:
					r = 32;
					break;
				case 2:
					r = 25;
					break;
				case 3:
					r = 65;
					break;
				default:
					r = 35;
					break;
			}
			charArray[i] = (char)(c ^ (char)r);
		}

		return new String(charArray).intern();
	}
}
