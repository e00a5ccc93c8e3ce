package com.solvozo.container.ejb.server;

import java.io.Serializable;

// auxiliary class used to send license error message
public class ContainerException extends Exception implements Serializable {

    public static int errorCode;

    public ContainerException(String message) {
        super(message);
    }

}
