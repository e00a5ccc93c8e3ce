/*
 * Builds a log configuration from the inherited defaults, then lets a properties resource looked
 * up relative to this class override the level and message format. If the resource is absent or a
 * key is missing, the default value stays in place. If reading fails, a message goes to standard
 * error and the defaults are returned.
 */
package com.solvozo.base.shared.logging;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.IOUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class PropertiesLogConfigProvider extends SimpleLogManager.DefaultSimpleLogConfigProvider {
    
    /**
     * The resource name and both property keys are restored by decode when the class is
     * initialised; the keys select the level and MessageFormat pattern entries.
     */
    public final static String LOG_PROPERTIES_FILE_NAME = decode("");
    public final static String LOG_LEVEL_KEY = decode("");
    public final static String MESSAGE_FORMAT_KEY = decode("");
    private final static String loadFailureMessage = decode("");
    
    private static final long serialVersionUID = 1L;

    /** Restores a string stored in masked form. */
    private static String decode(String encoded) {
        // XORs each char with one of five fixed keys chosen by its index modulo 5, so applying it
        // twice gives back the input; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Creates a {@link SimpleLogConfig} using the default configuration, but allows a properties resource
     * to override {@link SimpleLogConfig#getLevel()} and {@link SimpleLogConfig#getMessageFormat()}.
     * Entries missing from the resource leave the default configuration in place.
     * @see SimpleLogManager.DefaultSimpleLogConfigProvider */
    @Override
    protected SimpleLogConfig createLogConfig() {
        SimpleLogConfig logConfig = super.createLogConfig();

        Properties properties = new Properties();
        InputStream istream = null;
        try {
            // A null stream means the resource was not found, which is not treated as an error:
            // the defaults are kept.
            istream = ClassUtilities.getResourceAsStream(LOG_PROPERTIES_FILE_NAME, getClass());
            if (istream != null) {
                properties.load(istream);
                String propLevel = properties.getProperty(LOG_LEVEL_KEY);
                if (propLevel != null) { 
                    // The text goes through Level.parse; SimpleLogConfig.setLevel would fall back
                    // to the default level if given null.
                    logConfig.setLevel(Level.parse(propLevel));
                }
                String propMessageFormat = properties.getProperty(MESSAGE_FORMAT_KEY);
                if (propMessageFormat != null){
                    // The value is compiled as a MessageFormat pattern, so its placeholders follow
                    // that grammar.
                    logConfig.setMessageFormat(new MessageFormat(propMessageFormat));
                }
            }
        } catch (IOException e) {
            System.err.println(loadFailureMessage);
        } finally {
            // Runs whether or not loading failed, and istream may still be null here.
            IOUtilities.closeQuietly(istream);
        }
    
        return logConfig;
    }
}
