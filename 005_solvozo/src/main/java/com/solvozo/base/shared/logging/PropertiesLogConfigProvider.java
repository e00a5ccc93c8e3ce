/*
 * Builds a SimpleLogConfig by taking the parent provider's defaults and overriding level and
 * message format from a properties resource. A missing resource or missing keys leave those
 * defaults in place. If reading the resource fails, one line goes to System.err and the defaults
 * are returned.
 */
package com.solvozo.base.shared.logging;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class PropertiesLogConfigProvider extends SimpleLogManager.DefaultSimpleLogConfigProvider {
    public static final String LOG_PROPERTIES_FILE_NAME = decodeString(toCharArrayXor(""));
    public static final String LOG_LEVEL_KEY = decodeString(toCharArrayXor(""));
    public static final String MESSAGE_FORMAT_KEY = decodeString(toCharArrayXor(""));
    
    private static String loadErrorMessage = decodeString(toCharArrayXor(""));

    protected SimpleLogConfig createLogConfig() {
        int flowFlag = Level.flowFlag;
        SimpleLogConfig cfg = super.createLogConfig();
        
        Properties pr = new Properties();
        try {
            // Class.getResourceAsStream resolves a name without a leading '/' against the package
            // of the runtime class, so a subclass in another package looks in a different place.
            InputStream in = getClass().getResourceAsStream(LOG_PROPERTIES_FILE_NAME);
            if (flowFlag == 0) {
                if (in == null) {
                    return cfg;
                }
                pr.load(in);
            }
            
            String logLevel = pr.getProperty(LOG_LEVEL_KEY);
            String mf = logLevel;
            if (flowFlag == 0) {
                if (logLevel != null) {
                    // The level is overridden only when the key is present; otherwise the parent's
                    // level stays.
                    Level lev = Level.parse(logLevel);
                    cfg.setLevel(lev);
                }
                mf = pr.getProperty(MESSAGE_FORMAT_KEY);
            }

            if (mf != null) {
            	// A malformed pattern makes the MessageFormat constructor throw
            	// IllegalArgumentException, which the IOException handler below does not catch, so
            	// it reaches the caller.
            	MessageFormat pat = new MessageFormat(mf);
                cfg.setMessageFormat(pat);
            }
        } 
        catch (IOException ex) {
            // An IOException can only come from load, before any override, so the config returned
            // is the parent's unchanged defaults.
            System.err.println(loadErrorMessage);
        }
        
        return cfg;
    }
    
    private static char[] toCharArrayXor(String code) {
        char[] array = code.toCharArray();
        return array;
    }

    private static String decodeString(char[] array) {
        char[] chars = array;
        for (int x = 0, m = chars.length; x < m; x++) {
            int m2 = 0;
            switch (x % 5) {
                case 0:
                    m2 = (int) 'P';
                    break;
                case 1:
                    m2 = (int) 'Y';
                    break;
                case 2:
                    m2 = (int) '@';
                    break;
                case 3:
                    m2 = (int) '=';
                    break;
                default:
                    m2 = (int) '4';
                    break;
            }
            chars[x] = (char) (chars[x] ^ m2);
        }
        return new String(chars).intern();
    }
}
