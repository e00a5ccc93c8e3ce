package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.NestedException;

/**
 * The exception is used when a command call gets an exception which cannot be handled. This exception contains the nested exception which causes this exception.
 */
public class ConnectorCommandException extends NestedException {

    public static int flag;

    private final ResponseInfo responseInfo;

    public ConnectorCommandException(String message) {
        this(message, (Throwable)null);
    }

    public ConnectorCommandException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public ConnectorCommandException(String message, ResponseInfo responseInfo) {
        this(message, responseInfo, null);
    }

    public ConnectorCommandException(String message, ResponseInfo responseInfo, Throwable cause) {
        super(message, cause);
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
