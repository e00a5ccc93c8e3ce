/*
 * Supplies the proxy-specific values that the basic-authentication base command asks for. These
 * are response code 407 as the trigger, a request property name, a header field name, and the
 * proxy host and port. The names are fixed entries of the strings table. Host and port are read
 * from system properties each time they are requested, so changing those properties at runtime
 * takes effect on the next call.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.net.URL;

public class ProxyAuthenticationCommand extends AbstractBasicAuthenticationCommand {
    /**
     * Indices 0 and 2 are system property keys for the host and the port; 1 and 3 are the request
     * property and header field names. All are restored by unscramble at class load.
     */
    private static String[] strings = {
			unscramble(""),
			unscramble(""),
			unscramble(""),
			unscramble("")
    };

	public ProxyAuthenticationCommand(URL codebaseURL, AbstractRequestPropertyStore propertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider streamProvider, CoderRegistry coderRegistry) {
        super(codebaseURL, propertyStore, dataStreamProvider, streamProvider, coderRegistry);
    }

    // Restores a string stored XOR-scrambled with a repeating five-value mask
    private static String unscramble(String scrambled) {
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The masks 50, 50, 37, 101 and 122 repeat every five characters, so position 6 uses
            // 50 again.
            switch (i % 5) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 101;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected String getAuthenticationRequestPropertyName() {
    	return strings[1];
    }

    protected String getAuthenticationHeaderFieldName() {
    	return strings[3];
    }

    protected int getAuthenticationResponseCode() {
        // 407 is the HTTP status for Proxy Authentication Required.
        return 407;
    }

    protected int getAuthenticationPort() {
    	String port = System.getProperty(strings[2]);
    	// An unset property gives -1; a value that is not a number makes parseInt throw
    	// NumberFormatException.
    	return port == null ? -1 : Integer.parseInt(port);
    }

    protected String getAuthenticationHost() {
    	// Returns null when the system property is not set.
    	return System.getProperty(strings[0]);
    }

}
