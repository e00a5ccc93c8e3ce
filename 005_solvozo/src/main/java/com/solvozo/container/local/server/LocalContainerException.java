/*
 * Exception for local container failures that carries an optional cause through NestedException.
 */
package com.solvozo.container.local.server;

import com.solvozo.base.shared.NestedException;

public class LocalContainerException extends NestedException  {
    public LocalContainerException(String msg) {
        super(msg);
    }

    public LocalContainerException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
