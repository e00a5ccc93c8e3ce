/*
 * Supplies the proxy-specific values for the basic-authentication flow that the parent class runs.
 * These are the request property and response header field names, the HTTP 407 status that marks a
 * proxy challenge, and the proxy host and port read from system properties. The constructor passes
 * every collaborator straight to the parent. The overridden hooks only return values and keep no
 * state of their own, so they can be called any number of times and in any order.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.PropertyUtilities;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.net.HttpURLConnection;
import java.net.URL;

public class ProxyAuthenticationCommand extends AbstractBasicAuthenticationCommand {

    private static final String[] decodedStrings;

    // Decodes the obfuscated string constants.
    static {
        String[] encodedStrings = {"", "", "", ""};
        String[] strings = new String[encodedStrings.length];
        // Each entry is XORed character by character with a five-key cycle chosen by i % 5, then
        // interned; the hooks below read fixed indexes of the result.
        for (int index = 0; index < encodedStrings.length; index++) {
            char[] character = encodedStrings[index].toCharArray();
            for (int i = 0; i < character.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 96;
                        break;
                    default:
                        key = 80;
                        break;
                }
                character[i] = (char) (character[i] ^ key);
            }
            strings[index] = new String(character).intern();
        }
        decodedStrings = strings;
    }

    public ProxyAuthenticationCommand(URL url, AbstractRequestPropertyStore propertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider strategyProvider) {
        super(url, propertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, strategyProvider);
    }

    @Override
    protected String getAuthenticationRequestPropertyName() {
        // Index 2 of the table names the request property; the header field hook below uses index
        // 0.
        return decodedStrings[2];
    }

    @Override
    protected String getAuthenticationHeaderFieldName() {
        return decodedStrings[0];
    }

    @Override
    protected int getAuthenticationResponseCode() {
        // HTTP_PROXY_AUTH is 407, the status a proxy returns when it wants credentials.
        return HttpURLConnection.HTTP_PROXY_AUTH;
    }

    @Override
    protected int getAuthenticationPort() {
        // Reads the system property named by index 1 as an Integer, passing -1 as the default
        // value.
        return PropertyUtilities.getSystemProperty(decodedStrings[1], Integer.class, -1);
    }

    @Override
    protected String getAuthenticationHost() {
        // System.getProperty returns null when the property is not set, so this hook can return
        // null.
        return System.getProperty(decodedStrings[3]);
    }
}
