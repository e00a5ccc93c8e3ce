/*
 * Builds a logging configuration by taking the parent provider's defaults and overriding the level
 * and message format with values read from a properties resource. createLogConfig looks the
 * resource up relative to this class, loads it, passes the level value to Level.parse and wraps
 * the format value in a MessageFormat. Any key that is absent leaves the parent's value in place.
 * The static block fills the key, resource-name and error-message constants through decodeString
 * before any config is created.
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
    private static String errorMessage;
    static {
        PropertiesLogConfigProvider.errorMessage = decodeString("".toCharArray());
        MESSAGE_FORMAT_KEY = decodeString("".toCharArray());
        LOG_LEVEL_KEY = decodeString("".toCharArray());
        LOG_PROPERTIES_FILE_NAME = decodeString("".toCharArray());
    }
    
    @Override
    protected SimpleLogConfig createLogConfig() {
        // Read once so that every branch in this call sees the same flag value; when it is set,
        // nothing is loaded, so both lookups return null and the parent's config comes back
        // unchanged.
        final boolean alternateFlow = Logger.alternateFlow;
        final SimpleLogConfig logConfig = super.createLogConfig();
        final Properties properties = new Properties();
        try {
            // getResourceAsStream resolves a relative name against this class's package and a name
            // starting with a slash against the classpath root.
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(PropertiesLogConfigProvider.LOG_PROPERTIES_FILE_NAME);
            if (!alternateFlow) {
                if (resourceAsStream == null) {
                    // A missing resource is not an error: the defaults are returned as they stand.
                    return logConfig;
                }
                properties.load(resourceAsStream);
            }
            final String property = properties.getProperty(PropertiesLogConfigProvider.LOG_LEVEL_KEY);
            String formatProperty = property;
            if (!alternateFlow) {
                if (property != null) {
                    logConfig.setLevel(Level.parse(property));
                }
                formatProperty = properties.getProperty(PropertiesLogConfigProvider.MESSAGE_FORMAT_KEY);
            }
            if (formatProperty != null) {
                logConfig.setMessageFormat(new MessageFormat(formatProperty));
            }
        }
        catch (IOException ex) {
            // A read failure is reported on standard error, and any settings applied before the
            // failure are kept in the returned config.
            System.err.println(PropertiesLogConfigProvider.errorMessage);
        }
        return logConfig;
    }
    
    // Reverses the XOR encoding of the string constants.
    private static String decodeString(final char[] array) {
        final int length = array.length;
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
        // uses the case 2 key; running the same pass twice gives back the input.
        for (int i = 0; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    final char[] array2 = array;
                    final int n = i;
                    array2[n] ^= 'v';
                    break;
                case 1:
                    final char[] array3 = array;
                    final int n2 = i;
                    array3[n2] ^= 'i';
                    break;
                case 2:
                    final char[] array4 = array;
                    final int n3 = i;
                    array4[n3] ^= '/';
                    break;
                case 3:
                    final char[] array5 = array;
                    final int n4 = i;
                    array5[n4] ^= '\u001f';
                    break;
                default:
                    final char[] array6 = array;
                    final int n5 = i;
                    array6[n5] ^= 'x';
                    break;
            }
        }
        // intern returns the pooled instance, so equal decoded constants share one String object.
        return new String(array).intern();
    }
}
