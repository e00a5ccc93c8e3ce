/*
 * Supplies the inherited basic authentication command with its settings for HTTP 401
 * authentication: the response code that triggers it, the host and port of the target URL, and the
 * header field and request property names held in a static table. The table is filled once at
 * class load, before any instance is built.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>Command for www authenticating.</p>
 */
public class WwwAuthenticationCommand extends AbstractBasicAuthenticationCommand {

    /**
     * Index 0 holds the header field name and index 1 the request property name, as the two
     * getters below read them.
     */
    private static String[] STRINGS;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        STRINGS = strings;
    }
    
    /**
    * Creates an instance of a <code>WwwAuthenticationCommand</code>.
    * 
    * @param url               the URL to connect to.
    * @param requestPropertyStore
    * @param dataStreamProvider
    * @param carrierStreamProvider 
    * @param coderRegistry
    */
    public WwwAuthenticationCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry) {
        super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry);
    }

    protected String getAuthenticationRequestPropertyName() {
        return STRINGS[1];
    }

    protected String getAuthenticationHeaderFieldName() {
        return STRINGS[0];
    }

    /**
     * 401 Unauthorized is the response code this command treats as an authentication challenge.
     */
    protected int getAuthenticationResponseCode() {
        return HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    /**
     * URL.getPort returns -1 when the URL has no explicit port, and that value is passed on
     * unchanged.
     */
    protected int getAuthenticationPort() {
        return getUrl().getPort();
    }

    protected String getAuthenticationHost() {
        return getUrl().getHost();
    }

    // decodes the encoded string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with a key picked by its position mod 5, so the five keys repeat
        // every five characters; an empty input yields an empty string.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
