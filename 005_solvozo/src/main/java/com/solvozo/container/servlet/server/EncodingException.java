package com.solvozo.container.servlet.server;

import java.io.Serializable;

public class EncodingException extends Exception implements Serializable
{
    public static boolean closing;

    public EncodingException(final String message) {
        super(message);
    }
}
