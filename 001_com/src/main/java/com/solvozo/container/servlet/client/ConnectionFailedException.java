package com.solvozo.container.servlet.client;

import java.io.IOException;
import java.net.URL;

/**
 * Thrown when no connection to the server url can be opened.
 */
public class ConnectionFailedException extends IOConnectorCommandException {

    private static final long serialVersionUID = 1L;

    public ConnectionFailedException(URL url, IOException exception) {
        super(url, exception);
    }
}
