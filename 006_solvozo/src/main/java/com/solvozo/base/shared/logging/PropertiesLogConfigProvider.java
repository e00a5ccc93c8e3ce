/*
 * Builds a log configuration by starting from the parent provider's defaults and overriding level
 * and message format from a properties resource on the classpath. The static initializer decodes
 * the resource name, both property keys and the error message before createLogConfig can use them.
 * Anything missing or unreadable leaves the parent's value in place.
 */
package com.solvozo.base.shared.logging;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class PropertiesLogConfigProvider extends SimpleLogManager.DefaultSimpleLogConfigProvider {
	
	public static final String LOG_PROPERTIES_FILE_NAME;
    public static final String LOG_LEVEL_KEY;
    public static final String MESSAGE_FORMAT_KEY;
    private static String loadErrorMessage;
    
    static {
    	
        // All four constants use the same five-key cycle, chosen by position modulo 5.
        final char[] errorChars = "".toCharArray();
        for (int i = 0; errorChars.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 7;
                    break;
            }
            errorChars[i] ^= key;
        }
        PropertiesLogConfigProvider.loadErrorMessage = new String(errorChars).intern();

        final char[] formatKeyChars = "".toCharArray();
        for (int i = 0; formatKeyChars.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 7;
                    break;
            }
            formatKeyChars[i] ^= key;
        }
        MESSAGE_FORMAT_KEY = new String(formatKeyChars).intern();

        final char[] levelKeyChars = "".toCharArray();
        for (int i = 0; levelKeyChars.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 7;
                    break;
            }
            levelKeyChars[i] ^= key;
        }
        LOG_LEVEL_KEY = new String(levelKeyChars).intern();

        final char[] fileNameChars = "".toCharArray();
        for (int i = 0; fileNameChars.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 7;
                    break;
            }
            fileNameChars[i] ^= key;
        }
        LOG_PROPERTIES_FILE_NAME = new String(fileNameChars).intern();
    }
    
    // methods
    
    @Override
    protected SimpleLogConfig createLogConfig() {
        final boolean flag = Logger.a;
        // The parent's createLogConfig supplies the base that the properties only adjust.
        final SimpleLogConfig logConfig = super.createLogConfig();
        final Properties properties = new Properties();
        try {
            // Class.getResourceAsStream resolves a name without a leading slash against the
            // package of the runtime class, so a subclass looks in its own package.
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(PropertiesLogConfigProvider.LOG_PROPERTIES_FILE_NAME);
            // With Logger.a set nothing is loaded, both lookups return null, and the parent's
            // config comes back unchanged.
            if (!flag) {
                if (resourceAsStream == null) {
                    // No resource means no overrides: the parent config is returned as is.
                    return logConfig;
                }
                properties.load(resourceAsStream);
            }
            final String property = properties.getProperty(PropertiesLogConfigProvider.LOG_LEVEL_KEY);
            String property2 = property;
            if (!flag) {
                if (property != null) {
                    // Level.parse turns the text into a Level; the level is left alone when the
                    // key is absent.
                    logConfig.setLevel(Level.parse(property));
                }
                property2 = properties.getProperty(PropertiesLogConfigProvider.MESSAGE_FORMAT_KEY);
            }
            if (property2 != null) {
                // A malformed pattern makes the MessageFormat constructor throw
                // IllegalArgumentException, which the IOException handler below does not catch.
                logConfig.setMessageFormat(new MessageFormat(property2));
            }
        }
        catch (IOException ex) {
            // A read failure is reported on standard error and the parent's config is returned
            // without overrides, since both setters run only after load succeeds.
            System.err.println(PropertiesLogConfigProvider.loadErrorMessage);
        }
        return logConfig;
    }
}
