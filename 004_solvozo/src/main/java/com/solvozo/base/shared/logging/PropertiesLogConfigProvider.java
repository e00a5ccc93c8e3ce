/*
 * Starts from the parent provider's configuration and lays values from a classpath properties
 * resource over it. If the resource is missing, the inherited defaults come back unchanged. The
 * level and message format are each replaced only when their key is present. If loading throws an
 * IOException, a message goes to standard error and the config is returned as it stood.
 */
package com.solvozo.base.shared.logging;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class PropertiesLogConfigProvider extends SimpleLogManager.DefaultSimpleLogConfigProvider {

	private static String loadErrorMessage = decodeString(prepareChars(""));

	public static final String MESSAGE_FORMAT_KEY = decodeString(prepareChars(""));

	public static final String LOG_PROPERTIES_FILE_NAME = decodeString(prepareChars(""));

	public static final String LOG_LEVEL_KEY = decodeString(prepareChars(""));

	protected SimpleLogConfig createLogConfig() {
		SimpleLogConfig result = super.createLogConfig();
		Properties logProperties = new Properties();

		try {
			// The lookup goes through the runtime class, so a relative name resolves against that
			// subclass's package.
			InputStream propsStream = this.getClass().getResourceAsStream(LOG_PROPERTIES_FILE_NAME);
			if (propsStream == null) {
				return result; // the file does not exist
			}

			logProperties.load(propsStream);

			// configure the log level
			String levelName = logProperties.getProperty(LOG_LEVEL_KEY);
			if (levelName != null) {
				result.setLevel(Level.parse(levelName));
			}

			// configure the message format
			String messageFormatStr = logProperties.getProperty(MESSAGE_FORMAT_KEY);
			if (messageFormatStr != null) {
				// The MessageFormat constructor throws IllegalArgumentException for an invalid
				// pattern; nothing here catches it, so it reaches the caller.
				result.setMessageFormat(new MessageFormat(messageFormatStr));
			}

		} catch (IOException e) {
			// load is the only IO call, so this path returns the inherited settings with no
			// overrides applied.
			System.err.println(loadErrorMessage);
		}
		return result;

	}

	private static char[] prepareChars(String string) {
		char[] chars = string.toCharArray();
		return chars;
	}

	/**
	 * Each char is XORed with a mask chosen by its index modulo five, and the resulting string is
	 * interned.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 'p';
				break;
			case 1:
				mask = 30;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 'z';
				break;
			default:
				mask = 24;
				break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}

}
