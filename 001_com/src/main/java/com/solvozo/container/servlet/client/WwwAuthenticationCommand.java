/*
 * Supplies the details the parent basic authentication command needs for a server challenge: two
 * header names built once when the class loads, the 401 Unauthorized status as the trigger code,
 * and the host and port of the command's target URL. The constructor passes every collaborator on
 * to the parent unchanged.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Command for HTTP basic authentication.
 */
public class WwwAuthenticationCommand extends AbstractBasicAuthenticationCommand {

    /**
     * Assigned once by the static block below; slot 0 is returned as the request property name and
     * slot 1 as the response header field name.
     */
    private static final String[] STRINGS;

    // decodes the header names at class initialization
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        // step starts at -1, so the first pass takes the default branch: it stores into slot 0,
        // loads the second input, sets index to 1 and step to 0. The second pass stores into slot
        // 1, publishes the array to STRINGS and leaves the loop.
        int step = -1;
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; i++) {
                char c = chars[i];
                int key;
                // Each character is XORed with a key picked by its position modulo 5, so positions
                // 0 and 5 share key 7, positions 1 and 6 share key 120, and so on.
                switch (i % 5) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 125;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            // intern returns the canonical String instance for these contents.
            String value = new String(chars).intern();
            switch (currentStep) {
                case 0:
                    target[index] = value;
                    STRINGS = decoded;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    public WwwAuthenticationCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider,
            ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry,
            IConnectorCommandFailureStrategyProvider connectorCommandFailureHandler) {

        super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry,
                connectorCommandFailureHandler);
    }

    @Override
    protected String getAuthenticationRequestPropertyName() {
        return STRINGS[0];
    }

    @Override
    protected String getAuthenticationHeaderFieldName() {
        return STRINGS[1];
    }

    @Override
    protected int getAuthenticationResponseCode() {
        // HTTP 401 Unauthorized is the status a server returns when a request lacks valid
        // credentials.
        return HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    @Override
    protected int getAuthenticationPort() {
        // URL.getPort returns -1 when the URL has no explicit port; the scheme's default port is
        // not filled in here.
        return this.getUrl().getPort();
    }

    @Override
    protected String getAuthenticationHost() {
        // The host comes from the same URL the command connects to.
        return this.getUrl().getHost();
    }
}
